/*
 * Lays out every item along one scroll axis from a single pixel offset and rebuilds the visible
 * children on each layout or scroll. onLayoutChildren measures item 0 once to learn the item size,
 * which is then used for every item. It clamps offset and calls fill, which scraps all children
 * and re-adds only those near the viewport. scrollBy moves offset within 0..maxOffset and calls
 * fill again. offset, itemMain and itemCross are shared by these paths, and setOrientation clears
 * the first two so the next layout starts at item 0 and measures again.
 */
package com.zenbefen.android.factory.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-line carousel: the items stand side by side, itemSpace apart, the first one centred;
 * scrolling slides them along. The item at the centre is drawn at full size; the farther an
 * item is from the centre (up to one item step), the more it shrinks towards minScale and the
 * more it fades (by sideAlphaLoss); side items are also pulled towards the centre by
 * sideShiftRatio of the room their shrinking frees, so the neighbours stay close.
 */
public class ScaleLayoutManager extends RecyclerView.LayoutManager {

    private final int itemSpace;
    private final float sideAlphaLoss;
    private final float sideShiftRatio;
    private float minScale = 0.8f;
    private int orientation = RecyclerView.HORIZONTAL;
    /**
     * Scroll distance in pixels along the main axis. At 0, item 0 is centred, and each further
     * step() brings the next item to the centre. It is kept within 0..maxOffset().
     */
    private int offset;
    /**
     * Decorated size of item 0 along the main axis, used as the size of every item. A value of 0
     * means not measured yet and makes onLayoutChildren measure it.
     */
    private int itemMain;
    private int itemCross;

    public ScaleLayoutManager(Context context, int itemSpace, float sideAlphaLoss, float sideShiftRatio) {
        this.itemSpace = itemSpace;
        this.sideAlphaLoss = sideAlphaLoss;
        this.sideShiftRatio = sideShiftRatio;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        requestLayout();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        offset = 0;
        itemMain = 0;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        // Measures only when the size is unknown or the adapter's structure changed. The first
        // view is added just to be measured, and fill scraps it again right away.
        if (itemMain == 0 || state.didStructureChange()) {
            detachAndScrapAttachedViews(recycler);
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemMain = horizontal() ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
            itemCross = horizontal() ? getDecoratedMeasuredHeight(first) : getDecoratedMeasuredWidth(first);
        }
        // Clamps offset after items were removed. For example, with 3 items and a step of 220, an
        // offset of 880 falls to 440.
        offset = Math.max(0, Math.min(offset, maxOffset()));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        // Example: 5 items, itemMain 200 and itemSpace 20 give step 220 and maxOffset 880. With
        // offset 850 and delta 100, the target is 880 and consumed is 30. Returning less than
        // delta tells RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(offset + delta, maxOffset()));
        int consumed = target - offset;
        offset = target;
        fill(recycler);
        return consumed;
    }

    private boolean horizontal() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    private int step() {
        return itemMain + itemSpace;
    }

    private int maxOffset() {
        return Math.max(0, (getItemCount() - 1) * step());
    }

    private int space() {
        return horizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int space = space();
        // Before the RecyclerView has a size, the viewport is taken to be one item wide so start
        // becomes 0.
        if (space <= 0) {
            space = itemMain;
        }
        // Leading gap that centres an item. For example, space 1000 and itemMain 200 give start
        // 400.
        int start = (space - itemMain) / 2;
        for (int i = 0; i < getItemCount(); i++) {
            int pos = start + i * step() - offset;
            // Skips items lying more than one step beyond either edge. Their views are never
            // fetched, so they are not kept alive.
            if (pos + itemMain < -step() || pos > space + step()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            // Example with start 400 and step 220: pos 510 gives distance 0.5, and minScale 0.8
            // then gives scale 0.9. Any pos at 620 or farther gives distance 1, which is capped.
            float distance = Math.min(1f, Math.abs(pos - start) / (float) step());
            float scale = 1f - (1f - minScale) * distance;
            // Continuing the example with itemMain 200 and sideShiftRatio 0.5: (1-0.9)*200/2*0.5 =
            // 5. The sign of start-pos is negative for an item right of centre, so it moves 5 px
            // left, towards the centre.
            int shift = (int) ((1f - scale) * itemMain / 2f * sideShiftRatio) * Integer.signum(start - pos);
            int main = (horizontal() ? getPaddingLeft() : getPaddingTop()) + pos + shift;
            int cross = horizontal() ? getPaddingTop() : getPaddingLeft();
            if (horizontal()) {
                // Lays the child out at full size. The shrinking comes only from setScaleX/Y,
                // which scale about the view's pivot and leave the layout box unchanged.
                layoutDecoratedWithMargins(child, main, cross, main + itemMain, cross + itemCross);
            } else {
                layoutDecoratedWithMargins(child, cross, main, cross + itemCross, main + itemMain);
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(1f - sideAlphaLoss * distance);
        }
        // recycleView takes each scrapped view out of the scrap list, so the list is copied to an
        // array first rather than changed while it is being iterated.
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }
}
