/*
 * A centred single-line text title that moves between a normal and a selected look driven by one
 * fraction. Text colour blends from normalColor to selectedColor, scale grows from 1 to maxScale,
 * and the typeface turns bold from fraction 0.5 upward. onSelected and onDeselected set the
 * typeface and then apply fraction 1 or 0.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title whose text turns bold and grows to the max scale when selected, blending colour and
 * size while the pager scrolls between two tabs.
 */
public class BlodTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;
    /**
     * At the default 1 the title never scales.
     */
    private float maxScale = 1f;
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public BlodTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTypeface(Typeface.DEFAULT_BOLD);
        onSelectionFraction(index, totalCount, 1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTypeface(Typeface.DEFAULT);
        onSelectionFraction(index, totalCount, 0f);
    }

    @Override
    public void onSelectionFraction(int index, int totalCount, float fraction) {
        setTextColor((Integer) argbEvaluator.evaluate(fraction, normalColor, selectedColor));
        // With maxScale 1.2 at fraction 0.5, the scale is 1 + 0.2 × 0.5 = 1.1 on both axes. View
        // scaling does not change the measured size, so the title's layout bounds stay the same.
        float scale = 1f + (maxScale - 1f) * fraction;
        setScaleX(scale);
        setScaleY(scale);
        // The 0.5 threshold flips the weight halfway through a scroll, while colour and scale
        // change smoothly.
        setTypeface(fraction >= 0.5f ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
