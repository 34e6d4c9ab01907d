/*
 * Slides the content view to the right over a menu view. Every move goes through setOffset, which
 * keeps mOffset, the content's translation, the menu's visibility and the listener's drag percent
 * in step. onInterceptTouchEvent decides when a gesture is taken from the children; onTouchEvent
 * then follows the finger and, on release, snaps open or shut.
 */
package com.dravodor.xbl.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu: child 0 is the menu, child 1 the main content. The content is dragged (or opened by
 * code) to the right to uncover the menu. isTouch=false turns dragging off.
 */
public class DragLayout extends FrameLayout {

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    /**
     * Checked by both touch methods; open and close called from code still work when it is false.
     */
    public boolean isTouch = true;

    private DragListener mDragListener;
    private View mMenu;
    private View mContent;
    /**
     * Current content translation in pixels; any value above 0 means the menu counts as open.
     */
    private float mOffset;
    private float mDownX;
    private float mStartOffset;
    private boolean mDragging;
    private final int mTouchSlop;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation are picked up; with fewer than two, the missing views
        // stay null and setOffset just records the offset.
        mMenu = getChildAt(0);
        mContent = getChildAt(1);
        if (mMenu != null) {
            mMenu.setVisibility(INVISIBLE);
        }
    }

    private int range() {
        // Example: a layout 1000 pixels wide opens to 700.
        return (int) (getWidth() * 0.7f);
    }

    /** Toggles the menu. */
    public void open() {
        if (mOffset > 0) {
            close();
        } else {
            open(true);
        }
    }

    public void open(boolean animate) {
        // Before layout the width is 0, so 1 is used to keep mOffset above 0 and the menu marked
        // open.
        setOffset(range() > 0 ? range() : 1, animate);
        if (mDragListener != null) {
            mDragListener.onOpen();
        }
    }

    public void close() {
        setOffset(0, true);
        if (mDragListener != null) {
            mDragListener.onClose();
        }
    }

    private void setOffset(float offset, boolean animate) {
        mOffset = offset;
        if (mContent == null) {
            return;
        }
        if (animate) {
            mContent.animate().translationX(offset).setDuration(200).start();
        } else {
            mContent.setTranslationX(offset);
        }
        if (mMenu != null) {
            mMenu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (mDragListener != null && range() > 0) {
            // Skipped while range is 0 to avoid dividing by it; an animated move reports its end
            // value at once.
            mDragListener.onDrag(offset / range());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isTouch) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartOffset = mOffset;
                mDragging = false;
                // A tap on the uncovered content closes the open menu.
                return mOffset > 0 && ev.getX() > mOffset;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Only horizontal distance is checked; the gesture is taken once the finger passes
                // the touch slop in a direction the content can still move.
                if (Math.abs(dx) > mTouchSlop && (dx > 0 ? mOffset < range() : mOffset > 0)) {
                    mDragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isTouch) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                // The offset follows the finger from where it was at the down, clamped to
                // 0..range; e.g. range 700, start 0 and a 900-pixel move right give 700.
                float next = Math.max(0, Math.min(range(), mStartOffset + ev.getX() - mDownX));
                setOffset(next, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without a drag closes the menu; a drag ends open only past half the range,
                // e.g. more than 350 of 700.
                if (!mDragging) {
                    close();
                } else if (mOffset > range() / 2) {
                    open(true);
                } else {
                    close();
                }
                return true;
            default:
                return true;
        }
    }
}
