/*
 * Looks up a drawable resource by id in the given context and returns it for use as a mask,
 * throwing IllegalArgumentException when the lookup yields null.
 */
package com.bramezo.sdk.ui.glide.transformations.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class Utils {
    private Utils() {
    }

    @SuppressLint("NewApi")
    public static Drawable getMaskDrawable(Context context, int maskId) {
        int sdkInt = Build.VERSION.SDK_INT;
        Drawable mask = context.getResources().getDrawable(maskId);
        if (mask == null) {
            throw new IllegalArgumentException("maskId is invalid");
        }
        return mask;
    }
}
