/*
 * Applies a Tibetan typeface to view trees when the app runs in the "bo" locale that
 * BaseActivity.switchLanguage can set. The typeface is loaded once from the assets and cached, and
 * updateTextFont walks a view hierarchy depth-first, setting it on every TextView it finds. All
 * locale checks read AppContext.mMainContext's configuration.
 */
package com.bramezo.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramezo.sdk.app.AppContext;

import java.util.Locale;

public class FontUtils {

    private static Typeface mBoTypeface;

    /**
     * Cached in a static field, so the asset is read only on the first call.
     */
    public static Typeface getBoTypeface() {
        if (mBoTypeface == null)
            mBoTypeface = Typeface.createFromAsset(AppContext.mMainContext.getAssets(),
                    "font/himalaya_l.ttf");
        return mBoTypeface;
    }

    /**
     * Recurses into each child of a ViewGroup before checking the view itself, so nested TextViews
     * at any depth get the typeface.
     */
    public static void updateTextFont(View paramView, Typeface paramTypeface) {
        if ((paramView instanceof ViewGroup))
            for (int i = 0;; i++) {
                if (i >= ((ViewGroup)paramView).getChildCount())
                    break;
                updateTextFont(((ViewGroup)paramView).getChildAt(i), paramTypeface);
            }
        if ((paramView instanceof TextView))
            ((TextView)paramView).setTypeface(paramTypeface);
    }

    public static boolean isUseBoLang() {
        return "bo".equals(AppContext.mMainContext.getResources().getConfiguration().locale
                .getLanguage());
    }

    public static Locale getSystemCurrentLocale() {
        return AppContext.mMainContext.getResources().getConfiguration().locale;
    }

    public static String getSystemCurrentLanguage() {
        String language = "";
        try {
            language = getSystemCurrentLocale().getLanguage();
        } catch (Exception e) {
        }
        // Falls back to an empty string if the locale cannot be read.
        return language;
    }

    public static void updateTextFont(View paramView) {
        updateTextFont(paramView, isUseBoLang());
    }

    public static void updateTextFont(View paramView, boolean paramBoolean) {
        // With false the fonts are left as they are; this never resets them to a default typeface.
        if (paramBoolean)
            updateTextFont(paramView, getBoTypeface());
    }
}
