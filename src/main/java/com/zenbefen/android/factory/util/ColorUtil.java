package com.zenbefen.android.factory.util;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {
    /** "#rrggbb" / "#aarrggbb" (the "#" may be left out) as a colour; black when it does not parse. */
    public static int getColor(String color) {
        return getColor(color, Color.BLACK);
    }

    public static int getColor(String color, int def) {
        if (TextUtils.isEmpty(color)) {
            return def;
        }
        color = color.trim();
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }
}
