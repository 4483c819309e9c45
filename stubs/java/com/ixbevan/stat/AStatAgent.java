// Stand-in for the statistics agent: it logs and records what it is given.
package com.ixbevan.stat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AStatAgent {
	public static final List<String> events = new ArrayList<String>();

	public static void setInitType(Context context, String type, String extra) {
		record("setInitType " + type);
	}

	public static void setDebug(boolean debug) {
	}

	public static void setpaySdkInfo(Context context, String sdkVersion, String payChannel, String appChannel, String extra) {
		record("setpaySdkInfo " + sdkVersion + " " + payChannel + " " + appChannel);
	}

	public static void init(Context context) {
		record("init");
	}

	public static void event(Context context, String name, Map<String, String> params) {
		record("event " + name + " " + params);
	}

	public static void OnExit(int code) {
		record("OnExit " + code);
	}

	public static void setQid(Context context, String userId, String appKey) {
		record("setQid " + userId);
	}

	public static void player(String userId, String nickName, int age, int gender, String channel, String a, String b, String c) {
		record("player " + userId + " " + nickName);
	}

	private static void record(String event) {
		Log.d("AStatAgent", event);
		events.add(event);
	}
}
