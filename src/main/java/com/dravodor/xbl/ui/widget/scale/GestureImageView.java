/*
 * Zooms the picture between 1x and 4x with a pinch, switching to a matrix scale type on the first
 * pinch and scaling that matrix around the fingers' focus.
 */
package com.dravodor.xbl.ui.widget.scale;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView the user can zoom with two fingers; reset() returns it to the unzoomed picture.
 */
public class GestureImageView extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mDetector;
    private float mScale = 1f;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // factor is the step from the old to the new clamped scale, which keeps the matrix
                // in line with mScale: at 3.5 a pinch of 1.5 clamps to 4 and scales by about 1.14.
                float next = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor()));
                float factor = next / mScale;
                mScale = next;
                if (getScaleType() != ScaleType.MATRIX) {
                    // Starting from the matrix the current scale type produced keeps the picture
                    // from jumping at the switch.
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        // The detector always sees the event; returning true while zoomed or on a down keeps the
        // gesture's later pointers arriving here.
        return mScale > 1f || super.onTouchEvent(event)
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    public void reset() {
        mScale = 1f;
        mMatrix.reset();
        setImageMatrix(mMatrix);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
