package com.zenbefen.android.factory.views.comp.slider;

/**
 * Fills one slide of a {@link SliderImageViewBase} (its image, click, floating texts).
 */
public interface LoadImageCallback {
    void loadImage(int index, SliderImageViewItem sliderImageViewItem);
}
