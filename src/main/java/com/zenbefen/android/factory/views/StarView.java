/*
 * Draws a rating as five five-pointed stars in a row, with the first starNum filled gold and the
 * rest grey. Sizes are given in dp and turned into px with the display density. setStarNum clamps
 * its value and only redraws. Changing the size also requests a new layout, because onMeasure
 * works out the view's size from star size, spacing and padding.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars, the first {@link #setStarNum} of them filled (a rating).
 */
public class StarView extends View {
    private static final int STAR_COUNT = 5;

    private float starSize;
    private float starSpace;
    private int starNum;
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = 12 * density;
        starSpace = 3 * density;
        onPaint.setColor(Color.parseColor("#ffb400"));
        offPaint.setColor(Color.parseColor("#dddddd"));
    }

    /**
     * Size of one star and the space between two, in dp.
     */
    public void setStarSzie(int sizeDp, int spaceDp) {
        float density = getResources().getDisplayMetrics().density;
        starSize = sizeDp * density;
        starSpace = spaceDp * density;
        requestLayout();
        invalidate();
    }

    public void setStarNum(int starNum) {
        // The value is clamped to 0..5. For example, 7 becomes 5 and -2 becomes 0, so onDraw's i <
        // starNum test fills at most all five.
        this.starNum = Math.max(0, Math.min(STAR_COUNT, starNum));
        invalidate();
    }

    public int getStarNum() {
        return starNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is five stars and four gaps plus padding. With 12 dp stars and 3 dp gaps at
        // density 2, this is 5*24 + 4*6 = 144 px before padding. resolveSize then fits each size
        // to the parent's spec.
        int width = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = starSize / 2;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star 0's centre sits half a star past the left padding, and each next star is one
            // star plus one gap further right.
            float cx = getPaddingLeft() + i * (starSize + starSpace) + radius;
            path.reset();
            for (int p = 0; p < 10; p++) {
                // There are ten points, 36 degrees apart, starting straight up (-90 degrees). Even
                // points lie on the outer radius and odd ones at 45 % of it, which forms the
                // star's inner corners.
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? radius : radius * 0.45f;
                float x = (float) (cx + r * Math.cos(angle));
                float y = (float) (cy + r * Math.sin(angle));
                if (p == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, i < starNum ? onPaint : offPaint);
        }
    }
}
