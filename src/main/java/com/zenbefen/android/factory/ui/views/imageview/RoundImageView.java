/*
 * The one-argument constructor chains to the two-argument one, which sets the default radius only
 * when the inflated radius is zero.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Image with rounded corners (RoundedImageView; 4dp unless the layout sets riv_corner_radius).
 */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getCornerRadius() == 0f) {
            // 4dp is scaled to pixels by the display density; for example, 4 × 2.0 gives 8px.
            setCornerRadius(4 * getResources().getDisplayMetrics().density);
        }
    }
}
