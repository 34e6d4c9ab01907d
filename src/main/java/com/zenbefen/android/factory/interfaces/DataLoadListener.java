package com.zenbefen.android.factory.interfaces;

/** Asked for a list page's data: the first page on refresh, else the next one. */
public interface DataLoadListener {
    void onLoadMore(DataListView listView, boolean isRefresh);
}
