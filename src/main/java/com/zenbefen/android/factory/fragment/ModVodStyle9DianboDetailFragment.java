/*
 * Shows a paged vertical list of related on-demand videos for one column within a start and end
 * time window. The view is built once, when it keeps the screen on, allows sensor rotation, wires
 * the adapter and starts a refresh load. onLoadMore can first show a cached response, saved under
 * a key built from the request parameters, and then requests the network. A successful refresh
 * replaces the list and is cached; a later page is appended. Either way, the whole accumulated
 * list is posted as an event under the module sign.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.VodDianboAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModVodStyle9DianboDetailFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    private RecyclerViewLayout mRecyclerview;

    private VodDianboAdapter mAdapter;

    /**
     * Page-size threshold: a response with fewer than 5 items turns pull-to-load off (3 items
     * gives false, 5 gives true).
     */
    public static final int DEFAULT_SIZE = 5;

    public String sign;
    private Map<String, String> module_data;
    private String endtime;
    private String starttime;
    private String id_2;

    public ModVodStyle9DianboDetailFragment() {
    }

    /**初始化播单详情页
     *
     * @param sign 模块标识
     * @param data 模块数据
     * @param start 开始时间
     * @param end 结束时间
     * @param id_2 栏目id
     */
    public ModVodStyle9DianboDetailFragment(String sign, Map<String, String> data, String start, String end, String id_2) {
        this.sign = sign;
        this.module_data = data;
        this.starttime = start;
        this.endtime = end;
        this.id_2 = id_2;
        // onLoadMore reads the relation_dianbo URL from api_data, which comes from the "api" entry
        // of the module data and stays null when no data is passed.
        api_data = data != null ? ConfigureUtils.toMap(data.get("api")) : null;
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The content view is created only once and reused; mContext must be an Activity for the
        // window and orientation casts to succeed.
        if (mContentView == null) {
            // 保持屏幕常亮
            ((Activity) mContext).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // 屏幕自动旋转
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.vod9_fragment_detail3, null);
            assignViews(mContentView);

        }
        // A reused view may still belong to an earlier container, and Android refuses to add a
        // child that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setVisibility(View.GONE);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible, the selection returns to the first item, but
            // only when the adapter holds items.
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mAdapter.setSelectedPosition(0);
            }
        }
    }

    private void assignViews(View v) {
        mRecyclerview = (RecyclerViewLayout) v.findViewById(R.id.recyclerview);
        // Registering this fragment as the load callback is what routes pull-to-load requests into
        // onLoadMore.
        mRecyclerview.setListLoadCall(this);
        mAdapter = new VodDianboAdapter(mContext, module_data, starttime, endtime);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter.setRefreshData(true);
        mRecyclerview.setAdapter(mAdapter);
        mRecyclerview.setEmpty_tip(getString(R.string.vod_no_relative_data));
        mRecyclerview.setEmptyTipColor(0xff999999);
        mRecyclerview.setPullLoadEnable(true);
        // The first refresh runs here, so it happens only when the view is first built, not on
        // every onCreateView.
        onLoadMore(mRecyclerview, true);
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        final BaseSimpleRecycleAdapter adapter = recyclerLayout.getAdapter();
        if (adapter == null)
            return;
        // A refresh starts at 0; load-more continues from the current count, e.g. 10 loaded items
        // give offset=10.
        int offset = isRefresh ? 0 : adapter.getAdapterItemCount();
        String url = ConfigureUtils.getUrl(api_data, "relation_dianbo");
        // The cache key uses the raw starttime and endtime values, so a lookup hits only an entry
        // saved by a refresh built the same way.
        final String requesturlForSaveDB = ConfigureUtils.getUrl(api_data, "relation_dianbo") + "&column_id=" + id_2 +
                "&starttime=" + starttime + "&endtime=" + endtime + "&offset=" + String.valueOf(offset);
        //缓存数据使用
        if (isRefresh && recyclerLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, requesturlForSaveDB);
            if (dbListBean != null) {
                adapter.clearData();
                vodBeanList = null;
                adapter.appendData(VodJsonParse.getVodDetailList(dbListBean.getData()));
                recyclerLayout.showData(false);
            }
        }
        String requestUrl = url +
                "&column_id=" + id_2 + "&starttime=" + URLEncoder.encode(starttime) + "&endtime=" + URLEncoder.encode(endtime) + "&offset=" + offset;
        mDataRequestUtil.request(requestUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                ArrayList<VodBean> beans = VodJsonParse.getVodDetailList(json);
                vodBeanList = beans;
                int size = beans.size();
                // An empty page means no more data on load-more (a toast) but an empty list on
                // refresh (the empty tip).
                if (size == 0) {
                    if (!isRefresh) {
                        CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                    } else {
                        recyclerLayout.showEmpty();
                    }
                } else {
                    if (isRefresh) {
                        // Only a refreshed first page is cached, and clearing before appending
                        // makes the refresh replace the list instead of extending it.
                        Util.save(fdb, DBListBean.class, json, requesturlForSaveDB);
                        adapter.clearData();
                    }
                    adapter.appendData(beans);
                    vodBeanList = adapter.getItems();
                    // Listeners under this sign receive the whole accumulated list, not just the
                    // new page.
                    EventUtil.getInstance().post(sign, "update_dianbo_relation", vodBeanList);
                    recyclerLayout.showData(true);
                }
                // This follows the size of the latest page only, so an empty or short page
                // disables further loading.
                recyclerLayout.setPullLoadEnable(size >= DEFAULT_SIZE);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure, the layout shows its failure state and the error text is passed on
                // for display.
                recyclerLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * Holds the latest list: the parsed page, then the adapter's items after success; showing
     * cached data resets it to null.
     */
    private List vodBeanList = new ArrayList();
}
