package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title of a CommonNavigator (a View). fraction runs from 0 (not selected) to 1
 * (selected) while the pager scrolls between two pages.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onSelectionFraction(int index, int totalCount, float fraction);
}
