/*
 * Keeps a process-wide list of live activities and a few helpers that act on it and on the
 * notification tray. BaseActivity adds itself in onCreate and removes itself in onDestroy, so the
 * list holds every BaseActivity that has not been destroyed. The notification helpers use
 * AppContext.mMainContext, which must be set before they run.
 */
package com.bramezo.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.bramezo.sdk.app.AppContext;

import java.util.LinkedList;
import java.util.List;

public class ActivityUtil {

	/**
	 * Static, so it outlives single screens; entries leave only through removeActivity or exit.
	 */
	private static List<Activity> mList = new LinkedList<Activity>();

	public final static void addActivity(Activity activity) {
		mList.add(activity);
	}

	public final static void removeActivity(Activity activity) {
		mList.remove(activity);
	}

	/**
	 * Matches by class name, so every open instance of the given class survives and all other
	 * activities are finished.
	 */
	public final static void finishOtherActity(Class<?> mActivity) {
		for (Activity activity : mList) {
			if (activity != null) {
				if (!mActivity.getName().equals(activity.getClass().getName())) {
					// finish only schedules destruction, so removal through onDestroy happens
					// after this loop rather than during it.
					activity.finish();
				}
			}
		}
	}

	public final static void exit() {
		clearNotificaction();
		for (Activity activity : mList) {
			if (activity != null)
				activity.finish();
		}
		// Empties the list at once, because the pending onDestroy calls will find nothing to
		// remove.
		mList.clear();
	}

	public final static void clearNotificaction() {
		NotificationManager manager = (NotificationManager) AppContext.mMainContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	public final static void clearNotificaction(int id) {
		NotificationManager manager = (NotificationManager) AppContext.mMainContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}

}
