/*
 * Builds a vertical layout with a scrollable tab bar above a ViewPager. The pager has one
 * ListViewLayout page for each TabData given through setTabs. show builds the pages again only
 * when the tab titles change, so rows already loaded survive a repeated show. loadPage fills each
 * page lazily, asking the DataLoadListener for rows only while that page's adapter is empty. Set
 * the listener before calling show, because each page keeps the listener it was given when it was
 * built.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbefen.android.factory.actionbar.HGLActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.Vod2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The VOD-5 column lists: a tab bar of columns over a pager, one list page (ListViewLayout with a
 * slider header) per column. A page asks the DataLoadListener for its first page when it is first
 * shown; a row opens its item through Vod2Util.goDtail.
 */
public class Vod2DataList implements BaseDataList {
    private Context mContext;
    /**
     * Passed on with sign to Vod2Util.goDtail when a row is tapped.
     */
    private Map<String, String> module_data;
    /**
     * The module's "uniqueid", or "" when the configuration has none.
     */
    private String sign;
    private LinearLayout mView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DataLoadListener listener;
    private ArrayList<TabData> tabs = new ArrayList<>();
    /**
     * After show rebuilds the pages, this list has the same length as tabs, so page i belongs to
     * tabs.get(i) for both the pager and its titles.
     */
    private ArrayList<ListViewLayout> pages = new ArrayList<>();
    /**
     * Whether the tab bar may show at all; show also hides it when there is only one tab.
     */
    private boolean openColumn;

    public Vod2DataList(Context context, Map<String, String> module_data, HGLActionBar actionBar, boolean openColumn) {
        this.mContext = context;
        this.module_data = module_data;
        this.openColumn = openColumn;
        this.sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mView.addView(tabLayout, new LinearLayout.LayoutParams(-1, Util.toDip(40)));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        // The pager gets height 0 with weight 1, so it takes all the height left under the tab
        // bar.
        mView.addView(viewPager, new LinearLayout.LayoutParams(-1, 0, 1));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a page, by swiping or by tapping its tab, fills that page the first
                // time it is shown.
                loadPage(position);
            }
        });
        // Tab titles come from PagesAdapter.getPageTitle, so they follow the tabs list.
        tabLayout.setupWithViewPager(viewPager);
        // Only the first visibility; show sets it again once it builds pages.
        enableTabBar(openColumn);
    }

    @Override
    public void setDataLoadListener(DataLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void enableTabBar(boolean enable) {
        tabLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Shown again: the page in view loads when it still has no rows.
     */
    @Override
    public void reinit() {
        loadPage(viewPager.getCurrentItem());
    }

    @Override
    public void setTabs(ArrayList tabs) {
        // The list is copied, so later changes to the caller's list do not reach the pages; its
        // elements are cast to TabData when show iterates them.
        this.tabs = new ArrayList<TabData>(tabs);
    }

    /**
     * Builds one page per tab (again when the tabs changed) and loads the page in view.
     */
    @Override
    public void show(boolean fromCache) {
        // Example: after tabs A,B are shown, setTabs with A,B again keeps both pages and their
        // rows, while A,C rebuilds every page empty.
        if (!sameTabs()) {
            pages.clear();
            for (TabData tab : tabs) {
                ListViewLayout page = new ListViewLayout(mContext, null);
                page.setTab(tab);
                // The page keeps the listener set at this moment, so a listener set later does not
                // reach it.
                page.setListLoadCall(listener);
                page.setAdapter(new Vod2ListAdapter());
                page.setEmptyText(mContext.getString(R.string.no_data));
                page.setEmptyTextColor("#999999");
                SliderImageViewBase slider = new SliderImageViewBase(mContext);
                slider.setVisibility(View.GONE);
                page.setHeaderView(slider);
                pages.add(page);
            }
            viewPager.setAdapter(new PagesAdapter());
            // Shown only when openColumn is true and there is more than one tab, whatever
            // enableTabBar set before.
            tabLayout.setVisibility(openColumn && tabs.size() > 1 ? View.VISIBLE : View.GONE);
        }
        // A show from cache asks for no rows; if the tabs also match, it does nothing at all.
        if (!fromCache) {
            loadPage(viewPager.getCurrentItem());
        }
    }

    private boolean sameTabs() {
        // Only the count and the titles, in order, are compared; other TabData fields can change
        // without a rebuild, and two null titles count as equal.
        if (pages.size() != tabs.size()) {
            return false;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (!TextUtils.equals(pages.get(i).getTab().getTitle(), tabs.get(i).getTitle())) {
                return false;
            }
        }
        return true;
    }

    private void loadPage(int position) {
        // With no listener, or with an index outside the pages (for example item 0 when there are
        // no pages), nothing happens.
        if (listener == null || position < 0 || position >= pages.size()) {
            return;
        }
        ListViewLayout page = pages.get(position);
        // A page that already has rows is not loaded again when it is shown once more.
        if (page.getAdapter().isEmpty()) {
            listener.onLoadMore(page, true);
        }
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void destory() {
        pages.clear();
        // From now on loadPage returns early.
        listener = null;
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, so checking identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are made once in show and reused: this only attaches the stored view, and
            // destroyItem detaches it, so a page keeps its rows when the user pages away.
            ListViewLayout page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }
    }

    /**
     * Item rows: picture, title and publish date.
     */
    private class Vod2ListAdapter extends DataListAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A view the list passes back is reused, and its child views are looked up again
                // on every bind.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.vod2_list_item, null);
            }
            final NewsBean bean = (NewsBean) items.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.vod2_list_item_img);
            TextView title = (TextView) convertView.findViewById(R.id.vod2_list_item_title);
            TextView time = (TextView) convertView.findViewById(R.id.vod2_list_item_time);
            title.setText(bean.getTitle());
            time.setText(DataConvertUtil.formatTime(bean.getPublish_time(), "yyyy-MM-dd"));
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), img, ImageLoaderUtil.loading_400);
            // A new listener is set on every bind and captures this row's bean, so a reused view
            // opens the right item.
            convertView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Vod2Util.goDtail(mContext, sign, module_data, bean.getId(), null, bean.getOutlink(), null);
                }
            });
            return convertView;
        }
    }
}
