/*
 * Intercepts ViewPager's touch dispatch to tell one optional listener when a gesture starts and
 * ends. It then always passes the event on unchanged, so paging behaves as in a plain ViewPager.
 */
package com.zenbefen.android.factory.ui.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that reports when a finger goes down on it and when it is lifted (e.g. to hold a
 * slide show's timer while the person swipes).
 */
public class SlideViewPager extends ViewPager {
    private OnDispatchTouchEventListener onDispatchTouchEventListener;

    public interface OnDispatchTouchEventListener {
        void onTouchDown();

        void onTouchUp();
    }

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        this.onDispatchTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener set, events go straight to the pager.
        if (onDispatchTouchEventListener != null) {
            // Masked actions are used, so a second finger going down or up calls neither method.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onDispatchTouchEventListener.onTouchDown();
                    break;
                case MotionEvent.ACTION_UP:
                // A cancel counts as lifting too, so onTouchUp still follows onTouchDown when a
                // parent takes the gesture away midway.
                case MotionEvent.ACTION_CANCEL:
                    onDispatchTouchEventListener.onTouchUp();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
