package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Pull-to-refresh and load-more callbacks of
 * {@link com.zenbefen.android.factory.views.xlistview.XListView}.
 */
public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
