// Stand-in for the sign-in and billing SDK (com.flamingo.sdk.access): only the members the game calls.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPApiFactory {
	private static final IGPApi api = new IGPApi();

	public static IGPApi getGPApi() {
		return api;
	}

	public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
		callback.onCallBack(api);
	}
}
