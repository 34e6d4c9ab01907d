/*
 * Builds the tabbed show lists from an inflated layout. setTabs makes one clickable tag and one
 * TabList per TabData, and a ViewPager shows each TabList's page. Page changes from swipes or tag
 * clicks and the show call all pass through select. select highlights the tag, reports the index
 * to the OnPageSelectListener and, once shown, starts the first refresh of a list that has not
 * loaded. Each TabList is the DataListView passed to the DataLoadListener, whose calls to showData
 * or showFailure stop the list's progress and switch between the list and its failure view.
 */
package com.zenbefen.android.factory.viewstyle;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.actionbar.HGLActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.style.MusicAdapter;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The music show lists: a strip of tabs over a pager with one pull-to-refresh list of shows per
 * tab. Each list asks the DataLoadListener for its rows (a refresh or the next page) the first
 * time its tab is shown and whenever it is pulled.
 */
public class MusicDataList {
    private final Context context;
    private final String sign;
    private final Map<String, String> module_data;
    private final View view;
    private final LinearLayout tagContainer;
    private final ViewPager pager;
    private final View loading;
    private final ArrayList<TabList> lists = new ArrayList<>();
    private final ArrayList<TextView> tags = new ArrayList<>();
    private DataLoadListener dataLoadListener;
    private OnPageSelectListener pageSelectListener;
    /**
     * False until show is called; before that, select only highlights and reports, so no list
     * loads.
     */
    private boolean shown;

    public MusicDataList(Context context, int layoutRes, Map<String, String> module_data, HGLActionBar actionBar, String sign) {
        this.context = context;
        this.sign = sign;
        this.module_data = module_data;
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        tagContainer = (LinearLayout) view.findViewById(R.id.tag_container);
        pager = (ViewPager) view.findViewById(R.id.tag_pager);
        loading = view.findViewById(R.id.tag_loading);
        // The adapter reads lists directly, so it must be notified whenever lists changes.
        pager.setAdapter(new ListsAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    /** One tab and one list per entry; the first tab is selected. */
    public void setTabs(ArrayList<TabData> tabs) {
        lists.clear();
        tags.clear();
        tagContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tag = new TextView(context);
            tag.setText(tabs.get(i).getTitle());
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(Util.dip2px(14), 0, Util.dip2px(14), 0);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            tagContainer.addView(tag, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tags.add(tag);
            lists.add(new TabList(tabs.get(i)));
        }
        // Because getItemPosition returns POSITION_NONE, this notify makes the pager drop and
        // re-instantiate every page.
        pager.getAdapter().notifyDataSetChanged();
        // setCurrentItem fires onPageSelected only when the page actually changes, so when the
        // pager is already on 0, select is called directly.
        if (pager.getCurrentItem() == 0) {
            select(0);
        } else {
            pager.setCurrentItem(0, false);
        }
    }

    /** Leaves the waiting state; the selected tab loads its first page when it has none. */
    public void show(boolean animate) {
        shown = true;
        loading.setVisibility(View.GONE);
        // Re-selecting the current page starts its first load now that shown is true.
        select(pager.getCurrentItem());
    }

    /** Brings the tab highlight back in line with the selected page. */
    public void reinit() {
        // Updates only the tag colours; unlike select, it neither reports the page nor loads.
        highlight(pager.getCurrentItem());
    }

    /** True when no page lies left of the shown one, so a back or right swipe belongs to the host. */
    public boolean isNonLeftView() {
        return pager.getCurrentItem() == 0;
    }

    private void select(int index) {
        // Guards against an empty or out-of-range index, e.g. show before setTabs.
        if (index < 0 || index >= lists.size()) {
            return;
        }
        highlight(index);
        if (pageSelectListener != null) {
            pageSelectListener.onPageSelect(index);
        }
        TabList list = lists.get(index);
        if (shown && !list.loaded && dataLoadListener != null) {
            // Set before the request, so repeat selections never start a second first load, even
            // after a failure; retries come from pulling or from the failure view.
            list.loaded = true;
            list.listView.showRefreshProgress(Util.dip2px(60));
            // Passes true, the same value the list's own pull refresh uses; its load-more passes
            // false.
            dataLoadListener.onLoadMore(list, true);
        }
    }

    private void highlight(int index) {
        // The selected colour comes from the module settings with a fixed fallback; every other
        // tag gets one fixed colour.
        int selected = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#cc2a1e");
        for (int i = 0; i < tags.size(); i++) {
            tags.get(i).setTextColor(i == index ? selected : Color.parseColor("#333333"));
        }
    }

    /** The list of one tab. */
    private class TabList implements DataListView {
        final View page;
        final XListView listView;
        final View failure;
        final MusicAdapter adapter;
        final TabData tab;
        boolean loaded;

        TabList(TabData tab) {
            this.tab = tab;
            page = LayoutInflater.from(context).inflate(R.layout.music_data_list_page, null);
            listView = (XListView) page.findViewById(R.id.list_view);
            failure = page.findViewById(R.id.loading_failure_layout);
            // No top or bottom spacers.
            listView.init(0, 0);
            adapter = new MusicAdapter(context, sign);
            listView.setAdapter(adapter);
            // Load-more stays off until this DataListView's setPullLoadEnable turns it on.
            listView.setPullLoadEnable(false);
            listView.setXListViewListener(new IXListViewListener() {
                @Override
                public void onRefresh() {
                    dataLoadListener.onLoadMore(TabList.this, true);
                }

                @Override
                public void onLoadMore() {
                    dataLoadListener.onLoadMore(TabList.this, false);
                }
            });
            failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry: swaps the failure view back for the list, opens the refresh header
                    // and repeats the first-page request.
                    failure.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.showRefreshProgress(Util.dip2px(60));
                    dataLoadListener.onLoadMore(TabList.this, true);
                }
            });
        }

        @Override
        public DataListAdapter getAdapter() {
            return adapter;
        }

        @Override
        public TabData getTab() {
            return tab;
        }

        @Override
        public void showRefreshProgress(int px) {
            listView.showRefreshProgress(px);
        }

        @Override
        public void setRefreshTime(String time) {
            listView.setRefreshTime(time);
        }

        @Override
        public void updateRefreshTime() {
            // Passed as millisecond digits, so XListView formats it as a date.
            listView.setRefreshTime(System.currentTimeMillis() + "");
        }

        @Override
        public void showData(boolean fromNetwork) {
            listView.stopRefresh();
            listView.stopLoadMore();
            failure.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean isLocal() {
            return false;
        }

        @Override
        public void setPullLoadEnable(boolean enable) {
            listView.setPullLoadEnable(enable);
        }

        @Override
        public void showFailure() {
            listView.stopRefresh();
            listView.stopLoadMore();
            // When rows are already shown, a failure only stops the progress and keeps them; the
            // failure view replaces the list only when the adapter is empty.
            if (adapter.isEmpty()) {
                listView.setVisibility(View.GONE);
                failure.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View getHeaderView() {
            return null;
        }

        @Override
        public void setSelection(int position) {
            listView.setSelection(position);
        }
    }

    private class ListsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object object) {
            return v == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each TabList keeps one page view, so its loaded rows survive the pager removing and
            // re-adding the page.
            View page = lists.get(position).page;
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // After setTabs replaces lists, the old page objects are removed and the new ones
            // instantiated.
            return POSITION_NONE;
        }
    }
}
