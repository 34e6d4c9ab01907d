/*
 * Gathers device and app helpers that read screen metrics, storage folders, device ids, package
 * versions and foreground state. Several methods use the static AppContext.mMainContext, which
 * must be set before they are called. initScreenSize must run once with an Activity before the
 * three screen fields are read.
 */
package com.bramezo.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bramezo.sdk.app.AppContext;

import java.io.File;
import java.util.List;

/**
 * 设备与应用工具
 */
public class MDMUtils {
	public static int mScreenWidth;
	public static int mScreenHeight;
	public static int mStatusBarHeight;

	public static void initScreenSize(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// status_bar_height is looked up by name in the android package; when it is absent, the id
		// is 0 and the height stays 0.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		mStatusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(float dipValue) {
		float scale = AppContext.mMainContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel, e.g. 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The app's root folder on external storage (internal files when there is none), ending in "/". */
	public static String getAppSDRootDir() {
		// getExternalFilesDir returns null when external storage is unavailable, so internal files
		// are used instead.
		File root = AppContext.mMainContext.getExternalFilesDir(null);
		if (root == null)
			root = AppContext.mMainContext.getFilesDir();
		root.mkdirs();
		return root.getAbsolutePath() + File.separator;
	}

	/** A created folder under the app's root, ending in "/". */
	public static String getFolderDir(String name) {
		File dir = new File(getAppSDRootDir() + name);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	public static boolean checkUrl(String url) {
		// Only the scheme prefix is checked, and the check is case-sensitive.
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/** The device id, or Android's id when the device id cannot be read. */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			// Any exception here, such as a missing permission, leaves imei null so that the
			// Android id is used.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		if (StringUtil.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return StringUtil.doEmpty(imei);
	}

	public static String getIMSI(Context context) {
		try {
			return StringUtil.doEmpty(
					((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	/** versionName of an installed package, "" when it is not installed. */
	public static String getVersion(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return StringUtil.doEmpty(info.versionName);
		} catch (Exception e) {
			return "";
		}
	}

	/** &gt;0 when version1 is newer, &lt;0 when older, 0 when equal ("1.2.10" &gt; "1.2.9"). */
	public static int compareVersion(String version1, String version2) {
		// Missing or non-numeric parts count as 0, so "1.2" equals "1.2.0" and "1.a" equals "1.0".
		String[] a = StringUtil.doEmpty(version1).split("\\.");
		String[] b = StringUtil.doEmpty(version2).split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y)
				return x > y ? 1 : -1;
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isAppInFront() {
		try {
			ActivityManager am = (ActivityManager) AppContext.mMainContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			for (int i = 0; processes != null && i < processes.size(); i++) {
				ActivityManager.RunningAppProcessInfo process = processes.get(i);
				// Only the process named exactly as the package is checked; other processes of the
				// app are ignored, and not finding it gives false.
				if (process.processName.equals(AppContext.mMainContext.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isScreenOn() {
		PowerManager pm = (PowerManager) AppContext.mMainContext.getSystemService(Context.POWER_SERVICE);
		// isInteractive is true while the device is awake for user interaction.
		return pm.isInteractive();
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
