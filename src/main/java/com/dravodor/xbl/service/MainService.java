/*
 * Keeps a background service running. It returns no binder and asks the system to recreate it
 * after it is killed. When destroyed, it broadcasts a restart action scoped to its own package. On
 * API levels below 18, it also runs in the foreground from creation until destruction.
 */
package com.dravodor.xbl.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bramezo.sdk.util.LogUtil;

public class MainService extends Service {
	private final static String TAG = "MainService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.d(TAG, "onCreate");
		super.onCreate();
		if (Build.VERSION.SDK_INT < 18) {
			Notification localNotification = new Notification();
			startForeground(273, localNotification);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system recreate the service after killing it, and pending intents
		// are not redelivered.
		return START_STICKY;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		if (Build.VERSION.SDK_INT < 18) {
			stopForeground(true);
		}
		// The broadcast is sent before super.onDestroy, and its category and package both carry
		// this app's package name.
		Intent localIntent = new Intent("xbl.RESTART");
		localIntent.addCategory(getPackageName());
		localIntent.setPackage(getPackageName()); // reaches the manifest's RestartReceiver
		sendBroadcast(localIntent);
		super.onDestroy();
	}
}
