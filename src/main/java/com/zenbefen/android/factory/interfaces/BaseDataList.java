package com.zenbefen.android.factory.interfaces;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.TabData;

import java.util.ArrayList;

/** Tabs over pages of lists: each page is a DataListView filled through the DataLoadListener. */
public interface BaseDataList {
    void setDataLoadListener(DataLoadListener listener);

    void enableTabBar(boolean enable);

    View getView();

    void reinit();

    void setTabs(ArrayList<TabData> tabs);

    void show(boolean fromCache);

    ViewPager getViewPager();

    void destory();
}
