/*
 * Builds a ViewPager and a MagicIndicator tab bar in code. The bar is added second, so it draws
 * over the pager's top. A page-change listener forwards each scroll, selection and state change to
 * the bar, and each tab title's click sets the pager's current item. Every call to
 * setViewPagerAdapter builds a new pager adapter and navigator, then reapplies the enableTabBar
 * flag. The bar's height comes from the module data and is recomputed by setModuleData.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.BlodTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages of views under a tab bar: a ViewPager filling the view, and (once enabled) a bar of the
 * tags' names laid over its top (35dp less the module's card spacing; pages leave that space
 * free themselves). A tap on a tab shows its page; swiping moves the tab mark.
 */
public class SimplePagerViewOfTabLayout extends FrameLayout {
    /**
     * This may be null, in which case the bar height uses no spacing.
     */
    private Map<String, String> module_data;
    private final ViewPager viewPager;
    private final MagicIndicator tabBar;
    /**
     * This is kept so setViewPagerAdapter can reapply the bar's visibility after installing a new
     * navigator.
     */
    private boolean tabBarEnabled;
    /**
     * The navigator adapter reads this field when asked, not a captured copy, so it sees whatever
     * list the latest setViewPagerAdapter stored.
     */
    private List<TagBean> tags = new ArrayList<>();

    public SimplePagerViewOfTabLayout(Context context, Map<String, String> module_data, Object extra) {
        super(context);
        this.module_data = module_data;
        viewPager = new ViewPager(context);
        // The pager is built in code and has no id from XML; ViewPager uses its id when saving and
        // restoring state.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabBar = new MagicIndicator(context);
        tabBar.setBackgroundColor(Color.WHITE);
        tabBar.setVisibility(GONE);
        // The bar starts GONE and is added after the pager, so once shown it covers the pager's
        // top edge.
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, tabBarHeight()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                tabBar.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tabBar.onPageScrollStateChanged(state);
            }
        });
    }

    private int tabBarHeight() {
        int space = 0;
        if (module_data != null) {
            try {
                space = Integer.parseInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0").trim());
            } catch (NumberFormatException e) {
                space = 0;
            }
        }
        // For example, a spacing of 10 at density 2 gives (35 − 10) × 2 + 0.5 = 50.5, so 50 px. A
        // missing or non-numeric value gives 35dp.
        return (int) ((35 - space) * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setModuleData(Map<String, String> module_data) {
        this.module_data = module_data;
        // The existing layout params are changed in place, and requestLayout makes the new height
        // take effect.
        tabBar.getLayoutParams().height = tabBarHeight();
        tabBar.requestLayout();
    }

    public void enableTabBar(boolean enable) {
        tabBarEnabled = enable;
        tabBar.setVisibility(enable ? VISIBLE : GONE);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * One page per view; the tab names come from the tags (in the same order). With
     * averageTabs the tabs share the bar's width.
     */
    public void setViewPagerAdapter(final List<View> views, List<TagBean> tags, boolean averageTabs) {
        // With null tags the list is empty, so the tab count is zero and getTitleView is never
        // reached.
        this.tags = tags == null ? new ArrayList<TagBean>() : tags;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views == null ? 0 : views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = views.get(position);
                // A page view can still be attached to an earlier container. addView throws
                // IllegalStateException for a child that already has a parent, so the view is
                // detached first.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                // The page view itself is the key, which isViewFromObject compares by identity.
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The page count is fixed here. Changing the views list later does not change the number
        // of tabs.
        final int pageCount = views == null ? 0 : views.size();
        // The title highlight and the indicator line share this color, read from the global config
        // with a fallback default.
        final int selectedColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#f44336");
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(averageTabs);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // For example, 3 views and 5 tags give 3 tabs, while 5 views and 2 tags give 2
                // tabs. This keeps every index within the tags list.
                return Math.min(pageCount, SimplePagerViewOfTabLayout.this.tags.size());
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BlodTransitionPagerTitleView title = new BlodTransitionPagerTitleView(context);
                title.setNormalColor(Color.parseColor("#333333"));
                title.setSelectedColor(selectedColor);
                title.setTextSize(15);
                // The value is truncated rather than rounded: 12dp at density 2.75 gives 33 px.
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                title.setPadding(padding, 0, padding, 0);
                title.setText(SimplePagerViewOfTabLayout.this.tags.get(index).getName());
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changing the current item fires onPageSelected, which the pager listener
                        // forwards to the bar to move its mark.
                        viewPager.setCurrentItem(index);
                    }
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(selectedColor);
                return indicator;
            }
        });
        tabBar.setNavigator(navigator);
        // Calling enableTabBar before this method still shows the bar once the new tabs exist.
        tabBar.setVisibility(tabBarEnabled ? VISIBLE : GONE);
    }
}
