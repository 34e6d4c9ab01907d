package com.zenbefen.android.factory.views.recyclerview.listener;

/**
 * Asked for a page: isRefresh true for the first page (pull down / startRefresh), false for the
 * next one (list scrolled to its end).
 */
public interface RecyclerDataLoadListener {
    void onLoadMore(RecyclerListener recyclerListener, boolean isRefresh);
}
