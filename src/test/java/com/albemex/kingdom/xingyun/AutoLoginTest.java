/*
 * Shared helper and test for a login completed before the first press, checked through the
 * recorded native calls and the pay-server request count.
 */
package com.albemex.kingdom.xingyun;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.IGPApi;

import host.GameHost;
import host.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static host.ShadowLuaCocos2dxRenderer.calls;
import static org.junit.Assert.assertEquals;

/** A login that succeeds before the player first presses login (a process of its own). */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	/** Launches the game; the SDK logs in and reports it before the player presses login. */
	static IGPApi loginBeforeTheFirstPress() throws Exception {
		GameHost.launch(GameHost.launcherIntent());
		IGPApi sdk = GPApiFactory.getGPApi();
		// The login callback is ignored; the switch-account event follows, and settle lets the
		// resulting work run.
		sdk.login(RuntimeEnvironment.getApplication(), result -> { });
		sdk.getSDKInnerEventObserver().onSdkSwitchAccount();
		GameHost.settle();
		return sdk;
	}

	@Test
	public void aLoginBeforeTheFirstPressIsKeptAndHandedOverOnceOnThatPress() throws Exception {
		PayServer server = GameHost.startServer(0);
		IGPApi sdk = loginBeforeTheFirstPress();
		// No native call before the press shows the login is held back, not yet delivered.
		assertEquals(Collections.emptyList(), calls);

		LuaCocos2dxRenderer.showSDKLoginLayer();
		GameHost.settle();
		String id = "nativeShowSDKLoginLayerCallback(xingyun--" + sdk.getLoginUin() + ")";
		assertEquals(Collections.singletonList(id), calls);
		// One pay-server request covers both the automatic login and this handover.
		assertEquals(1, server.requests.size());

		// the player it hands over is logged in: BACK hands the exit to the game
		calls.clear();
		GameHost.call("BACK");
		// A logged-in BACK yields the key callback first, then the exit callback with "000000".
		assertEquals(Arrays.asList("nativeOnKeyCodeBack(KEYCODE_BACK)", "nativeSDKOnExitCallback(000000)"), calls);
		calls.clear();

		// handed over once: the next press asks the pay server again
		LuaCocos2dxRenderer.showSDKLoginLayer();
		GameHost.settle();
		assertEquals(Collections.singletonList(id), calls);
		// The second press gives the same id but a second request, so the kept login was used only
		// once.
		assertEquals(2, server.requests.size());
		server.stop();
	}
}
