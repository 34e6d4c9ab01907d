/*
 * Handles push messages on the IntentService worker thread. It reads the "data" extra as a JSON
 * string and passes it to the shared command manager. Any exception, including one from a null
 * intent, is printed and dropped.
 */
package com.dravodor.xbl.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dravodor.xbl.action.PushCommandManager;

public class PushIntentService extends IntentService {
	private static final String TAG = PushIntentService.class.getName();

	public PushIntentService() {
		super("PushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent mIntent) {
		try {
			String intentAction = mIntent.getStringExtra("data");
			Log.i(TAG, "push message:" + intentAction);
			PushCommandManager pcm = PushCommandManager.getInstance(
					getApplicationContext());
			pcm.analyzeJson(intentAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
