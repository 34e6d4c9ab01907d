/*
 * A popup window that lists and counts comments for one short video and opens the create-comment
 * page. The constructor only stores the activity and gets an activity-scoped XYCommentViewModel.
 * initParams must run before the popup is shown: it stores the bean, sign and request helper,
 * inflates and wires the views, and asks for the comment count. SmartRecyclerViewLayout calls
 * onLoadMore, which goes through requestCommentData. That method either pages by number through
 * the XY view model or by item offset through the comment/comment_url endpoint, depending on
 * Variable.USE_XY_MEMBER. Results come back through OnResponseListener. The comment count always
 * goes through the XY view model.
 */
package com.zenbefen.android.factory.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zenbefen.android.factory.adapter.ModShortVideo8CommentListAdapter;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ShortVideo8Bean;
import com.zenbefen.android.factory.comment.XYCommentUtil;
import com.zenbefen.android.factory.comment.XYCommentViewModel;
import com.zenbefen.android.factory.comment.bean.XYCommentCountParam;
import com.zenbefen.android.factory.comment.bean.XYCommentListParam;
import com.zenbefen.android.factory.comment.bean.XYCommentListResult;
import com.zenbefen.android.factory.modshortvideostyle8.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShortVideo8CommentPop extends PopupWindow  implements SmartRecyclerDataLoadListener {

    private Activity mContext;
    /**
     * Null until initParams runs; onLoadMore and the create-comment click return early while it is
     * null.
     */
    private ShortVideo8Bean shortVideo1Bean;
    private String sign;
    private DataRequestUtil mDataRequestUtil;

    private TextView short_video8_comment_count_tv;
    private ImageView short_video8_comment_close_iv;
    private LinearLayout short_video8_create_comment_layout;
    private SmartRecyclerViewLayout smartRecyclerViewLayout;
    private ModShortVideo8CommentListAdapter commentAdapter;

    private XYCommentViewModel mXYCommentViewModel;
    /**
     * Fraction of Variable.HEIGHT used as the popup height; at the default 0.72 and a height of
     * 2000 px, the popup is 1440 px tall.
     */
    private float aspectRatioHeight = 0.72f;
    /**
     * Only used on the XY path. It is reset to 1 on refresh, incremented before a load-more
     * request, and decremented if that request fails.
     */
    private int xyCommentPage = 1;
    public ShortVideo8CommentPop(Activity mContext) {
        this(mContext, 0.72f);
    }

    public ShortVideo8CommentPop(Activity mContext, float aspectRatioHeight) {
        super(mContext);
        this.mContext = mContext;
        this.aspectRatioHeight = aspectRatioHeight;
        // The activity must implement ViewModelStoreOwner or this cast throws; the view model is
        // scoped to the activity, not to this popup.
        mXYCommentViewModel = new ViewModelProvider((ViewModelStoreOwner) mContext).get(XYCommentViewModel.class);
    }

    private void initView() {
        // Views are inflated here rather than in the constructor, so they exist only after
        // initParams has run.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.short_video8_comment_layout, null);
        short_video8_comment_count_tv = contentView.findViewById(R.id.short_video8_comment_count_tv);
        short_video8_comment_close_iv = contentView.findViewById(R.id.short_video8_comment_close_iv);
        short_video8_create_comment_layout = contentView.findViewById(R.id.short_video8_create_comment_layout);

        smartRecyclerViewLayout = contentView.findViewById(R.id.smartRecyclerViewLayout);
        // Pull-to-load stays off until a response returns 20 or more comments; pull-to-refresh
        // stays off.
        smartRecyclerViewLayout.setPullLoadEnable(false);
        smartRecyclerViewLayout.setPullRefreshEnable(false);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        smartRecyclerViewLayout.setViewBackGround(0xff222d32);
        smartRecyclerViewLayout.setEmpty_tip(ResourceUtils.getString(mContext, R.string.short_video_comment_empty));
        smartRecyclerViewLayout.hideEmptyImg();
        commentAdapter = new ModShortVideo8CommentListAdapter(mContext);
        smartRecyclerViewLayout.setAdapter(commentAdapter);
        // The data-load listener and adapter are attached before this call, so results from the
        // load it starts have a target.
        smartRecyclerViewLayout.startRefresh();

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的高
        this.setHeight((int) (Variable.HEIGHT * aspectRatioHeight));
        // 设置弹出窗体的宽
        this.setWidth(Variable.WIDTH);
        // 设置弹出窗体外部可点击
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Must follow the findViewById calls above, because the listeners are attached to those
        // views.
        setListener();
    }

    /**
     * Calling this again inflates a fresh content view and replaces the previous views and
     * adapter.
     */
    public void initParams(ShortVideo8Bean shortVideo1Bean, String sign, DataRequestUtil mDataRequestUtil) {
        this.shortVideo1Bean = shortVideo1Bean;
        this.sign = sign;
        this.mDataRequestUtil = mDataRequestUtil;
        initView();
        // getCommentCount reads the bean's content id, so the bean passed in must be non-null.
        getCommentCount();
    }

    private void setListener() {
        short_video8_comment_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        short_video8_create_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortVideo1Bean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("cmid", shortVideo1Bean.getId());
                bundle.putString("content_id", shortVideo1Bean.getContent_id());
                bundle.putString("content_title", TextUtils.isEmpty(shortVideo1Bean.getTitle()) ? "" : shortVideo1Bean.getTitle());
                bundle.putString("app_uniqueid", shortVideo1Bean.getBundle_id());
                bundle.putString("mod_uniqueid", "shortvideo");
                bundle.putSerializable("CloudStatisticsbean", getCloudBean(shortVideo1Bean));
                // Opens the create-comment page by the name ModShortVideoStyle8CreateComment,
                // passing the video ids and a statistics bean in the Bundle.
                Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle8CreateComment", null, bundle);
            }
        });
    }

    /**
     * Returns null for a null bean; the statistics sign and content type are always "default".
     */
    public static CloudStatisticsShareBean getCloudBean(ShortVideo8Bean bean) {
        CloudStatisticsShareBean cloudBean = null;
        if (bean != null) {
            cloudBean = new CloudStatisticsShareBean();
            cloudBean.setId(bean.getId());
            cloudBean.setModule_id(bean.getModule_id());
            cloudBean.setBundle_id(bean.getBundle_id());
            cloudBean.setTitle(bean.getTitle());
            cloudBean.setColumn_id(bean.getColumn_id());
            cloudBean.setColumn_name(bean.getColumn_name());
            cloudBean.setPublish_time(bean.getPublish_time());
            cloudBean.setStsatis_sign("default");
            cloudBean.setContent_type("default");
        }
        return cloudBean;
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // Returning here makes no response call, so the layout's refresh state is not stopped by
        // this path.
        if (shortVideo1Bean == null) {
            return;
        }

        requestCommentData(isRefresh, new OnResponseListener() {
            @Override
            public void successResponse(ArrayList<CommentBean> commentArrayList) {
                // A refresh clears the adapter before appending, so the first page replaces the
                // old list instead of being added to it.
                if (isRefresh) {
                    commentAdapter.clearData();
                }

                if (commentArrayList != null && commentArrayList.size() > 0) {
                    commentAdapter.appendData(commentArrayList);
                } else {
                    // An empty refresh returns early and leaves pull-to-load as it was. An empty
                    // load-more shows the no-more-data toast and then falls through, which turns
                    // pull-to-load off because fewer than 20 arrived.
                    if (isRefresh) {
                        commentAdapter.clearData();
                        smartRecyclerViewLayout.showData(false);
                        return;
                    } else {
                        CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                }

                // The page size is taken as 20: a reply of 20 comments keeps load-more enabled,
                // and a reply of 15 disables it.
                smartRecyclerViewLayout.setPullLoadEnable(commentArrayList != null && commentArrayList.size() >= 20);
                smartRecyclerViewLayout.showData(false);
            }

            @Override
            public void errorResponse(String error) {
                // The failure view appears only when nothing is displayed; comments already loaded
                // stay visible after a failed load-more.
                if (commentAdapter.getAdapterItemCount() == 0) {
                    smartRecyclerViewLayout.showFailure();
                }
                smartRecyclerViewLayout.stopRefresh();
                if (!Util.isConnected()) {
                    // The connection toast is shown only when the device is offline; other errors
                    // show no message.
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }

    public interface OnResponseListener {
        void successResponse(ArrayList<CommentBean> commentArrayList);
        void errorResponse(String error);
    }

    private void requestCommentData(boolean isRefresh, OnResponseListener responseListener) {
        if (Variable.USE_XY_MEMBER) {
            String xyModuleId = XYCommentUtil.getXYModuleId("shortvideo");
            String requestSourceType = XYCommentUtil.getRequestSourceType(xyModuleId);
            // A refresh resets the page to 1, and a load-more pre-increments it, so page 1 becomes
            // 2 before the request is built.
            xyCommentPage = isRefresh ? 1 : ++xyCommentPage;
            XYCommentListParam listParam = new XYCommentListParam(requestSourceType, shortVideo1Bean.getContent_id(), xyModuleId, xyCommentPage);
            // Anonymous MutableLiveData subclasses override setValue and act as plain callbacks;
            // whatever value the view model sets reaches the listener directly.
            mXYCommentViewModel.getCommentList(listParam, new MutableLiveData<XYCommentListResult>() {
                @Override
                public void setValue(XYCommentListResult xyCommentListResult) {
                    // getOldBeans must be non-null here, because new ArrayList throws
                    // NullPointerException on a null collection.
                    ArrayList<CommentBean> commentArrayList = new ArrayList<>(xyCommentListResult.getOldBeans());
                    responseListener.successResponse(commentArrayList);
                }
            }, new MutableLiveData<String>() {
                @Override
                public void setValue(String errorInfo) {
                    // Only a failed load-more rolls the page back, so the next attempt asks for
                    // the same page again; a refresh stays at 1.
                    if (!isRefresh) {
                        xyCommentPage--;
                    }
                    responseListener.errorResponse(errorInfo);
                }
            });
        } else {
            // Offset paging: a refresh asks from 0, and a load-more asks from the current item
            // count, for example 20 after a first page of 20.
            int offset = 0;
            if (!isRefresh) {
                offset = commentAdapter.getAdapterItemCount();
            }
            Map<String, String> map = new HashMap<>();
            map.put("cid", shortVideo1Bean.getContent_id());
            map.put("offset", offset + "");
            map.put("mod_uniqueid", shortVideo1Bean.getModule_id());
            map.put("app_uniqueid", shortVideo1Bean.getBundle_id());

            String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    // An empty or null parse result is handled in onLoadMore as either an empty
                    // list or no more data.
                    ArrayList<CommentBean> commentArrayList = JsonUtil.getCommentBeanList(result);
                    responseListener.successResponse(commentArrayList);
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    responseListener.errorResponse(error);
                }
            });
        }
    }

    /**
     * The count is requested through the XY view model even when USE_XY_MEMBER is false.
     */
    private void getCommentCount() {
        String xyModuleId = XYCommentUtil.getXYModuleId("shortvideo");
        String requestSourceType = XYCommentUtil.getRequestSourceType(xyModuleId);

        XYCommentCountParam commentParam = new XYCommentCountParam(requestSourceType, shortVideo1Bean.getContent_id(), xyModuleId);
        mXYCommentViewModel.getCommentCount(commentParam, new MutableLiveData<String>() {
            @Override
            public void setValue(String value) {
                // The value is converted with ConvertUtils.toInt and inserted into the
                // short_video_comment_num string as text.
                int tempCount = ConvertUtils.toInt(value);
                Util.setTextView(short_video8_comment_count_tv, mContext.getResources().getString(R.string.short_video_comment_num, String.valueOf(tempCount)));
            }
        });
    }
}
