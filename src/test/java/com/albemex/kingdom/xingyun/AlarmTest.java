/*
 * Robolectric tests for the stamina alarm broadcast and the restart alarm. Broadcasts and alarm
 * firings are delivered by idling the main looper, and results are read from the shadow
 * notification, activity and alarm services.
 */
package com.albemex.kingdom.xingyun;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stamina alarm, restart. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The alarm broadcast both checks send; its id 7 is where the notification is later looked up.
	 */
	private Intent stamina() {
		return new Intent("com.albemex.kingdom.xingyun.alarm").putExtra("packageName", app.getPackageName())
				.putExtra("ticker", "体力已满").putExtra("title", "体力").putExtra("text", "体力已回满").putExtra("id", 7);
	}

	@Test
	public void theStaminaAlarmPostsTheNotificationAndShowsTheTipOnlyOverTheLockScreen() {
		app.sendBroadcast(stamina());
		// Idling the main looper delivers the broadcast before the checks run.
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("体力", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("体力已回满", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("体力已满", notification.tickerText);
		// While the device is unlocked, only the notification appears and no activity is started.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Restricted input mode makes the keyguard report locked, so the second broadcast must
		// start WindowDialogActivity with the title and the text passed as "title" and "content".
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		app.sendBroadcast(stamina());
		shadowOf(Looper.getMainLooper()).idle();

		Intent tip = shadowOf(app).getNextStartedActivity();
		assertEquals(WindowDialogActivity.class.getName(), tip.getComponent().getClassName());
		assertEquals("体力", tip.getStringExtra("title"));
		assertEquals("体力已回满", tip.getStringExtra("content"));
	}

	@Test
	public void restartSetsAnAlarmThatStartsTheGameAndCancelRemovesIt() throws Exception {
		GameHost.launch(GameHost.launcherIntent());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Launching already started the game's activity; clearing it makes the next started
		// activity the one the alarm fires.
		shadowOf(app).clearNextStartedActivities();

		long now = ShadowSystem.currentTimeMillis();
		HelloLua.restartAPP(0);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The trigger must land within 500 ms of now plus 1000: now + 1200 passes, now + 1600
		// fails.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 1000) < 500);
		// Sending the scheduled PendingIntent fires the alarm by hand; the relaunched HelloLua
		// must carry FLAG_ACTIVITY_NEW_TASK.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(HelloLua.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		HelloLua.cancelRestartAlarmTimer();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
