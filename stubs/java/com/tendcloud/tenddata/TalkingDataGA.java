// Stand-in for the TalkingData game analytics agent: it logs and records what it is given.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TalkingDataGA {
	public static int sPlatformType;
	public static final List<String> events = new ArrayList<String>();
	private static String deviceId;

	public static void init(Context context, String appId, String channel) {
		record("init " + appId + " " + channel);
	}

	/**
	 * Only records the call, where TalkingData starts a session here.
	 */
	public static void onResume(Activity activity) {
		record("onResume");
	}

	public static void onPause(Activity activity) {
		record("onPause");
	}

	public static String getDeviceId(Context context) {
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
		}
		return deviceId;
	}

	private static void record(String event) {
		Log.d("TalkingDataGA", event);
		events.add(event);
	}
}
