// Stand-in for the push agent: it logs what it is given.
package com.ixbevan.push;

import android.app.Activity;
import android.util.Log;

public class APushAgent {
	public static void init(Activity activity) {
		Log.d("APushAgent", "init " + activity.getPackageName());
	}

	public static void setPayChann(Activity activity, String channel) {
		Log.d("APushAgent", "setPayChann " + channel);
	}
}
