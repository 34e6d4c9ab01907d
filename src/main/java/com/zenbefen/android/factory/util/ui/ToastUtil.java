/*
 * Shows a message as a toast through CustomToast in its NORMAL style.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;

import com.zenbefen.android.util.CustomToast;

public class ToastUtil {
    public static void showToast(Context context, String message) {
        CustomToast.showToast(context, message, CustomToast.NORMAL);
    }
}
