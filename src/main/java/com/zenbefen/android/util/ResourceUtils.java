/*
 * Null-tolerant helpers that read resource strings, using the application instance when no context
 * is given, and set a view's visibility only when the view exists.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.base.BaseApplication;

public class ResourceUtils {
    public static String getString(int resId) {
        return getString(BaseApplication.getInstance(), resId);
    }

    public static String getString(Context context, int resId) {
        // A null context gives an empty string instead of a lookup.
        return context == null ? "" : context.getString(resId);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
