/*
 * Writes warning and error logs; String.valueOf turns a null message into "null" first.
 */
package com.zenbefen.android.util;

import android.util.Log;

public class LogUtil {
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
