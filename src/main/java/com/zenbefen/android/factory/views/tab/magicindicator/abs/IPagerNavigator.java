package com.zenbefen.android.factory.views.tab.magicindicator.abs;

/**
 * What a {@link com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator} shows:
 * it follows the pager's scroll through these calls.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
