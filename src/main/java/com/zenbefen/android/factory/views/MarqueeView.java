/*
 * Flips through one child view per list item, each built by the callback. The next item slides in
 * from below while the current one slides up and out. setNewsList and setIMarqueeCallback only
 * store their values. start() must be called after them to rebuild the children and begin
 * flipping.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical news ticker: shows one item at a time and scrolls the next one up every few seconds.
 * Each item's view comes from the {@link IMarqueeItem} callback.
 */
public class MarqueeView extends ViewFlipper {
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private List<?> newsList = new ArrayList<>();
    private IMarqueeItem marqueeCallback;

    /**
     * Makes the view of one item.
     */
    public interface IMarqueeItem {
        View getItemView(int index, Object item);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The new item enters from one own height below (y from 1 to 0).
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        // The old item leaves upward by its own height (y from 0 to -1) during the same 500ms.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setNewsList(List<?> newsList) {
        // Null becomes an empty list, so start() can call isEmpty without a null check.
        this.newsList = newsList == null ? new ArrayList<>() : newsList;
    }

    public void setIMarqueeCallback(IMarqueeItem callback) {
        this.marqueeCallback = callback;
    }

    /**
     * Builds the items' views and starts scrolling (a single item stays still).
     */
    public void start() {
        stopFlipping();
        // Clears the old children, so each start() rebuilds from the current list.
        removeAllViews();
        if (marqueeCallback == null || newsList.isEmpty()) {
            return;
        }
        for (int i = 0; i < newsList.size(); i++) {
            View item = marqueeCallback.getItemView(i, newsList.get(i));
            if (item == null) {
                continue;
            }
            // A reused view must leave its old parent first, because addView throws for a view
            // that already has one.
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            addView(item, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        setDisplayedChild(0);
        // With one child, or with all but one item skipped as null, flipping is not started.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
