/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, which call the listener's
 * onRefresh and onLoadMore. The header's layout height is both its visible size and its pull
 * state. Touch moves while the list is at the top resize it by a damped share of the finger
 * travel, and a release past refreshHeight starts a refresh that holds it open until stopRefresh.
 * Load-more starts from a footer click or from the list coming to rest with its last row visible,
 * and is locked by loadingMore until stopLoadMore. The list is its own scroll listener and
 * forwards every scroll callback to the one set through setOnScrollListener.
 */
package com.zenbefen.android.factory.views.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down refresh and load-more at the end. It always holds two header rows (a
 * spacer of the top height given to {@link #init}, then the refresh header) and one footer row
 * (the "more" row with a spacer of the bottom height below it).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger travel is divided by this value, so a 90 px pull grows the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private OnScrollListener userScrollListener;

    private View topSpacer;
    private LinearLayout headerView;
    private ProgressBar headerProgress;
    private TextView headerHint;
    private TextView headerTime;
    private LinearLayout footerView;
    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerHint;
    private View bottomSpacer;

    /**
     * Set to 60 dp in the constructor. A release at or past this height refreshes, and
     * startRefresh holds the header open at this height.
     */
    private int refreshHeight;
    /**
     * -1 means no gesture is in progress; it is set again whenever a gesture ends.
     */
    private float lastY = -1;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = dp(60);

        topSpacer = new View(context);
        // Height 0 hides the spacer until init gives it a height. Headers are added as not
        // selectable, so they do not act as rows.
        topSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(topSpacer, null, false);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(GONE);
        headerView.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER);
        headerTexts.setPadding(dp(10), 0, 0, 0);
        headerHint = newText(context, 14);
        headerHint.setText(R.string.fwviews_pull_to_refresh);
        headerTexts.addView(headerHint);
        headerTime = newText(context, 12);
        headerTime.setVisibility(GONE);
        headerTexts.addView(headerTime);
        headerView.addView(headerTexts);
        // The header starts collapsed, and onTouchEvent reads its layout height as the current
        // pull distance.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(GONE);
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerHint = newText(context, 14);
        footerHint.setText(R.string.fwviews_load_more);
        footerHint.setPadding(dp(8), 0, 0, 0);
        footerContent.addView(footerHint);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.addView(footerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bottomSpacer = new View(context);
        footerView.addView(bottomSpacer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addFooterView(footerView, null, false);

        // Calls super because this class's setOnScrollListener only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    private TextView newText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(Color.parseColor("#999999"));
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5 makes 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Blank space in px above the first row (e.g. under a floating tab bar) and below the last.
     */
    public void init(int top, int bottom) {
        setSpacerHeight(topSpacer, top);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomSpacer.getLayoutParams();
        // The bottom spacer lives inside the footer LinearLayout, so it has LinearLayout params,
        // unlike the top spacer's list params.
        params.height = Math.max(0, bottom);
        bottomSpacer.setLayoutParams(params);
    }

    private void setSpacerHeight(View view, int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
        params.height = Math.max(0, height);
        view.setLayoutParams(params);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.userScrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // While refreshing, the header stays open, and stopRefresh collapses it later.
        if (!enable && !refreshing) {
            setSpacerHeight(headerView, 0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            loadingMore = false;
        }
        // Disabling hides only the footer content; the bottom spacer keeps its height.
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        footerProgress.setVisibility(GONE);
        footerHint.setText(R.string.fwviews_load_more);
    }

    /**
     * Shows the refresh header at the given height (px) as during a refresh, without asking the
     * listener.
     */
    public void showRefreshProgress(int height) {
        refreshing = true;
        headerProgress.setVisibility(VISIBLE);
        headerHint.setText(R.string.fwviews_refreshing);
        setSpacerHeight(headerView, height);
        // Scrolls to the top row so the opened header is in view.
        setSelection(0);
    }

    public void stopRefresh() {
        refreshing = false;
        headerProgress.setVisibility(GONE);
        headerHint.setText(R.string.fwviews_pull_to_refresh);
        setSpacerHeight(headerView, 0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerProgress.setVisibility(GONE);
        footerHint.setText(R.string.fwviews_load_more);
    }

    /**
     * The time of the last refresh: milliseconds as text, or any other text shown as it is.
     */
    public void setRefreshTime(String time) {
        if (TextUtils.isEmpty(time)) {
            headerTime.setVisibility(GONE);
            return;
        }
        String shown = time;
        // A digits-only value is read as epoch milliseconds and shown as month-day hour:minute. A
        // value too large for a long fails to parse and is shown as given.
        if (TextUtils.isDigitsOnly(time)) {
            try {
                shown = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time)));
            } catch (NumberFormatException e) {
                shown = time;
            }
        }
        headerTime.setText(getContext().getString(R.string.fwviews_last_refresh_time, shown));
        headerTime.setVisibility(VISIBLE);
    }

    private void startRefresh() {
        refreshing = true;
        headerProgress.setVisibility(VISIBLE);
        headerHint.setText(R.string.fwviews_refreshing);
        setSpacerHeight(headerView, refreshHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored while disabled, loading or refreshing, so repeated footer clicks or idle scrolls
        // start only one load at a time.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(VISIBLE);
        footerHint.setText(R.string.fwviews_loading_more);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no preceding down starts from the current point with zero delta.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int current = headerView.getLayoutParams().height;
                // Takes the gesture at the top when pulling down or when the header is already
                // open, so pushing up first closes the header before the list scrolls.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (deltaY > 0 || current > 0)) {
                    if (current == 0) {
                        // At the start of a pull the list receives a cancel, dropping any row
                        // press or scroll in progress before this view consumes the moves.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    int height = (int) Math.max(0, current + deltaY / PULL_RATIO);
                    setSpacerHeight(headerView, height);
                    headerHint.setText(height >= refreshHeight
                            ? R.string.fwviews_release_to_refresh : R.string.fwviews_pull_to_refresh);
                    // Consumed so the list itself does not scroll while the header moves.
                    return true;
                }
                break;
            default:
                // Up, cancel and every other action besides down and move end the gesture.
                lastY = -1;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
                    // A release at or past refreshHeight refreshes; short of it, the header snaps
                    // closed.
                    if (headerView.getLayoutParams().height >= refreshHeight) {
                        startRefresh();
                    } else {
                        setSpacerHeight(headerView, 0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getAdapter returns the wrapping adapter, which also counts the 2 headers and 1 footer.
        // Requiring more than 3 rows means at least one data row exists, and the last position is
        // the footer.
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() >= getAdapter().getCount() - 1
                && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
