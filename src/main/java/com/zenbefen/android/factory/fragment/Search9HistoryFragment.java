/*
 * Shows the search history as a grid and a hot-search list below it, both inside one scrolling
 * list whose header view holds the history grid. getContentView inflates the main layout once and
 * reuses it, but runs initView and initData on every call, so the header and adapters are rebuilt
 * and both lists are reloaded each time. History is read from the local database on a background
 * task and capped at six entries. The hot list shows the cached copy first, then the network
 * response, which is also saved as the new cache. spanCount, taken from module config, sets the
 * grid columns and decides which delete control is shown.
 */
package com.zenbefen.android.factory.fragment;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenbefen.android.factory.ModSearchStyle9Fragment;
import com.zenbefen.android.factory.adapter.Search9HistoryAdapter;
import com.zenbefen.android.factory.adapter.Search9HistoryHotAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.bean.SearchHotBean;
import com.zenbefen.android.factory.constants.SearchApi;
import com.zenbefen.android.factory.modsearchstyle9.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.utils.ModSearchHistoryUtil;
import com.zenbefen.android.factory.utils.SearchParseJson;
import com.zenbefen.android.factory.views.recyclerview.NoScrollerRecyclerView;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索界面
 */
public class Search9HistoryFragment extends BaseSimpleFragment implements View.OnClickListener{
    /**
     * Hot-search list. The history grid is attached to it as a header view, so both scroll as one
     * list.
     */
    private SmartRecyclerViewLayout rvSearchHot;
    private View header;
    private View dividerSearchHeader;
    private LinearLayout llSearchDeleteContainer; // 搜索历史删除栏
    private View dividerHotTitleColumn;
    private LinearLayout llSearchHotTitleColumn; // 热点搜索头部

    /**
     * 搜索历史删除按钮
     */
    private ImageView ivSearchDelete;

    private NoScrollerRecyclerView rvSearchHistoryHeader; // 搜索历史列表
    private Search9HistoryAdapter mSearchHistoryAdapter; // 搜索历史列表适配器

