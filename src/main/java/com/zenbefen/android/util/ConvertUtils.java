/*
 * Turns loosely formatted strings into booleans, ints and floats, falling back to a default (0
 * unless one is given) on null or unparsable text, and rounds floats by way of their decimal text.
 */
package com.zenbefen.android.util;

import java.math.BigDecimal;

/**
 * Lenient conversions of configuration and response strings.
 */
public class ConvertUtils {

    /** "1" and "true" (any case) are true, everything else false. */
    public static boolean toBoolean(String value) {
        // Both checks trim first, so " 1 " and "TRUE " count as true, while "yes" and "2" are
        // false.
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                // Falls back to parsing as a float and truncating toward zero, so "12.9" gives 12
                // and "-1.5" gives -1; text too large for an int, such as "3000000000", is clamped
                // to Integer.MAX_VALUE by the cast.
                return (int) Float.parseFloat(value.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static float toFloat(String value) {
        return toFloat(value, 0f);
    }

    public static float toFloat(String value, float def) {
        if (value == null) {
            return def;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The value rounded half-up to the given decimal places. */
    public static float round(float value, int places) {
        // Float.toString means the decimal text is rounded, not the binary value: 2.675f prints as
        // "2.675" and becomes 2.68 at two places.
        return new BigDecimal(Float.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
