/*
 * Shows a music screen with tabbed lists, one tab per column fetched from the "ticket_column" API,
 * and pages each tab's items through onLoadMore. Column loading starts 100 ms after onStart. The
 * result, or the cached copy on a network error, fills the tabs and sets column_id to the first
 * column. Selecting a tab switches column_id. Every list request is built from column_id plus an
 * offset. Refresh responses are cached by URL so an empty list can show stored data first. After
 * the first list response, dataIsInView stops later onStart calls from reloading the columns.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicColumnsBean;
import com.zenbefen.android.factory.bean.MusicListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.viewstyle.MusicDataList;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

public class MusicRecommendFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    private MusicDataList dataList;
    private ArrayList<TabData> datas = new ArrayList<>();
    private List<MusicColumnsBean> columns;
    private String column_id;

    @Override
    public void goBack() {
        // Back is passed to the base fragment only when the data list reports isNonLeftView;
        // otherwise this method does nothing.
        if (dataList.isNonLeftView()) {
            super.goBack();
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        // Runs before module_data is handed to MusicDataList and read for the background colour
        // below.
        getModuleData();
        mContentView = inflater.inflate(R.layout.music_recommend, null);
        dataList = new MusicDataList(mContext, R.layout.default_tag_pager_layout, module_data, actionBar, sign);
        dataList.setDataLoadListener(this);
        actionBar.setTitle(mSharedPreferenceService.get("m_music", "音乐厅"));
        ((ViewGroup) mContentView).addView(dataList.getView(), 0);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        initBaseViews(mContentView);
        setListener();
        return mContentView;
    }

    private void setListener() {
        dataList.setPageSelectListener(new OnPageSelectListener() {

            @Override
            public void onPageSelect(int index) {
                // The tag is the column id, because setColumn builds each TabData with
                // getColumn_id as its tag, in the same order as the tabs.
                column_id = (String) datas.get(index).getTag();
            }
        });
    }

    /**
     * Set to true in the finally block of the first successful list response; from then on onStart
     * no longer reloads the columns.
     */
    private boolean dataIsInView = false;

    @Override
    public void onStart() {
        super.onStart();
        // The column request is posted with a 100 ms delay on the handler instead of running
        // inside onStart.
        if (!dataIsInView) {
            Util.getHandler(mContext).postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadTab();
                }
            }, 100);
        }
        if (dataList != null) {
            // Runs on every start, whether or not the columns are reloaded.
            dataList.reinit();
        }
    }

    protected void loadTab() {
        final String url = ConfigureUtils.getUrl(api_data, "ticket_column");
        // When offline this only shows a toast; the request is still sent so errorResponse can
        // fall back to the cache.
        if (!Util.isConnected()) {
            CustomToast.showToast(mContext, R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {

                mRequestLayout.setVisibility(View.GONE);
                if (ValidateHelper.isHogeValidData(mContext, result)) {
                    // Caches the raw column response under its URL; errorResponse reads the same
                    // key back when the network fails.
                    Util.save(fdb, DBListBean.class, result, url);
                    columns = MusicJsonParse.getColumnData(result);
                    setColumn(columns);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorInfo) {

                mRequestLayout.setVisibility(View.GONE);
                if (Util.isConnected()) {
                    CustomToast.showToast(mContext, R.string.error_connection, 100);
                }
                // On failure, the last cached column list, if any, builds the tabs instead.
                DBListBean dbBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (dbBean != null && !TextUtils.isEmpty(dbBean.getData())) {
                    columns = MusicJsonParse.getColumnData(dbBean.getData());
                    setColumn(columns);
                }
            }
        });
    }

    private void setColumn(List<MusicColumnsBean> columns) {
        if (columns != null && columns.size() > 0) {
            datas.clear();
            for (int i = 0; i < columns.size(); i++) {
                datas.add(new TabData(columns.get(i).getTitle(), columns.get(i).getColumn_id()));
            }
            dataList.setTabs(datas);
            column_id = columns.get(0).getColumn_id();
        }
        // Runs even when no columns arrived, so the list is shown without rebuilt tabs in that
        // case.
        dataList.show(false);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

        // Called by the list both to refresh (offset 0) and to load the next page (offset = items
        // already in the adapter); without an adapter nothing is loaded.
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter == null) {
            return;
        }

        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }

        // Each page asks for 5 items; after two full pages the next call sends offset=10 for the
        // current column.
        final String url = ConfigureUtils.getUrl(api_data, "ticket_list_new") + "&count=" + 5 + "&column_id="
                + column_id + "&offset=" + offset;

        // On a refresh of an empty list, the cached first page for this exact URL is shown before
        // the network request.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean mDBListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (mDBListBean != null) {
                List<MusicListBean> mMusicListBeans = MusicJsonParse.getListData(mDBListBean.getData());

                if (mMusicListBeans != null && mMusicListBeans.size() != 0) {
                    adapter.clearData();
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(mDBListBean.getSave_time());
                    adapter.appendData((ArrayList) mMusicListBeans);
                    xListLayout.showData(false);
                }
            }
        }
        // Local lists stop after the cached data and make no network request.
        if (xListLayout.isLocal()) {
            return;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {

                try {
                    if (ValidateHelper.isValidData(mActivity, result)) {
                        if (isRefresh) {
                            // Only refresh responses are cached, matching the offset-0 URL that
                            // the cache lookup above uses.
                            Util.save(fdb, DBListBean.class, result, url);
                        }

                        List<MusicListBean> mMusicListBeans = MusicJsonParse.getListData(result);
                        // An empty page on load-more shows a "no more data" toast; an empty
                        // refresh leaves the current items in place.
                        if (mMusicListBeans.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            adapter.appendData((ArrayList) mMusicListBeans);
                        }
                        // Fewer than the 5 requested items means the last page, so pull-to-load is
                        // turned off; for example, 3 items disable it and 5 keep it on.
                        if (mMusicListBeans.size() >= 5) {
                            xListLayout.setPullLoadEnable(true);
                        } else {
                            xListLayout.setPullLoadEnable(false);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even if parsing throws, so the flag is set and the list leaves its
                    // loading state.
                    dataIsInView = true;
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorInfo) {

                // Network errors show the failure view and an error message; the current adapter
                // data is left as is.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, errorInfo);
            }
        });
    }

}
