package com.dravodor.xbl.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts MainService again when it broadcasts "xbl.RESTART" on its way down.
 */
public class RestartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, MainService.class));
	}
}
