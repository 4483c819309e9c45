package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device settings and ids the game reads.
 */
public class Stack {

	/**
	 * A secure setting, or the global one of that name (airplane mode lives there).
	 */
	public static String systemGetString(ContentResolver resolver, String name) {
		String value = Settings.Secure.getString(resolver, name);
		if (value == null) {
			value = Settings.Global.getString(resolver, name);
		}
		return value;
	}

	public static String getDeviceId(TelephonyManager tm) {
		return tm.getDeviceId();
	}
}
