/*
 * Forwards log calls to android.util.Log only when the app's BuildConfig.DEBUG is true.
 */
package com.bramezo.sdk.util;

import android.util.Log;

import com.dravodor.xbl.BuildConfig;

/**
 * 日志, 仅在调试版本输出
 */
public class LogUtil {

	public static boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	public static void d(String tag, String msg) {
		if (isDebug())
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug())
			Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (isDebug())
			Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug())
			Log.e(tag, String.valueOf(msg));
	}
}
