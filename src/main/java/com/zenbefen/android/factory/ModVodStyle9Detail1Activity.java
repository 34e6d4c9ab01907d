/*
 * Shows one column's list of videos under a header card with cover image, grade, stars and brief.
 * onCreate builds the layout, picks a single-list or two-column grid adapter from module config,
 * reads the column id and name from the bundle, fetches the header info through getTitleName, and
 * registers a local receiver for media-state broadcasts. onStart starts a refresh until a first
 * response has arrived, and page loading runs in onLoadMore: a first load shows cached rows from
 * the local database before the network request, then pages move on by offset in steps of 20.
 * Media-state broadcasts and onResume both redraw the list after a one-second delay; the receiver
 * is unregistered in onDestroy.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.adapter.VodNewTwoWayListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDetailInfoBean;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.ExpandableTextView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.views.StarView;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModVodStyle9Detail1Activity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    /**
     * Assigned once in onCreate to one of two adapter types; onResume and AudioStateReceiver only
     * redraw it.
     */
    private BaseSimpleRecycleAdapter adapter;
    private AudioStateReceiver receiver;
    /**
     * Set true after the first page response, whether or not it succeeded, so that onStart stops
     * forcing a refresh each time the activity comes back.
     */
    private boolean dataIsInView = false;
    //点击的专辑id
    private String column_id = "";
    private String name="";
    //topview
    private ImageView vod_newdetail_topview_indeximage;
    private StarView vod_newdetail_topview_starview;
    private TextView vod_newdetail_topview_grade;
    private ExpandableTextView vod_newdetail_topview_brief;
    private ImageView vod_newdetail_topview_expandimage;
    private RelativeLayout vod_newdetail_topview_layout;

    private View home_vod_newdetail_topview_mark;
    private TextView home_vod_newdetail_topview_title;
    private TextView home_vod_newdetail_topview_select;

    private RecyclerViewLayout listViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout mainView = (RelativeLayout) mLayoutInflater.inflate(R.layout.main_layout, null);
        int backgroudColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/globalBackground", "");
        mainView.setBackgroundColor(backgroudColor);

        initBaseViews(mainView);

        mRequestLayout.setVisibility(View.GONE);

        listViewLayout = new RecyclerViewLayout(mContext);
        // Top padding keeps rows clear of the 45dp bar plus barHeight; the bottom keeps a 15dp
        // gap.
        listViewLayout.setPadding(0, Util.toDip(45) + barHeight, 0, Util.toDip(15));
        listViewLayout.setListLoadCall(this);
        mainView.findViewById(R.id.space).setVisibility(View.GONE);

        // getHeaderView also assigns the header fields that getTitleName fills later, so it must
        // run before that request returns.
        listViewLayout.setHeaderView(getHeaderView());

        // A value of 2 gives a two-column grid; any other value, including the default 0, gives
        // the single list with the layout's own layout manager.
        int vod_detail_type = ConfigureUtils.getMultiNum(module_data, "attrs/vod_detail_type", 0);
        if (vod_detail_type == 2) {
            adapter = new VodNewTwoWayListAdapter(mContext, module_data);
            ((VodNewTwoWayListAdapter) adapter).setClassName("ModVodStyle9");
            listViewLayout.setLayoutManager(new GridLayoutManager(mContext, 2));
        }else{
            adapter = new VodNewSingleListAdapter(mContext, module_data);
            ((VodNewSingleListAdapter) adapter).setClassName("ModVodStyle9");
        }
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmpty_tip(Util.getString(R.string.no_data));
        // Index 0 puts the list below the other children of mainView, so those are drawn over it.
        mainView.addView(listViewLayout, 0);
        setContentView(mainView, false);

        column_id = bundle.getString("id");
        name = bundle.getString("name");
        // The bundle name shows at once; getTitleName replaces it with the server name when that
        // request succeeds.
        actionBar.setTitle(name);
        getTitleName();
        receiver = new AudioStateReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is tied to this app's package name, so only broadcasts carrying that exact
        // action reach the receiver.
        filter.addAction(mContext.getPackageName() + ".media.state");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws every row one second after resume, the same delayed redraw that
            // AudioStateReceiver does.
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 1000);
        }
    }

    private View getHeaderView() {
        View headview = LayoutInflater.from(mContext).inflate(R.layout.vod9_detail_typetwo_list_topview, null);

        vod_newdetail_topview_indeximage = (ImageView) headview.findViewById(R.id.vod_newdetail_topview_indeximage);
        vod_newdetail_topview_starview = (StarView) headview.findViewById(R.id.vod_newdetail_topview_starview);
        vod_newdetail_topview_grade = (TextView) headview.findViewById(R.id.vod_newdetail_topview_grade);
        vod_newdetail_topview_brief = (ExpandableTextView) headview.findViewById(R.id.vod_newdetail_topview_brief);
        vod_newdetail_topview_expandimage = (ImageView) headview.findViewById(R.id.vod_newdetail_topview_expandimage);
        vod_newdetail_topview_layout = (RelativeLayout) headview.findViewById(R.id.vod_newdetail_topview_layout);
        home_vod_newdetail_topview_mark = headview.findViewById(R.id.home_vod_newdetail_topview_mark);
        home_vod_newdetail_topview_title = (TextView) headview.findViewById(R.id.home_vod_newdetail_topview_title);
        home_vod_newdetail_topview_select = (TextView) headview.findViewById(R.id.home_vod_newdetail_topview_select);

        // Falls back to #ef4850 when the module config gives no button color.
        int buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
        home_vod_newdetail_topview_mark.setBackgroundColor(buttonColor);

        vod_newdetail_topview_starview.setStarSzie(10, 4);
        return headview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only until a first response has been handled; after that, returning to the screen
        // keeps the rows already shown.
        if (!dataIsInView) {
            showProgressView(false, listViewLayout);
            listViewLayout.startRefresh();
        }
    }


    private void getTitleName() {
        // Column details are fetched by the same column_id that the page requests in onLoadMore
        // use.
        String url = ConfigureUtils.getUrl(api_data, "column") + "&id=" + column_id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                // On invalid data the header stays empty and the bundle title stays.
                if (!ValidateHelper.isHogeValidData(mContext, t)) {
                    return;
                }
                VodDetailInfoBean parseInfoBean = VodJsonParse.getVodDetailInfo(t);

                // Any failure here is swallowed. A fractional grade such as "4.5" shows "4.5" as
                // text and its whole part sets the stars.
                try {

                    vod_newdetail_topview_grade.setText(ConvertUtils.round(Float.valueOf(parseInfoBean.getGrade()),1)+"");
                    vod_newdetail_topview_starview.setStarNum(Float.valueOf(parseInfoBean.getGrade()).intValue());
                } catch (Exception e) {
                }
                // Runs even when the grade failed to parse above, because that failure is caught
                // on its own.
                actionBar.setTitle(parseInfoBean.getName());
                vod_newdetail_topview_brief.setText(getString(R.string.vod_introduce) + parseInfoBean.getBrief());

                // The cover is loaded at 104x78 dp.
                ImageLoaderUtil.loadingImg(mContext, parseInfoBean.getIndexpic(), vod_newdetail_topview_indeximage, Util.toDip(104), Util.toDip(78));
                VodUtil.reportVodDetail(mContext, parseInfoBean.getId(), parseInfoBean.getName());

            }
        }, null);

    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackView(R.drawable.vod9_nav_white_back);


    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        // Works on the adapter of the layout that called, which shadows the field of the same
        // name.
        final BaseSimpleRecycleAdapter adapter = recyclerLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        // A refresh starts at offset 0; loading more after 40 rows asks for offset 40, and with
        // count=20 gets rows 40 to 59.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }

        // The full URL is also the cache key for Util.find and Util.save, so only the offset-0
        // page is ever cached.
        final String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=20&column_id=" + column_id + "&offset=" + offset;
        // Cached rows are shown only on a refresh of an empty list, that is the first load;
        // showData(false) displays them while the network request is still running.
        if (isRefresh && adapter.isEmpty()) {
            adapter.clearData();
            DBListBean localBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (localBean != null) {
                ArrayList<VodBean> localList = VodJsonParse.getVodDetailList(localBean.getData());
                if (localList != null && localList.size() > 0) {
                    adapter.appendData(localList);
                    recyclerLayout.showData(false);
                }
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                try {
                    // An invalid response shows the empty state and a toast, and dataIsInView
                    // stays false.
                    if (!ValidateHelper.isValidData(mActivity, t, false)) {
                        showContentView(false, listViewLayout);
                        listViewLayout.showEmpty();
                        ToastUtil.showToast(mContext, "当前日期暂无内容");
                        return;
                    }
                    showContentView(false, listViewLayout);

                    if (isRefresh) {
                        // Only refresh responses are saved, under the same offset-0 URL that the
                        // cache lookup above reads.
                        Util.save(fdb, DBListBean.class, t, url);
                    }

                    ArrayList<VodBean> arrayList = VodJsonParse.getVodDetailList(t);


                    if (arrayList != null && arrayList.size() > 0) {
                        if (isRefresh) {
                            // Clearing on refresh replaces the cached rows shown earlier, so they
                            // are not listed twice.
                            adapter.clearData();
                        }
                        adapter.appendData(arrayList);
                    } else {
                        // An empty page on load-more shows a no-more-data toast; an empty refresh
                        // keeps whatever rows, cached ones included, are already shown.
                        if (!isRefresh) {
                            showToast(Util.getString(R.string.no_more_data));
                        }
                    }
                    dataIsInView = true;
                    recyclerLayout.showData(true);
                    // Load-more stays on only after a full page: 20 rows keeps it on, 13 turns it
                    // off. A null list throws here and ends in the catch below.
                    recyclerLayout.setPullLoadEnable(arrayList.size() >= 20);

                } catch (Exception e) {
                    // Any parse or UI failure still counts as shown, so onStart does not retry it
                    // automatically.
                    dataIsInView = true;
                    recyclerLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Network errors leave dataIsInView false, so the next onStart retries.
                showLoadingFailureContainer(false, listViewLayout);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
            receiver = null;
        }
        System.gc();
    }

    /**
     * Gets the package's media-state broadcasts registered in onCreate and redraws the list one
     * second later, using the adapter field.
     */
    private class AudioStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
        }
    }
}
