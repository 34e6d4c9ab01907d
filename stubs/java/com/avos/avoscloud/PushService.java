/* Stand-in for LeanCloud (AVOS Cloud) push service. No push cloud is reachable here: it keeps the
   activity a tapped default notification would open, and deliver() hands a push message to the
   app the way the service does, starting the app's service declared for ACTION_PUSH with the
   message in its "data" extra. */
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public class PushService extends Service {
	private static Class<? extends Activity> defaultPushCallback;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}

	public static final String ACTION_PUSH = "com.avos.avoscloud.PUSH";

	public static void deliver(Context context, String data) {
		Intent intent = new Intent(ACTION_PUSH).setPackage(context.getPackageName()).putExtra("data", data);
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
		if (!found.isEmpty()) {
			intent.setClassName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
		}
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
