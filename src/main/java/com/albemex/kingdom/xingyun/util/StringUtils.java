/*
 * Answers whether the app's own process currently has foreground importance, by scanning the
 * running-process list for an entry named after the package.
 */
package com.albemex.kingdom.xingyun.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class StringUtils {

	/**
	 * True while the activity's process is the one the user is looking at.
	 */
	public static boolean isForeground(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The list can be null; that case and a missing match both give false, and the first
		// matching entry decides the answer.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(activity.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
