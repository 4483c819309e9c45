/*
 * Posts one auto-cancelling notification that opens the named package's launch activity when
 * tapped; the caller's id is both the notification id and the PendingIntent request code, so each
 * id owns one slot.
 */
package com.albemex.kingdom.xingyun;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmNotification {

	/**
	 * Posts the stamina notification under the given id. Tapping it opens the game through the
	 * launch intent of packageName.
	 */
	public static void doNotify(Context context, String packageName, String ticker, String title, String text, int id) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again under an id that is already showing replaces that notification rather than
		// adding a second one.
		nm.notify(id, notification);
	}
}
