/*
 * Routes incoming push JSON strings. A message with a recognised "fun" code either opens an alert
 * screen over the running app or, when the app is in the background, becomes a system notification
 * via ExecutePush. A lazily created singleton holds the context used to start that screen.
 */
package com.dravodor.xbl.action;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.dravodor.xbl.ui.act.ActAlert;

public class PushCommandManager {

	public static final int PUSH_FUNLOGIN = -1;
	public static final int PUSH_FUN0 = 0;
	public static final int PUSH_FUN1 = 1;
	public static final int PUSH_FUN2 = 2;

	private static PushCommandManager mInstance;
	private final Context mContext;

	private PushCommandManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Only the first caller's context is kept; later context arguments are ignored.
	 */
	public static PushCommandManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PushCommandManager.class) {
				if (mInstance == null) {
					mInstance = new PushCommandManager(context);
				}
			}
		}
		return mInstance;
	}

	public void analyzeJson(String mJsonStr) {
		try {
			JSONObject mJson = JSON.parseObject(mJsonStr);
			// fastjson's getIntValue yields 0 for a missing key, so a message without "fun" is
			// handled as code 0. Unknown codes fall to default and are dropped.
			int fun = mJson.getIntValue("fun");
			switch (fun) {
			case PUSH_FUNLOGIN:
			case PUSH_FUN0:
			case PUSH_FUN1:
			case PUSH_FUN2:
				// Content codes 0 to 2 honour the PUSH_ENABLE switch (on by default) and broadcast
				// a local change event. Code 0 also raises the NEW_PUSH_MESSAGE flag. The login
				// code -1 skips all of this.
				if (fun == PUSH_FUN0 || fun == PUSH_FUN1 || fun == PUSH_FUN2) {
					boolean mEnable = SharedPreferenceUtil.getInstance()
							.getBoolean("PUSH_ENABLE", true);
					if (!mEnable) {
						return;
					}
					if (fun == PUSH_FUN0) {
						SharedPreferenceUtil.getInstance().setBoolean(
								"NEW_PUSH_MESSAGE", true);
					}
					Intent mIntent = new Intent(
							"ACTION_PUSH_MESSAGE_CHANGE");
					LocalBroadcastManager.getInstance(
							AppContext.mMainContext).sendBroadcast(mIntent);
				}
				if (MDMUtils.isAppInFront()) {
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, ActAlert.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("data", mJsonStr);
					mContext.startActivity(mIntent);
				} else {
					ExecutePush.showNotification(mJson);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
