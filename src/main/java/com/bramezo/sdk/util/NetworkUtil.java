/*
 * Reports whether the device has a connected active network, asking the connectivity service of
 * the app-wide context in AppContext, and answers false on any exception.
 */
package com.bramezo.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bramezo.sdk.app.AppContext;

public class NetworkUtil {

	public static boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) AppContext.mMainContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
