/*
 * Connects a pull-to-refresh list base to a page loader. The adapter is kept in a field and also
 * handed to the base. Each data request the base makes through requestData goes to the loader,
 * with this layout as its RecyclerListener, so the loader can fill the adapter and report back.
 * Set the loader and adapter before any request runs.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

/**
 * Pull-to-refresh recycler list over a {@link BaseSimpleRecycleAdapter}: pages are asked from
 * the {@link RecyclerDataLoadListener} set with {@link #setListLoadCall}.
 */
public class RecyclerViewLayout extends PullRecyclerLayoutBase implements RecyclerListener {
    private RecyclerDataLoadListener listLoadCall;
    private BaseSimpleRecycleAdapter adapter;

    public RecyclerViewLayout(Context context) {
        super(context);
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListLoadCall(RecyclerDataLoadListener listLoadCall) {
        this.listLoadCall = listLoadCall;
    }

    public void setAdapter(BaseSimpleRecycleAdapter adapter) {
        this.adapter = adapter;
        // The base receives the same adapter object that getAdapter returns, so rows a loader
        // appends are the rows the list shows.
        setItemAdapter(adapter);
    }

    @Override
    public BaseSimpleRecycleAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void requestData(boolean isRefresh) {
        if (listLoadCall != null) {
            listLoadCall.onLoadMore(this, isRefresh);
        } else {
            // With no loader nothing can answer the request, so the refresh is stopped here
            // instead of being left pending.
            stopRefresh();
        }
    }
}
