/*
 * Lets a smart page loader reach the list's typed adapter, report data, empty or failure, stop the
 * refresh and switch next-page loading on or off.
 */
package com.zenbefen.android.factory.views.smartrefresh.listener;

import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

/**
 * The list a {@link SmartRecyclerDataLoadListener} loads into.
 */
public interface SmartRecyclerListener {
    BaseSimpleSmartRecyclerAdapter getAdapter();

    void showData(boolean isRefresh);

    void showEmpty();

    void showFailure();

    void stopRefresh();

    void setPullLoadEnable(boolean enable);
}
