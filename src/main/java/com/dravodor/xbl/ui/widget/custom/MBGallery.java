/*
 * Makes each fling a one-item step: onFling reads the direction from the two touch points, tells
 * the optional listener, then sends a D-pad key instead of letting the gallery scroll freely.
 */
package com.dravodor.xbl.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one page per fling and tells its listener the direction of each fling
 * (isRight = towards the next item).
 */
@SuppressWarnings("deprecation")
public class MBGallery extends Gallery {

    public interface OnDirectionListener {
        void OnDirection(boolean isRight);
    }

    private OnDirectionListener mOnDirectionListener;

    public MBGallery(Context context) {
        super(context);
    }

    public MBGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MBGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDirectionListener(OnDirectionListener listener) {
        mOnDirectionListener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // True when the finger ended left of its start, e.g. x=300 to x=120; a null event counts
        // as a fling towards the previous item.
        boolean isRight = e1 != null && e2 != null && e2.getX() < e1.getX();
        if (mOnDirectionListener != null) {
            mOnDirectionListener.OnDirection(isRight);
        }
        onKeyDown(isRight ? android.view.KeyEvent.KEYCODE_DPAD_RIGHT : android.view.KeyEvent.KEYCODE_DPAD_LEFT, null);
        // Not calling super keeps Gallery's own fling scroll from running.
        return true;
    }
}
