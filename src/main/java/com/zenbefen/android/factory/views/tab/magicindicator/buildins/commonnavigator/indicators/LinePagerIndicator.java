/*
 * Draws a filled rounded bar at the bottom whose ends and colour are interpolated between the
 * current title and the next by the pager's scroll offset. The navigator supplies title and
 * content bounds through onPositionDataProvide. Scroll events store the position and offset and
 * request a redraw, and onDraw computes the bar from those stored values.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line under the selected tab that slides with the pager. Its width is the whole title
 * ({@link #MODE_MATCH_EDGE}), the title's content ({@link #MODE_WRAP_CONTENT}) or a fixed
 * line width ({@link #MODE_EXACTLY}), centred under the title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    /**
     * Mode values other than the three constants behave like MODE_MATCH_EDGE in edges.
     */
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float yOffset;
    private float roundRadius;
    private List<Integer> colors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private List<Rect> titleBounds = new ArrayList<>();
    private List<Rect> contentBounds = new ArrayList<>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults are 3 dp tall and 20 dp wide, converted to px with the screen density.
        lineHeight = 3 * density;
        lineWidth = 20 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    /**
     * Distance of the line above the bottom edge, in px.
     */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /**
     * The line's colour per tab (one colour for all when only one is given).
     */
    public void setColors(Integer... colors) {
        // With no arguments the list is empty, and onDraw keeps the paint's current colour.
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
        // Copies are kept because the navigator clears its own lists on every layout.
        this.titleBounds = new ArrayList<>(titleBounds);
        this.contentBounds = new ArrayList<>(contentBounds);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Jumps straight to the page only when no scroll is in progress; mid-scroll, the next
        // onPageScrolled sets the position.
        if (positionOffset == 0f) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float[] edges(int index) {
        Rect bounds = (mode == MODE_WRAP_CONTENT ? contentBounds : titleBounds).get(index);
        if (mode == MODE_EXACTLY) {
            float center = bounds.exactCenterX();
            return new float[]{center - lineWidth / 2, center + lineWidth / 2};
        }
        return new float[]{bounds.left, bounds.right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titleBounds.isEmpty()) {
            return;
        }
        // Clamped into range, so a position left over after the tab count shrinks still draws
        // under a real title.
        int current = Math.min(Math.max(position, 0), titleBounds.size() - 1);
        // On the last title next equals current, so the bar stays put whatever the offset.
        int next = Math.min(current + 1, titleBounds.size() - 1);
        float[] from = edges(current);
        float[] to = edges(next);
        // Linear blend: moving from 100..200 to 220..300 at offset 0.25 gives 130..225.
        float left = from[0] + (to[0] - from[0]) * positionOffset;
        float right = from[1] + (to[1] - from[1]) * positionOffset;
        if (!colors.isEmpty()) {
            // Colours repeat by index modulo the list size, so a single colour applies to every
            // tab.
            int fromColor = colors.get(current % colors.size());
            int toColor = colors.get(next % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, fromColor, toColor));
        }
        // The bar's bottom sits yOffset px above the view's bottom edge, and the bar extends
        // lineHeight upward from there.
        float bottom = getHeight() - yOffset;
        lineRect.set(left, bottom - lineHeight, right, bottom);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
