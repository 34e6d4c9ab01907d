package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Reports user actions to the third-party statistics service. No such service is configured
 * here, so the actions are only written to the log.
 */
public class ThirdStatisticsUtil {

    private static final String TAG = "ThirdStatisticsUtil";

    /** A list video started playing; the Bundle carries the content "id". */
    public static void onListVideoPlayAction(Context context, Bundle bundle) {
        Log.i(TAG, "list video play: id=" + (bundle == null ? null : bundle.getString("id")));
    }
}
