package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Image with rounded corners (RoundedImageView; 8dp unless the layout sets riv_corner_radius),
 * used for head pictures.
 */
public class RoundAngleImageView extends RoundedImageView {

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getCornerRadius() == 0f) {
            setCornerRadius(8 * getResources().getDisplayMetrics().density);
        }
    }
}
