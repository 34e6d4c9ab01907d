/*
 * Wires an XListView to a DataLoadListener. Pulling to refresh asks for the first page (onLoadMore
 * with true), and reaching the end asks for the next one (false). The listener answers through
 * showData or showFailure; both stop the two spinners and then decide on the tip. The tip has two
 * places: a full-size layout over the list, or, when a header is set, a footer row under the rows
 * so the header stays visible. showTip picks one of them, hideTip clears both, and the
 * showingFailure flag lets only the failure tip reload on tap.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.views.xlistview.XListView;

/**
 * One list page of a data list: an {@link XListView} (pull down to refresh, load more at the
 * end) whose pages are asked from the {@link DataLoadListener}, an optional header above the
 * rows, and an empty / failure tip when there are no rows (over the list, or under its header;
 * a tap on the failure tip loads again).
 */
public class ListViewLayout extends FrameLayout implements DataListView {
    private final XListView listView;
    private final LinearLayout emptyLayout;
    private final ImageView emptyImage;
    private final TextView emptyText;
    // the tip under a header: a footer row that is empty while the tip is hidden
    private final LinearLayout footerTipBox;
    private final TextView footerTip;
    /**
     * Set once the footer row is added; the row is never removed, so later headers reuse it.
     */
    private boolean footerTipAdded;
    private String emptyTip;
    /**
     * True only while the failure text is on screen; it gates tap-to-reload and keeps setEmptyText
     * from replacing that text.
     */
    private boolean showingFailure;
    private DataLoadListener listLoadCall;
    private DataListAdapter adapter;
    private TabData tab;
    private boolean local;
    private View headerView;

    public ListViewLayout(Context context) {
        this(context, null);
    }

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new XListView(context);
        listView.init(0, 0);
        // Added first, so the empty layout added after it is drawn on top of the list.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyImage = new ImageView(context);
        emptyImage.setVisibility(GONE);
        emptyLayout.addView(emptyImage);
        emptyText = new TextView(context);
        emptyText.setTextColor(Color.parseColor("#999999"));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyText.setGravity(Gravity.CENTER);
        emptyLayout.addView(emptyText);
        emptyLayout.setVisibility(GONE);
        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the failure tip reloads; a tap on the plain empty tip does nothing.
                if (showingFailure) {
                    startRefresh();
                }
            }
        });
        addView(emptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyTip = context.getString(R.string.fwviews_list_empty);

        footerTipBox = new LinearLayout(context);
        footerTip = new TextView(context);
        footerTip.setTextColor(Color.parseColor("#999999"));
        footerTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerTip.setGravity(Gravity.CENTER);
        // 40dp above and below the text, which is 120px each at density 3.
        int tipPadding = (int) (40 * getResources().getDisplayMetrics().density);
        footerTip.setPadding(0, tipPadding, 0, tipPadding);
        footerTip.setVisibility(GONE);
        footerTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingFailure) {
                    startRefresh();
                }
            }
        });
        footerTipBox.addView(footerTip, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        listView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                if (listLoadCall != null) {
                    // true asks for the first page; how that page is fetched is up to the
                    // listener.
                    listLoadCall.onLoadMore(ListViewLayout.this, true);
                } else {
                    // With no listener the spinner is stopped at once, so it does not hang on
                    // screen.
                    listView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (listLoadCall != null) {
                    listLoadCall.onLoadMore(ListViewLayout.this, false);
                } else {
                    listView.stopLoadMore();
                }
            }
        });
    }

    public void setListLoadCall(DataLoadListener listLoadCall) {
        this.listLoadCall = listLoadCall;
    }

    public void setAdapter(DataListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    public XListView getListView() {
        return listView;
    }

    public void setTab(TabData tab) {
        this.tab = tab;
    }

    @Override
    public TabData getTab() {
        return tab;
    }

    /**
     * A local list shows stored rows only and asks no server.
     */
    public void setLocal(boolean local) {
        this.local = local;
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    /**
     * A header above the rows (after the list's own two header rows).
     */
    public void setHeaderView(View header) {
        // Setting the same header again does nothing, so it is never added twice.
        if (headerView == header) {
            return;
        }
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
        headerView = header;
        if (header != null) {
            listView.addHeaderView(header);
            if (!footerTipAdded) {
                footerTipAdded = true;
                // Added only with the first header, as a footer that cannot be selected; the box
                // stays blank until showTip makes footerTip visible.
                listView.addFooterView(footerTipBox, null, false);
            }
        }
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    public void setEmptyText(String text) {
        emptyTip = text == null ? "" : text;
        // While the failure tip shows, only the stored text changes, and it appears with the next
        // empty result.
        if (!showingFailure) {
            emptyText.setText(emptyTip);
            footerTip.setText(emptyTip);
        }
    }

    public void setEmptyTextColor(String color) {
        try {
            // Only the covering tip takes this colour; the footer tip keeps its grey.
            emptyText.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException | NullPointerException e) {
            // keeps the grey default for a colour it cannot read
        }
    }

    public void setEmptyHeadImage(int drawableRes) {
        emptyImage.setImageResource(drawableRes);
        // Resource 0 hides the image, and any other id shows it.
        emptyImage.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }

    /**
     * Shows the refresh header and asks for the first page.
     */
    public void startRefresh() {
        // Hides any tip first, so the tip does not stay over the list during the refresh.
        hideTip();
        // Uses a 60dp refresh header, which is 180px at density 3.
        listView.showRefreshProgress((int) (60 * getResources().getDisplayMetrics().density));
        if (listLoadCall != null) {
            listLoadCall.onLoadMore(this, true);
        }
    }

    @Override
    public void showRefreshProgress(int px) {
        listView.showRefreshProgress(px);
    }

    @Override
    public void setRefreshTime(String time) {
        listView.setRefreshTime(time);
    }

    @Override
    public void updateRefreshTime() {
        // Uses the current time in milliseconds, passed as a string.
        listView.setRefreshTime(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The load ended: the rows, or the empty tip when there are none and no header.
     */
    @Override
    public void showData(boolean fromCache) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // A missing adapter counts as empty.
        boolean empty = adapter == null || adapter.getCount() == 0;
        if (empty) {
            showTip(emptyTip, false);
        } else {
            hideTip();
        }
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    /**
     * A failed load: rows on screen stay; with none the failure tip is shown.
     */
    @Override
    public void showFailure() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // A failed refresh or next page keeps the rows already loaded and shows no tip.
        if (adapter != null && adapter.getCount() > 0) {
            hideTip();
            return;
        }
        showTip(getContext().getString(R.string.fwviews_list_failure), true);
    }

    /**
     * The tip covers the list, or sits under the header when the list has one.
     */
    private void showTip(String text, boolean failure) {
        showingFailure = failure;
        // With a header, the covering layout would hide it, so the tip goes in the footer row
        // under the rows instead.
        if (headerView != null) {
            emptyLayout.setVisibility(GONE);
            footerTip.setText(text);
            footerTip.setVisibility(VISIBLE);
        } else {
            emptyText.setText(text);
            emptyLayout.setVisibility(VISIBLE);
        }
    }

    private void hideTip() {
        // Also clears the failure flag, so a later setEmptyText updates the visible texts again.
        showingFailure = false;
        emptyLayout.setVisibility(GONE);
        footerTip.setVisibility(GONE);
    }

    @Override
    public void setSelection(int position) {
        listView.setSelection(position);
    }
}
