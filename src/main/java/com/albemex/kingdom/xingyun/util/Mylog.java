/*
 * Static pass-throughs that hand tag and message unchanged to android.util.Log at debug, error and
 * verbose level.
 */
package com.albemex.kingdom.xingyun.util;

import android.util.Log;

public class Mylog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
