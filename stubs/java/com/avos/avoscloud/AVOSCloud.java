/* Stand-in for LeanCloud (AVOS Cloud) SDK: initialisation. There is no cloud here; it only keeps
   the application context for the other stand-ins. */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	static Context applicationContext;

	public static void initialize(Context context, String applicationId, String clientKey) {
		applicationContext = context.getApplicationContext();
	}
}
