/*
 * Stacks a RecyclerView inside a SwipeRefreshLayout, with a centred empty/failure tip laid over
 * it. Header rows, the subclass's items and a loading-more footer all go through one
 * ConcatAdapter. A pull calls requestData(true). Scrolling down to the last row calls
 * requestData(false), unless loading more is off, a refresh or load-more is running, or there are
 * no items. The subclass ends each request with showData, showEmpty, showFailure, stopRefresh or
 * stopLoadMore. These clear the loading flags and remove the footer row.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenbefen.android.factory.R;

/**
 * Common part of the factory's pull-to-refresh recycler lists ({@link RecyclerViewLayout},
 * {@code SmartRecyclerViewLayout}): a RecyclerView inside androidx's SwipeRefreshLayout. Pulling
 * down asks for the first page, scrolling to the end asks for the next one while loading more is
 * enabled; an optional header row sits above the items, and an empty / failure tip replaces the
 * list when there is nothing to show (a tap on the failure tip loads again).
 */
public abstract class PullRecyclerLayoutBase extends FrameLayout {
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected LinearLayout emptyLayout;
    protected ImageView emptyImg;
    protected TextView emptyTip;

    /**
     * The subclass's adapter. setItemAdapter rebuilds the ConcatAdapter around it.
     */
    private RecyclerView.Adapter itemAdapter;
    /**
     * The header and footer each hold zero or one row. The footer's view is built once in the
     * constructor and shown only while loadingMore is set.
     */
    private final OneViewAdapter headerAdapter = new OneViewAdapter();
    private final OneViewAdapter footerAdapter = new OneViewAdapter();
    /**
     * This switch covers loading more only. Pull to refresh is switched separately, on the
     * SwipeRefreshLayout.
     */
    private boolean pullLoadEnable = true;
    private boolean loadingMore;
    private boolean refreshing;
    /**
     * True while the tip shows the failure text. A tap then reloads, and setEmpty_tip leaves the
     * failure text in place.
     */
    private boolean showingFailure;
    /**
     * The text for an empty list, taken from resources and replaceable through setEmpty_tip.
     */
    private String emptyText;

    public PullRecyclerLayoutBase(Context context) {
        this(context, null);
    }

