/* Stand-in for the product's news-report statistics service (HGLNewsReport): the real one sends
 * reading and click reports to an analytics cloud that cannot be had here; this one only logs them. */
package com.zenbefen.android.statistics;

import android.util.Log;

import java.util.Map;

public class HGLNewsReport {
    private static final String TAG = "HGLNewsReport";

    public static void sendNewsReportWithDict(Map<String, String> params) {
        Log.d(TAG, "report " + params);
    }

    public static void sendNewsReportByPlat(Map<String, String> params, String plat) {
        Log.d(TAG, "report to " + plat + " " + params);
    }

    public static void setExtraDatas(Map<String, String> extras) {
        Log.d(TAG, "extras " + extras);
    }
}