    private Search9HistoryHotAdapter mHotAdapter; // 热点列表适配器
    private List<SearchHistoryBean> historyList; // 搜索历史列表
    private ModSearchStyle9Fragment mSearchFragment;
    private TextView tvSearchHistoryDeleteAll; // 全部删除
    /**
     * Number of columns in the history grid. It defaults to 2 and is overwritten in getModuleData.
     * A value of 1 also switches the delete control from the icon bar to the "delete all" text.
     */
    private int spanCount = 2;
    /**
     * The parent search fragment is kept here and passed to both adapters.
     */
    public Search9HistoryFragment(ModSearchStyle9Fragment mSearchFragment) {
        this.mSearchFragment = mSearchFragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The main layout is inflated and styled only on the first call; later calls reuse the
        // same view.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.search9_history_layout, null);
            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground","#ffffff"));
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
        }
        // A view can have only one parent, so it is detached here before being returned. Adding it
        // back while it is still attached would throw an IllegalStateException.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        // Runs on every call, even when mContentView was reused. This re-inflates the header,
        // creates new adapters and reloads both lists.
        initView();
        initData();
        return mContentView;
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // Reads the column count from config, with 2 as the fallback when the attribute is absent.
        spanCount = ConfigureUtils.getMultiNum(module_data,"attrs/search_history_span_count",2);
    }


    private void initView() {
        // The header is inflated on its own and given to rvSearchHot at the end of this method.
        // Its child views must therefore be found on header, not on mContentView.
        header = LayoutInflater.from(mContext).inflate(R.layout.search9_header_layout, null);
        rvSearchHistoryHeader = header.findViewById(R.id.rv_search_history_header);
        tvSearchHistoryDeleteAll = header.findViewById(R.id.tv_search_history_delate_all);
        tvSearchHistoryDeleteAll.setOnClickListener(this);
        dividerSearchHeader = header.findViewById(R.id.divider_search_history);
        llSearchHotTitleColumn = header.findViewById(R.id.ll_search_9_hot_title_column);
        dividerHotTitleColumn = header.findViewById(R.id.divider_search_9_hot_title_column);

        // The grid columns and the adapter both use the same spanCount, so their layouts agree.
        GridLayoutManager manager = new GridLayoutManager(mContext,spanCount);
        rvSearchHistoryHeader.setLayoutManager(manager);
        mSearchHistoryAdapter = new Search9HistoryAdapter(mContext,mSearchFragment,this,spanCount);
        rvSearchHistoryHeader.setAdapter(mSearchHistoryAdapter);

        llSearchDeleteContainer = mContentView.findViewById(R.id.ll_search_9_delete_header);
        ivSearchDelete = mContentView.findViewById(R.id.iv_search_delete);
        ivSearchDelete.setOnClickListener(this);
        rvSearchHot = mContentView.findViewById(R.id.rv_search_hot);
        mHotAdapter = new Search9HistoryHotAdapter(mContext,sign,mSearchFragment);
        rvSearchHot.setAdapter(mHotAdapter);
        // Pull-to-refresh and load-more are turned off; only refreshHotData fills this list.
        rvSearchHot.setPullLoadEnable(false);
        rvSearchHot.setPullRefreshEnable(false);
        rvSearchHot.setHeaderView(header);

        // With spanCount 1 the "delete all" text is shown and the icon bar hidden; with 2 it is
        // the reverse. refreshHistory applies the same rule again once the history is loaded.
        Util.setVisibility(llSearchDeleteContainer,spanCount==1?View.GONE:View.VISIBLE);
        Util.setVisibility(tvSearchHistoryDeleteAll,spanCount==1?View.VISIBLE:View.GONE);
    }

    private void initData() {
        // 获取本地搜索历史
        refreshHistory();
        // 获取本地热点搜索
        refreshHotData();
    }

    /**
     * 查询热点搜索
     */
    private void refreshHotData(){
        // The URL also serves as the database key for the cached response.
        String url = SearchApi.getSearchText(api_data);
        // A cached response, if any, is shown at once, before the network request returns.
        DBListBean bean = (DBListBean) Util.find(fdb,DBListBean.class,url);
        if (bean != null) {
            ArrayList<SearchHotBean> hotList = SearchParseJson.getHotList(bean.getData());
            mHotAdapter.clearData();
            mHotAdapter.appendData(hotList);
            rvSearchHot.showData(true);
            Util.setVisibility(llSearchHotTitleColumn,View.VISIBLE);
            Util.setVisibility(dividerHotTitleColumn,View.VISIBLE);
            Util.setVisibility(dividerSearchHeader,View.VISIBLE);
        } else {
            // With no cache and no stored history, the whole list shows its empty state. With
            // history, the list is shown but the hot title and dividers are hidden.
            if (ListUtils.isEmpty(fdb.findAll(SearchHistoryBean.class, "id"))) {
                rvSearchHot.showEmpty();
            } else {
                rvSearchHot.showData(true);
                Util.setVisibility(llSearchHotTitleColumn,View.GONE);
                Util.setVisibility(dividerHotTitleColumn,View.GONE);
                Util.setVisibility(dividerSearchHeader,View.GONE);
            }
        }
        // The request always runs, even when cached data was shown. Its result replaces whatever
        // is currently displayed.
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mContext,response)) {
                    // A valid response is saved under the same URL key, so the next visit shows it
                    // straight away from the cache.
                    Util.save(fdb,DBListBean.class,response,url);
                    ArrayList<SearchHotBean> hotList = SearchParseJson.getHotList(response);
                    mHotAdapter.clearData();
                    mHotAdapter.appendData(hotList);
                    rvSearchHot.showData(true);
                    Util.setVisibility(llSearchHotTitleColumn,View.VISIBLE);
                    Util.setVisibility(dividerHotTitleColumn,View.VISIBLE);
                    Util.setVisibility(dividerSearchHeader,View.VISIBLE);
                } else {
                    // For an invalid response, the choice depends only on whether history exists,
                    // not on whether cached items were shown.
                    if (ListUtils.isEmpty(fdb.findAll(SearchHistoryBean.class, "id"))) {
                        rvSearchHot.showEmpty();
                    } else {
                        rvSearchHot.showData(true);
                        Util.setVisibility(llSearchHotTitleColumn,View.GONE);
                        Util.setVisibility(dividerHotTitleColumn,View.GONE);
                        Util.setVisibility(dividerSearchHeader,View.GONE);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String e) {
                // On a network error, anything shown from the cache is left as it is; otherwise
                // the same history-based fallback applies.
                if (bean != null) {
                    return;
                }
                if (ListUtils.isEmpty(fdb.findAll(SearchHistoryBean.class, "id"))) {
                    rvSearchHot.showEmpty();
                } else {
                    rvSearchHot.showData(true);
                    Util.setVisibility(llSearchHotTitleColumn,View.GONE);
                    Util.setVisibility(dividerHotTitleColumn,View.GONE);
                    Util.setVisibility(dividerSearchHeader,View.GONE);
                }
            }
        });




    }

    /**
     * 刷新历史点搜索
     */
    public void refreshHistory() {
        // The database read runs off the main thread. onPostExecute then updates the adapter and
        // views on the main thread, passing the result through the historyList field.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                try {
                    // If the query fails, the exception is swallowed and historyList keeps its
                    // previous value, which may be null.
                    historyList = fdb.findAll(SearchHistoryBean.class, "id");
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null list is treated as empty. Otherwise a copy is taken, so that list can be
                // handed to the adapter.
                ArrayList<SearchHistoryBean> list = historyList != null
                        ? new ArrayList<SearchHistoryBean>(historyList) : new ArrayList<SearchHistoryBean>();
                mSearchHistoryAdapter.clearData();
                if (list.size() > 0) {
                    // Only the first six entries, in the order the query returns, are shown. For
                    // example, nine stored entries show entries 0 to 5.
                    ArrayList<SearchHistoryBean> headerList = list.size() >6?
                            new ArrayList<>(historyList.subList(0, 6)) : list;
                    mSearchHistoryAdapter.appendData(headerList);
                    Util.setVisibility(rvSearchHistoryHeader,View.VISIBLE);
                    // The spanCount rule is reapplied here because an earlier empty result may
                    // have hidden both delete controls.
                    Util.setVisibility(tvSearchHistoryDeleteAll,spanCount==1?View.VISIBLE:View.GONE);
                    Util.setVisibility(llSearchDeleteContainer,spanCount==1?View.GONE:View.VISIBLE);
                } else {
                    // With no history, the grid and both delete controls are hidden.
                    Util.setVisibility(rvSearchHistoryHeader,View.GONE);
                    Util.setVisibility(tvSearchHistoryDeleteAll,View.GONE);
                    Util.setVisibility(llSearchDeleteContainer,View.GONE);
                }
            }
        }.execute();
    }

    protected void deleteHistory() {
        // Clears the stored history, then reloads it. The reload finds nothing and hides the
        // history controls.
        ModSearchHistoryUtil.ClearSearchHisrtory(fdb);
        refreshHistory();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search_delete) {
            deleteHistory();
        }else if (v.getId() == R.id.tv_search_history_delate_all) {
            // The text control also hides the icon bar at once, before the background reload
            // finishes.
            deleteHistory();
            Util.setVisibility(llSearchDeleteContainer,View.GONE);
        }
    }
}
