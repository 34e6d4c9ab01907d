/*
 * Both constructors end in the two-argument one, so setOval(true) runs after RoundedImageView has
 * read the layout's attributes and overrides any oval setting they make.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Round image (avatars): RoundedImageView drawn as an oval.
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
