/*
 * Drives sign-in through the game's renderer entry points, using the SDK object from GPApiFactory
 * and a local PayServer. A login is expected to send exactly one /pm/checktoken request before the
 * game hears the user as xingyun--<uin>. When the saved "xip" host cannot answer, a PayServer on
 * port 80 must take over as backup. When neither answers, the game gets no callback and only logs
 * the failure. Logout, an SDK-side account switch and the MD5 helper are checked on the same
 * setup.
 */
package com.albemex.kingdom.xingyun;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.IGPApi;
import com.ixbevan.pay.util.AppUtils;
import com.ixbevan.pay.util.ServerHost;

import host.GameHost;
import host.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import static host.ShadowLuaCocos2dxRenderer.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in, log out, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The single object that GPApiFactory.getGPApi() hands to the game as well, so getLoginUin()
	 * here is the uin the game was given.
	 */
	private final IGPApi sdk = GPApiFactory.getGPApi();
	private PayServer server;

	@Before
	public void startGame() throws Exception {
		server = GameHost.startServer(0);
		GameHost.launch(GameHost.launcherIntent());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void login() throws Exception {
		LuaCocos2dxRenderer.showSDKLoginLayer();
		// Lets the token check's background request and the main looper finish before anything is
		// asserted.
		GameHost.settle();
	}

	@Test
	public void loginHandsTheCheckedUserToTheGame() throws Exception {
		login();

		assertEquals(Collections.singletonList("nativeShowSDKLoginLayerCallback(xingyun--" + sdk.getLoginUin() + ")"), calls);
		assertEquals(Collections.singletonList("/pm/checktoken"), server.requests);
	}

	@Test
	public void logoutClearsTheUserAndTellsTheGame() throws Exception {
		login();
		calls.clear();

		LuaCocos2dxRenderer.SDKonLogout();
		GameHost.settle();

		assertEquals(Collections.singletonList("nativeLoginOutCallback(000000)"), calls);
		assertFalse(sdk.isLogin());
	}

	@Test
	public void noPayServerOnEitherHostFailsTheLogin() throws Exception {
		// Points the saved host at port 1 on this machine, where nothing listens, so the primary
		// request fails; no server is opened on port 80 in this test, so the backup finds none
		// either.
		ServerHost.saveString(RuntimeEnvironment.getApplication(), "xip", AppUtils.xorBase64Encode("xip", "localhost:1"));

		login();

		assertEquals(Collections.emptyList(), calls);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("登陆失败")));
	}

	@Test
	public void theBackupHostAnswersWhenThePrimaryCannot() throws Exception {
		ServerHost.saveString(RuntimeEnvironment.getApplication(), "xip", AppUtils.xorBase64Encode("xip", "localhost:1"));
		// The backup is reached on port 80 of this machine; stopping it in finally frees the port
		// for later tests even if login throws.
		PayServer backup = new PayServer(80);
		try {
			login();
		} finally {
			backup.stop();
		}

		assertEquals(Collections.singletonList("/pm/checktoken"), backup.requests);
		assertEquals(Collections.singletonList("nativeShowSDKLoginLayerCallback(xingyun--" + sdk.getLoginUin() + ")"), calls);
	}

	@Test
	public void anSdkSwitchOfAccountAfterLoginTellsTheGameTheNewUser() throws Exception {
		login();
		String first = sdk.getLoginUin();
		// A second SDK login moves to the next uin (for example from 10001 to 10002) and tells the
		// game nothing, because its observer is an empty lambda; only the switch event below must
		// make the game report the new user.
		sdk.login(RuntimeEnvironment.getApplication(), result -> { });

		sdk.getSDKInnerEventObserver().onSdkSwitchAccount();
		GameHost.settle();

		assertEquals(Arrays.asList("nativeShowSDKLoginLayerCallback(xingyun--" + first + ")",
				"nativeShowSDKLoginLayerCallback(xingyun--" + sdk.getLoginUin() + ")"), calls);
	}

	@Test
	public void hashTextIsTheMd5HexDigest() {
		// 900150983cd24fb0d6963f7d28e17f72 is the standard MD5 test digest of "abc"; toLowerCase
		// lets hashText return hex in either case.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.hashText("abc").toLowerCase());
	}
}