    public PullRecyclerLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyImg = new ImageView(context);
        emptyImg.setVisibility(GONE);
        emptyLayout.addView(emptyImg, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyTip = new TextView(context);
        emptyTip.setTextColor(Color.parseColor("#999999"));
        emptyTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyTip.setGravity(Gravity.CENTER);
        emptyTip.setPadding(0, dp(10), 0, dp(10));
        emptyLayout.addView(emptyTip, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyLayout.setVisibility(GONE);
        // The whole tip area can be tapped. onEmptyClick acts according to whether the failure
        // text is showing.
        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyClick(showingFailure);
            }
        });
        addView(emptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyText = context.getString(R.string.fwviews_list_empty);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, dp(10), 0, dp(10));
        footer.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(20), dp(20)));
        TextView footerText = new TextView(context);
        footerText.setText(R.string.fwviews_loading_more);
        footerText.setTextColor(Color.parseColor("#999999"));
        footerText.setPadding(dp(8), 0, 0, 0);
        footer.addView(footerText);
        // The footer view is prepared once here. updateFooter only changes whether footerAdapter
        // reports a row for it.
        footerAdapter.view = footer;

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls check whether the end has been reached.
                if (dy > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // This also catches an idle list resting at the bottom that can still scroll up. A
                // list shorter than the screen never scrolls, so neither path asks for more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(1)
                        && rv.canScrollVertically(-1)) {
                    checkLoadMore();
                }
            }
        });
    }

    /**
     * Hands the page request to the load listener of the subclass.
     */
    protected abstract void requestData(boolean isRefresh);

    /**
     * A tap on the tip shown instead of the list; after a failure it loads again.
     */
    protected void onEmptyClick(boolean afterFailure) {
        // Only the failure tip reloads. A tap on the empty tip does nothing here unless a subclass
        // overrides this method.
        if (afterFailure) {
            startRefresh();
        }
    }

    private void refresh() {
        // Setting refreshing blocks checkLoadMore until stopRefresh. Any load-more state and its
        // footer row are dropped.
        refreshing = true;
        loadingMore = false;
        updateFooter();
        requestData(true);
    }

    private void checkLoadMore() {
        if (!pullLoadEnable || loadingMore || refreshing || itemAdapter == null
                || itemAdapter.getItemCount() == 0) {
            return;
        }
        // Only a LinearLayoutManager, including GridLayoutManager which extends it, can report the
        // last visible row.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // The manager's count includes the header, the items and the footer. For example, with a
        // header and 20 items the last index is 20, so loading more starts once row 20 is visible.
        if (last >= manager.getItemCount() - 1) {
            // The flag is set right away, so further scroll events can't post a second request
            // before the first one runs.
            loadingMore = true;
            // Posted because RecyclerView rejects adapter change notifications, such as the footer
            // insert, made during a scroll callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateFooter();
                    requestData(false);
                }
            });
        }
    }

    private void updateFooter() {
        boolean show = loadingMore;
        // Notifies only on a real change, so the footer row is inserted or removed once. Position
        // 0 is relative to footerAdapter inside the ConcatAdapter.
        if (footerAdapter.shown != show) {
            footerAdapter.shown = show;
            if (show) {
                footerAdapter.notifyItemInserted(0);
            } else {
                footerAdapter.notifyItemRemoved(0);
            }
        }
    }

    protected void setItemAdapter(RecyclerView.Adapter adapter) {
        this.itemAdapter = adapter;
        rebuild();
    }

    protected RecyclerView.Adapter getItemAdapter() {
        return itemAdapter;
    }

    private void rebuild() {
        if (itemAdapter == null) {
            recyclerView.setAdapter(null);
            return;
        }
        // The order is header, items, footer, and both the span lookup and checkLoadMore count
        // positions in this order.
        ConcatAdapter concat = new ConcatAdapter(headerAdapter, itemAdapter, footerAdapter);
        recyclerView.setAdapter(concat);
        applySpanLookup();
    }

    private void applySpanLookup() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, header and footer rows span all columns and each item takes one. For example,
        // with one header, 6 items, a shown footer and 2 spans, positions 0 and 7 span 2 and
        // positions 1 to 6 span 1.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int headers = headerAdapter.getItemCount();
                    int items = itemAdapter == null ? 0 : itemAdapter.getItemCount();
                    if (position < headers || position >= headers + items) {
                        return grid.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // The span lookup is reapplied, because a new GridLayoutManager starts without it.
        recyclerView.setLayoutManager(layoutManager);
        applySpanLookup();
    }

    public void setHeaderView(View headerView) {
        // A view can have only one parent, so the header leaves any old parent first.
        // onBindViewHolder then places it in its row box.
        if (headerView != null && headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        headerAdapter.view = headerView;
        headerAdapter.shown = headerView != null;
        headerAdapter.notifyDataSetChanged();
    }

    public void removeHeaderView() {
        setHeaderView(null);
    }

    public View getHeaderView() {
        return headerAdapter.view;
    }

    public void setPullRefreshEnable(boolean enable) {
        // Disabling the SwipeRefreshLayout turns off the pull gesture. Code can still call
        // startRefresh.
        refreshLayout.setEnabled(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * Shows the refresh indicator and asks for the first page.
     */
    public void startRefresh() {
        hideTip();
        // The spinner is shown by code because setRefreshing doesn't call onRefresh. refresh()
        // then sends the request itself.
        refreshLayout.setRefreshing(true);
        refresh();
    }

    public void stopRefresh() {
        // Clears both loading flags and the footer, so any finished load, whichever kind, can end
        // here.
        refreshing = false;
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        updateFooter();
    }

    public void stopLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    public void showData(boolean isRefresh) {
        // Ends the loading state and brings the list back in front of any tip.
        stopRefresh();
        hideTip();
    }

    public void showEmpty() {
        stopRefresh();
        showingFailure = false;
        emptyTip.setText(emptyText);
        // INVISIBLE keeps the list's size while the tip covers it.
        recyclerView.setVisibility(INVISIBLE);
        emptyLayout.setVisibility(VISIBLE);
    }

    /**
     * A failed load: with rows on screen they stay; with none the failure tip is shown.
     */
    public void showFailure() {
        stopRefresh();
        // If rows are already on screen they stay after a failure. The tip is hidden and
        // showingFailure stays false.
        if (itemAdapter != null && itemAdapter.getItemCount() > 0) {
            hideTip();
            return;
        }
        showingFailure = true;
        emptyTip.setText(R.string.fwviews_list_failure);
        recyclerView.setVisibility(INVISIBLE);
        emptyLayout.setVisibility(VISIBLE);
    }

    private void hideTip() {
        showingFailure = false;
        emptyLayout.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    public void setEmpty_tip(String tip) {
        emptyText = tip == null ? "" : tip;
        // The shown text changes only while the empty tip, not the failure tip, is visible.
        // Otherwise the new text is used by the next showEmpty.
        if (emptyLayout.getVisibility() == VISIBLE && !showingFailure) {
            emptyTip.setText(emptyText);
        }
    }

    public void setEmptyTipColor(int color) {
        emptyTip.setTextColor(color);
    }

    public void setEmptyImg(int drawableRes) {
        emptyImg.setImageResource(drawableRes);
        // Resource 0 hides the image instead of showing an empty one.
        emptyImg.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }

    public void hideEmptyImg() {
        emptyImg.setVisibility(GONE);
    }

    public void setViewBackGround(int color) {
        setBackgroundColor(color);
    }

    protected int dp(float value) {
        // Converts dp to px, rounded to the nearest pixel. For example, 10 dp at density 1.5 gives
        // 15 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Zero or one row holding a given view (the header above the items, the loading-more row
     * below them).
     */
    private static class OneViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        View view;
        boolean shown;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a full-width wrapping box, so the adapter can rebind whatever view is
            // current into it.
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(box) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout box = (FrameLayout) holder.itemView;
            // The view is moved only when it isn't already in this box. It must leave any earlier
            // box first, for example when RecyclerView binds a new holder.
            if (view != null && view.getParent() != box) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                box.removeAllViews();
                box.addView(view);
            }
        }

        @Override
        public int getItemCount() {
            // The count is 1 only when the row is marked shown and a view is set, and 0 otherwise.
            return shown && view != null ? 1 : 0;
        }
    }
}
