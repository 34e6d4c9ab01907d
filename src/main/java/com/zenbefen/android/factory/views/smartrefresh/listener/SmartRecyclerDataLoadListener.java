package com.zenbefen.android.factory.views.smartrefresh.listener;

/**
 * Asked for a page: isRefresh true for the first page (pull down / startRefresh), false for the
 * next one (list scrolled to its end).
 */
public interface SmartRecyclerDataLoadListener {
    void onLoadMore(SmartRecyclerListener smartRecyclerListener, boolean isRefresh);
}
