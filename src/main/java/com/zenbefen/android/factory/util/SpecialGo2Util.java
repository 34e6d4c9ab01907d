package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Switches to another app of the platform, named by its uuid (its package name on the device).
 */
public class SpecialGo2Util {

    /** Starts the app's launcher screen; nothing happens when that app is not installed. */
    public static void appSwitchByUuid(Context context, String uuid) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(uuid);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
