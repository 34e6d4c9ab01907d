/*
 * Exposes a list page's adapter and tab, plus the refresh controls its loader drives: progress,
 * refresh time, pull-to-load, the failure state, the header view and the list selection.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;

/** One pull-to-refresh list page (of a tab) of a data list. */
public interface DataListView {
    DataListAdapter getAdapter();

    TabData getTab();

    void showRefreshProgress(int px);

    void setRefreshTime(String time);

    void updateRefreshTime();

    void showData(boolean fromCache);

    boolean isLocal();

    void setPullLoadEnable(boolean enable);

    void showFailure();

    View getHeaderView();

    void setSelection(int position);
}
