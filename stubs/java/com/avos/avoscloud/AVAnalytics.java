/* Stand-in for LeanCloud (AVOS Cloud) statistics: page and event counts. Nothing is sent; events
   are only written to the log. */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AVAnalytics {
	private static final String TAG = "AVAnalytics";

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, eventId + ":" + label);
	}
}
