/*
 * Builds a horizontal row of title views and an indicator from a CommonNavigatorAdapter, and keeps
 * both in step with the pager events it receives as an IPagerNavigator. init discards the previous
 * views and rebuilds everything. It runs on attach, on adapter or mode changes while attached, and
 * whenever the adapter's notifyDataSetChanged fires. After each layout, onLayout measures every
 * title and hands the bounds to the indicator, which draws from them. Scroll events blend the two
 * titles around the current position, and selection events mark one title selected and scroll it
 * toward the centre when the row scrolls.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.views.tab.magicindicator.abs.IPagerNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles with an indicator drawn over them. In adjust mode the titles share the
 * width equally; otherwise they keep their own width and the row scrolls sideways, keeping the
 * selected title in view.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private boolean adjustMode;
    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    /**
     * Title views in adapter order, so index i is page i for getPagerTitleView, applySelection and
     * onPageScrolled.
     */
    private final List<IPagerTitleView> titles = new ArrayList<>();
    /**
     * Filled only in onLayout and empty until the first layout after init; titles and indicator
     * share the content frame's origin, so these coordinates suit the indicator.
     */
    private final List<Rect> titleBounds = new ArrayList<>();
    private final List<Rect> contentBounds = new ArrayList<>();
    /**
     * Kept across rebuilds; init resets it to 0 when the new tab count no longer contains it.
     */
    private int selectedIndex;
    private boolean attached;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (attached) {
            init();
        }
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // Each notifyDataSetChanged on the adapter causes a full init rebuild.
            adapter.setObserver(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
        }
        // Before attachment only the adapter is stored, and onAttachToMagicIndicator builds the
        // views.
        if (attached) {
            init();
        }
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        return index >= 0 && index < titles.size() ? titles.get(index) : null;
    }

    public IPagerIndicator getPagerIndicator() {
        return indicator;
    }

    private void init() {
        removeAllViews();
        titles.clear();
        // Cleared so that in adjust mode, which has no scroll view, scrollToSelected does nothing.
        scrollView = null;
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // In adjust mode the container fills the width so weighted titles can split it; otherwise
        // it wraps its titles and may grow wider than the screen.
        content.addView(titleContainer, new FrameLayout.LayoutParams(
                adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // When the titles are narrower than the view, fillViewport stretches the content so
            // the indicator's frame still covers the visible row.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            if (title instanceof View) {
                // Zero width with weight 1 gives each title an equal share, e.g. 4 titles in a 400
                // px row get 100 px each.
                LinearLayout.LayoutParams params = adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, params);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // Added after the title container so it is drawn over the titles.
            content.addView((View) indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // For example, with tab 5 selected and a new adapter of 3 tabs, the selection falls back
        // to tab 0.
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        applySelection(selectedIndex);
        if (indicator != null) {
            indicator.onPageSelected(selectedIndex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        titleBounds.clear();
        contentBounds.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            Rect bounds = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            titleBounds.add(bounds);
            // Content bounds shrink each title by its padding, and LinePagerIndicator's
            // wrap-content mode uses them.
            contentBounds.add(new Rect(bounds.left + child.getPaddingLeft(), bounds.top + child.getPaddingTop(),
                    bounds.right - child.getPaddingRight(), bounds.bottom - child.getPaddingBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(titleBounds, contentBounds);
            if (indicator instanceof View) {
                ((View) indicator).invalidate();
            }
        }
        // Centring needs the scroll view's measured width, so it is attempted after layouts that
        // changed this view's bounds.
        if (changed) {
            scrollToSelected();
        }
    }

    private void applySelection(int index) {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titles.get(i);
            if (i == index) {
                // Each title gets exactly one call; an index outside the list deselects every
                // title.
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    private void scrollToSelected() {
        if (scrollView == null || selectedIndex >= titleBounds.size()) {
            return;
        }
        Rect bounds = titleBounds.get(selectedIndex);
        // Centres the title: a title centred at 700 px in a 400 px wide scroll view gives 500.
        // Targets near the start are clamped to 0, and smoothScrollTo limits the far end.
        int target = bounds.centerX() - scrollView.getWidth() / 2;
        scrollView.smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titles.size();
        if (count == 0) {
            return;
        }
        // Blends only between two existing pages: position 1 at offset 0.3 gives title 1 fraction
        // 0.7, title 2 fraction 0.3 and every other title 0.
        if (positionOffset > 0 && position + 1 < count) {
            for (int i = 0; i < count; i++) {
                float fraction = i == position ? 1f - positionOffset : i == position + 1 ? positionOffset : 0f;
                titles.get(i).onSelectionFraction(i, count, fraction);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        applySelection(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollToSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is idle, and re-applying the selection replaces any fractional colour or scale
        // left by the last scroll event.
        if (state == 0) {
            applySelection(selectedIndex);
        }
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        // Only clears the flag, so later setAdjustMode or setAdapter calls no longer rebuild.
        attached = false;
    }
}
