/*
 * Reads device details from Android: the Wi-Fi MAC through WifiManager, and the model and
 * manufacturer from Build.
 */
package com.bramezo.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class DeviceUtil {

	/** "" when Wi-Fi or its address cannot be read */
	public static String getWifiMac(Context context) {
		try {
			// The application context is used for the Wi-Fi service; any failure, including a
			// missing service, ends in the empty string.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return StringUtil.doEmpty(info.getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}
}
