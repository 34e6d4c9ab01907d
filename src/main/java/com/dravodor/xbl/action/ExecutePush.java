/*
 * Builds and posts a system notification from a parsed push message. The message's "fun" code, and
 * for news pushes its "open" type, decides which screen a tap opens. PushCommandManager calls it
 * when the app is not in the foreground. Each call rebuilds the shared static notification and
 * posts it under the fixed ID 0, so a newer push replaces the one still shown rather than
 * stacking.
 */
package com.dravodor.xbl.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.app.AppContext;
import com.dravodor.xbl.R;
import com.dravodor.xbl.ui.act.ActImageNews;
import com.dravodor.xbl.ui.act.ActLogin;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.act.ActVideoNewsDetails;
import com.dravodor.xbl.ui.act.NewsDetailActivity;

import java.util.Random;

public class ExecutePush {

	private static final Random random = new Random(System.currentTimeMillis());
	private static Notification mNotification;
	private static final long hour = 24 * 60 * 60 * 1000;

	public static void showNotification(JSONObject mJson) {
		try {
			int notifyID = 0;
			String title = mJson.getString("title");
			String text = mJson.getString("alert");
			int fun = mJson.getIntValue("fun");
			String open = mJson.getString("open");
			NotificationManager nm = (NotificationManager) AppContext.mMainContext
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Codes map to targets: -1 opens the login screen, 0 and 2 open the main screen, and 1
			// opens a news detail screen chosen by "open". A code outside these leaves the intent
			// without a target class.
			if (fun == PushCommandManager.PUSH_FUNLOGIN) {
				intent.setClass(AppContext.mMainContext, ActLogin.class);
			} else if (fun == PushCommandManager.PUSH_FUN0) {
				// 开启界面
				intent.setClass(AppContext.mMainContext, ActMain.class);
			} else if (fun == PushCommandManager.PUSH_FUN1) {

				if ("IMAGES".equals(open)) {
					intent.setClass(AppContext.mMainContext,ActImageNews.class);
				}else if("VIDEO".equals(open)){
					intent.setClass(AppContext.mMainContext,ActVideoNewsDetails.class);
				} else {
					intent.setClass(AppContext.mMainContext,NewsDetailActivity.class);
				}

				// News screens receive the push title text, the article "id" (0 when the message
				// has none) and isPush set to true.
				intent.putExtra("title",AppContext.mMainContext.getString(R.string.push_title));
				long ID = mJson.getLongValue("id");
				intent.putExtra("ID", ID);
				intent.putExtra("isPush", true);

			} else if (fun == PushCommandManager.PUSH_FUN2) {
				// 打开指定页面
				intent.setClass(AppContext.mMainContext, ActMain.class);
				intent.putExtra("isPush", true);
			}
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
			// extras, matching the single notification ID.
			PendingIntent pintent = PendingIntent.getActivity(
					AppContext.mMainContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder builder = new Notification.Builder(AppContext.mMainContext)
					.setContentTitle(title).setContentText(text).setContentIntent(pintent);
			if (android.os.Build.VERSION.SDK_INT >= 26) { // a channel is required from API 26
				nm.createNotificationChannel(new android.app.NotificationChannel("push", AppContext.mMainContext
						.getString(R.string.push_title), NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId("push");
			}
			mNotification = builder.build();
			mNotification.icon = R.drawable.ic_launcher;
			mNotification.tickerText = text;
			// Default sound plays when the notification is posted, and auto-cancel removes it once
			// tapped.
			mNotification.defaults |= Notification.DEFAULT_SOUND;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			nm.notify(notifyID, mNotification);
		} catch (Exception e) {
			// Any failure, such as a missing key in the message or an unavailable service, is only
			// logged, and no notification appears.
			e.printStackTrace();
		}
	}

}
