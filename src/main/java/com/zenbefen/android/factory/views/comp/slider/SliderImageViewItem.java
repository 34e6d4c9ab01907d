package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One slide: its image, and the floating date / title box of styles that have one (null when
 * the style has none).
 */
public class SliderImageViewItem extends FrameLayout {
    private final ImageView imageView;
    private View slider_suspend_view;
    private TextView suspend_date;
    private TextView suspend_title;

    public SliderImageViewItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getSlider_suspend_view() {
        return slider_suspend_view;
    }

    public TextView getSuspend_date() {
        return suspend_date;
    }

    public TextView getSuspend_title() {
        return suspend_title;
    }
}
