/* Stand-in for LeanCloud (AVOS Cloud) push service. No push cloud is reachable here, so it only
   keeps the activity a tapped default notification would open; no message ever arrives. */
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	private static Class<? extends Activity> defaultPushCallback;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
