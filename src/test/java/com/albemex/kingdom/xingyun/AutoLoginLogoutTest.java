/*
 * Drives the auto-login helper from AutoLoginTest, then an SDK logout and its logout event, and
 * checks what the first login press delivers.
 */
package com.albemex.kingdom.xingyun;

import com.flamingo.sdk.access.IGPApi;

import host.GameHost;
import host.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static host.ShadowLuaCocos2dxRenderer.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** An SDK logout before the player first presses login drops the kept login (a process of its own). */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginLogoutTest {

	@Test
	public void aLogoutBeforeTheFirstPressMakesThatPressLogInThroughTheSdk() throws Exception {
		PayServer server = GameHost.startServer(0);
		IGPApi sdk = AutoLoginTest.loginBeforeTheFirstPress();
		String kept = sdk.getLoginUin();
		sdk.logout();
		// Both the logout call and the observer event are fired, followed by settle so the queued
		// work finishes.
		sdk.getSDKInnerEventObserver().onSdkLogout();
		GameHost.settle();

		LuaCocos2dxRenderer.showSDKLoginLayer();
		GameHost.settle();

		// The press hands over the new uin once; it differs from the kept one and costs a second
		// pay-server request.
		assertEquals(Collections.singletonList("nativeShowSDKLoginLayerCallback(xingyun--" + sdk.getLoginUin() + ")"), calls);
		assertNotEquals(kept, sdk.getLoginUin());
		assertEquals(2, server.requests.size());
		server.stop();
	}
}
