// Stand-in for the sign-in and billing SDK (com.flamingo.sdk.access): only the members the game calls.
package com.flamingo.sdk.access;

public class GPExitResult {
	public int mResultCode;
}
