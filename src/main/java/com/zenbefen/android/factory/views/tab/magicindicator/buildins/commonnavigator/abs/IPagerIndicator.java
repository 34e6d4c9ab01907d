package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the selected tab of a CommonNavigator (a View drawn over the titles).
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Where the titles are: each title's bounds and the bounds of its content (inside padding),
     * in this indicator's coordinates.
     */
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);
}
