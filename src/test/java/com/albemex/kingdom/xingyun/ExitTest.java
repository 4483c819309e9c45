/*
 * Checks how the game is left. A BACK press while signed in goes to the game's native key handler
 * and then to nativeSDKOnExitCallback, with the activity and the process left alive. While signed
 * out, the same press finishes the activity and kills the process. MENU only reaches the native
 * handler. Each test gets a fresh PayServer and game in @Before and stops the server afterwards.
 * ShadowLuaCocos2dxRenderer.calls collects the native calls, so a test clears it after setup steps
 * whose calls it does not compare.
 */
package com.albemex.kingdom.xingyun;

import android.app.Activity;

import com.flamingo.sdk.access.GPApiFactory;

import host.GameHost;
import host.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;

import static host.ShadowLuaCocos2dxRenderer.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Exit through BACK, clickReturnBtn and OnExitGameEnter; MENU. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	private PayServer server;
	private Activity game;

	@Before
	public void startGame() throws Exception {
		server = GameHost.startServer(0);
		game = GameHost.launch(GameHost.launcherIntent()).get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * True once ShadowProcess has recorded a kill of this process's own pid; Robolectric records
	 * such a kill and the JVM keeps running.
	 */
	private static boolean killed() {
		return ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	@Test
	public void backWhileLoggedInHandsTheExitToTheGame() throws Exception {
		GameHost.call("LuaCocos2dxRenderer.showSDKLoginLayer()");
		// Drops the login callback so that the list holds only what the BACK press causes.
		calls.clear();

		GameHost.call("BACK");

		assertEquals(Arrays.asList("nativeOnKeyCodeBack(KEYCODE_BACK)", "nativeSDKOnExitCallback(000000)"), calls);
		assertFalse(game.isFinishing());
		assertFalse(killed());
	}

	@Test
	public void backWhileLoggedOutEndsTheGame() throws Exception {
		GameHost.call("LuaCocos2dxRenderer.SDKonLogout()");
		calls.clear();

		GameHost.call("BACK");

		assertEquals(Collections.singletonList("nativeOnKeyCodeBack(KEYCODE_BACK)"), calls);
		assertTrue(game.isFinishing());
		assertTrue(killed());
	}

	@Test
	public void menuReachesTheGame() throws Exception {
		// No clear is needed here, because GameHost.launch empties calls and nothing runs between
		// the launch and the key press.
		GameHost.call("MENU");

		assertEquals(Collections.singletonList("nativeOnKeyCodeMenu(KEYCODE_MENU)"), calls);
		assertFalse(game.isFinishing());
	}

	@Test
	public void onExitGameEnterWhileLoggedOutEndsTheGameWithoutAskingTheSdk() throws Exception {
		GameHost.call("LuaCocos2dxRenderer.SDKonLogout()");
		// exitCount rises on every IGPApi.exit call, so reading it first lets the assertion show
		// that OnExitGameEnter asked the SDK nothing.
		int asked = GPApiFactory.getGPApi().exitCount;

		HelloLua.OnExitGameEnter();

		assertEquals(asked, GPApiFactory.getGPApi().exitCount);
		assertTrue(game.isFinishing());
		assertTrue(killed());
	}
}
