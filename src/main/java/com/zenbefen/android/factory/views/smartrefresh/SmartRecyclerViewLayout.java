/*
 * Same request flow as the plain recycler layout, but for the typed smart adapter. The adapter
 * goes both to a field and to the base through setItemAdapter. Each request from the base is
 * forwarded with this layout as the SmartRecyclerListener, and taps on the empty view can be
 * redirected to a search listener.
 */
package com.zenbefen.android.factory.views.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.views.listener.OnSearchContentListener;
import com.zenbefen.android.factory.views.recyclerview.PullRecyclerLayoutBase;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;

/**
 * Pull-to-refresh recycler list over a {@link BaseSimpleSmartRecyclerAdapter}: pages are asked
 * from the {@link SmartRecyclerDataLoadListener}. Its RecyclerView has a LinearLayoutManager.
 */
public class SmartRecyclerViewLayout extends PullRecyclerLayoutBase implements SmartRecyclerListener {
    private SmartRecyclerDataLoadListener dataLoadListener;
    private BaseSimpleSmartRecyclerAdapter adapter;
    /**
     * While this is null, empty-view taps always fall through to the base handling.
     */
    private OnSearchContentListener onSearchContentListener;

    public SmartRecyclerViewLayout(Context context) {
        super(context);
    }

    public SmartRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmartRecycleDataLoadListener(SmartRecyclerDataLoadListener listener) {
        this.dataLoadListener = listener;
    }

    public void setAdapter(BaseSimpleSmartRecyclerAdapter adapter) {
        this.adapter = adapter;
        setItemAdapter(adapter);
    }

    @Override
    public BaseSimpleSmartRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void setOnSearchContentListener(OnSearchContentListener listener) {
        this.onSearchContentListener = listener;
    }

    @Override
    protected void onEmptyClick(boolean afterFailure) {
        // A tap on the plain empty view goes to the search listener when one is set. After a
        // failure, or with no listener, the base handles the tap, so a failed load never opens
        // search.
        if (!afterFailure && onSearchContentListener != null) {
            onSearchContentListener.setOnSearchContentListener();
            return;
        }
        super.onEmptyClick(afterFailure);
    }

    @Override
    protected void requestData(boolean isRefresh) {
        if (dataLoadListener != null) {
            dataLoadListener.onLoadMore(this, isRefresh);
        } else {
            // With no loader nothing can answer the request, so the refresh is stopped instead of
            // left pending.
            stopRefresh();
        }
    }
}
