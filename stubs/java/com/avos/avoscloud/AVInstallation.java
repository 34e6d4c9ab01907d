/* Stand-in for LeanCloud (AVOS Cloud) push installation: this device's record in the push cloud.
   Kept locally: the installation id is made on the first save and kept in the app's preferences
   with the fields put on it; saves succeed at once. */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AVInstallation {
	private static final String PREFS = "avos_installation";
	private static final AVInstallation current = new AVInstallation();

	public static AVInstallation getCurrentInstallation() {
		return current;
	}

	private SharedPreferences prefs() {
		return AVOSCloud.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getInstallationId() {
		return AVOSCloud.applicationContext == null ? null : prefs().getString("installationId", null);
	}

	public void put(String key, Object value) {
		prefs().edit().putString(key, String.valueOf(value)).commit();
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	public void saveInBackground(final SaveCallback callback) {
		if (AVOSCloud.applicationContext != null && getInstallationId() == null) {
			prefs().edit().putString("installationId", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		if (callback != null) {
			final AVException error = AVOSCloud.applicationContext == null
					? new AVException(AVException.NOT_INITIALIZED, "AVOSCloud not initialized") : null;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.done(error);
				}
			});
		}
	}

	public void saveEventually(SaveCallback callback) {
		saveInBackground(callback);
	}
}
