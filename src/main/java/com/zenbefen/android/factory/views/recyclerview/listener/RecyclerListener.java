/*
 * Lets a page loader reach the list's adapter, report data, empty or failure, stop the refresh and
 * switch next-page loading on or off.
 */
package com.zenbefen.android.factory.views.recyclerview.listener;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

/**
 * The list a {@link RecyclerDataLoadListener} loads into.
 */
public interface RecyclerListener {
    BaseSimpleRecycleAdapter getAdapter();

    void showData(boolean isRefresh);

    void showEmpty();

    void showFailure();

    void stopRefresh();

    void setPullLoadEnable(boolean enable);
}
