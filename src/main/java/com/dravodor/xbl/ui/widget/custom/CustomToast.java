package com.dravodor.xbl.ui.widget.custom;

import android.widget.Toast;

import com.bramezo.sdk.app.AppContext;

/**
 * One toast for the whole app: a new text replaces the one showing instead of queueing behind it.
 */
public class CustomToast {

    private static Toast mToast;

    public static void show(CharSequence text, int duration) {
        if (AppContext.mMainContext == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(AppContext.mMainContext, text, duration);
        mToast.show();
    }
}
