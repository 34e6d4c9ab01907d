/* Stand-in for the product's cloud statistics service: the real one sends content clicks and
 * watch durations to an analytics cloud that cannot be had here; this one only logs them. */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;
import android.util.Log;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;

public class CloudStatisticsUtil {
    private static final String TAG = "CloudStatistics";

    public static void sendContent(Context context, CloudStatisticsShareBean bean, String event) {
        Log.d(TAG, event + " " + (bean == null ? "" : bean.getModule_id() + "/" + bean.getId()));
    }

    public static void sendDuraContent(Context context, String siteId, String id, String contentFromId, String title,
                                       String columnId, String columnName, String bundleId, String event,
                                       String seconds, String contentType) {
        Log.d(TAG, event + " " + bundleId + "/" + id + " " + seconds + "s");
    }
}
