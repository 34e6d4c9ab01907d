package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.Util;

/**
 * Images and fonts of the app's theme.
 */
public class ThemeUtil {

    public static void setImageResource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /** resId 0 clears the image. */
    public static void setImageResource(Context context, ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        if (resId == 0) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageResource(resId);
        }
    }

    public static void setBackground(Context context, View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /** A drawable of the app named by configuration ("logo" or "logo.png"); null when there is none. */
    public static Drawable getDrawable(String name) {
        Context context = BaseApplication.getInstance();
        int resId = Util.getConfigDrawable(context, name);
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    public static Drawable getDrawable(int resId) {
        Context context = BaseApplication.getInstance();
        return context == null || resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    /** A rounded outline of 1px in color. */
    public static Drawable getDrawableOfStroke(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(1, color);
        return drawable;
    }

    /** Applies the app's own font; this build ships none, so the system font stays. */
    public static void setTextFont(Context context, TextView textView) {
    }
}
