// Stand-in for the sign-in and billing SDK (com.flamingo.sdk.access): only the members the game calls.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
	public int mInitErrCode;
}
