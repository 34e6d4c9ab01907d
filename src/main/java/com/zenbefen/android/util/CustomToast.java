package com.zenbefen.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts. The type (0 plain, 100 network, 101 failure, 102 success) only picks the wording's
 * tone in the real app; every type shows the text.
 */
public class CustomToast {
    public static final int NORMAL = 0;
    public static final int NETWORK = 100;
    public static final int FAILURE = 101;
    public static final int SUCCESS = 102;

    public static void showToast(Context context, String message) {
        showToast(context, message, NORMAL);
    }

    public static void showToast(Context context, String message, int type) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int type) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId), type);
    }
}
