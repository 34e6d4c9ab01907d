/*
 * Stretches a header view while the list is dragged down from its top, and animates it back on
 * release. onTouchEvent keeps the finger's raw y from one move to the next. Once the list is at
 * its top, it takes the drag and changes the view's layout height instead of scrolling. The height
 * stays between the resting height and 150dp more. The resting height is read on the first move
 * after setBgView.
 */
package com.zenbefen.android.factory.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose picture header (set with {@link #setBgView}) stretches when the list is pulled
 * down at its top and springs back when released.
 */
public class ListViewPro extends ListView {
    /**
     * Half of the finger's movement goes into the stretch, so a 40px drag adds 20px.
     */
    private static final float PULL_RATIO = 2f;
    private static final int MAX_STRETCH_DP = 150;

    private View bgView;
    /**
     * -1 until it is read on the first move; a 0 read, before layout, turns stretching off.
     */
    private int bgHeight = -1;
    /**
     * -1 means no down or move has been seen since the last release.
     */
    private float lastY = -1;

    public ListViewPro(Context context) {
        super(context);
    }

    public ListViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewPro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBgView(View bgView) {
        this.bgView = bgView;
        this.bgHeight = -1;
    }

    private boolean atTop() {
        // The list is at its top when the first row shows and is not scrolled past the list's
        // edge.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void setBgHeight(int height) {
        ViewGroup.LayoutParams params = bgView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        bgView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (bgView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float delta = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (bgHeight < 0) {
                    bgHeight = bgView.getHeight();
                }
                int current = bgView.getHeight();
                if (bgHeight > 0 && atTop() && (delta > 0 || current > bgHeight)) {
                    if (current <= bgHeight) {
                        // Only when a stretch starts, a copy of the event sent as ACTION_CANCEL
                        // ends the list's own scroll and press handling for this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // With a resting height of 400px at density 2, the height can reach at most
                    // 400 + 300 = 700px.
                    int max = bgHeight + (int) (MAX_STRETCH_DP * getResources().getDisplayMetrics().density);
                    // Moving the finger up shrinks the view back, but never below its resting
                    // height.
                    int height = (int) Math.min(max, Math.max(bgHeight, current + delta / PULL_RATIO));
                    setBgHeight(height);
                    // The event is consumed so the list does not scroll as well.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (bgHeight > 0 && bgView.getHeight() > bgHeight) {
                    // Springs back over 200ms from the current height to the resting one.
                    ValueAnimator animator = ValueAnimator.ofInt(bgView.getHeight(), bgHeight);
                    animator.setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setBgHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    animator.start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
