/*
 * Checks the role report and the purchase flow. loginAndReport signs in, sends a role and its
 * extra data through the renderer, then clears calls, so that each test sees only what follows. A
 * purchase is expected to make one /pm/reqorder request for an order numbered from IX and then
 * call IGPApi.buy. setNextPayAnswer chooses buy's answer for that one call, and otherwise buy
 * answers 4, unpaid. Only a paid answer sends PAID to the game. A pending answer (6) while the app
 * is in the background must wait for the next resume.
 */
package com.albemex.kingdom.xingyun;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.IGPApi;
import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.core.LoginManager;

import host.GameHost;
import host.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

import static host.ShadowLuaCocos2dxRenderer.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Role report, buy, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * The game callback expected for the one order each test buys: the order id, then the item id,
	 * then 11, exactly as they must come back from the game.
	 */
	private static final String PAID = "nativeBuyTypeSDKCallback(ORDER-1, com.kingdom.6yjew, 11)";
	private final IGPApi sdk = GPApiFactory.getGPApi();
	private PayServer server;
	private ActivityController<? extends Activity> game;

	@Before
	public void startGame() throws Exception {
		server = GameHost.startServer(0);
		game = GameHost.launch(GameHost.launcherIntent());
		// The SDK object is shared and may still hold a report from an earlier test, which would
		// make the null and type checks meaningless.
		sdk.lastPlayerInfo = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void loginAndReport(int dataType) throws Exception {
		LuaCocos2dxRenderer.showSDKLoginLayer();
		GameHost.settle();
		LuaCocos2dxRenderer.SDKgetuserInfo("role-7", 3, 2, "二区", 100);
		LuaCocos2dxRenderer.SDKsetPlayerExtData(dataType, 10, 0, 1700000000, "勇者");
		GameHost.settle();
		calls.clear();
	}

	private static void buy(String price) throws Exception {
		LuaCocos2dxRenderer.buyTypeSDK("com.kingdom.6yjew", price, "60钻石", "ORDER-1", "60");
		GameHost.settle();
	}

	@Test
	public void theRoleReportIsStoredAndSentToTheSdk() throws Exception {
		loginAndReport(2);

		GPSDKPlayerInfo info = sdk.lastPlayerInfo;
		// dataType 2 must arrive as upload type 101; in the exit test, 4 arrives as 103.
		assertEquals(101, info.mType);
		// Traces both calls of loginAndReport: role-7, VIP 3, server 2, 二区 and balance 100 come
		// from SDKgetuserInfo; level 10 and the name 勇者 come from SDKsetPlayerExtData; the party
		// is expected to default to 无.
		assertEquals("role-7 勇者 10 2 二区 3 无 100.0", info.mPlayerId + " " + info.mPlayerNickName + " " + info.mGameLevel
				+ " " + info.mServerId + " " + info.mServerName + " " + info.mGameVipLevel + " " + info.mPartyName + " " + info.mBalance);
		assertEquals("勇者", LoginManager.getInstance().getGameData().getUserRoleName());

		// a report that gives no balance is uploaded with none
		IXProxy.getInstance().extFunc(game.get(), null, 1002, new Intent().putExtra("ixbevan_roleId", "role-8"));
		assertEquals("role-8 0.0", sdk.lastPlayerInfo.mPlayerId + " " + sdk.lastPlayerInfo.mBalance);
	}

	@Test
	public void aPaidPurchaseOfAServerOrderReachesTheGame() throws Exception {
		loginAndReport(1);
		// 0 makes the next buy answer paid; IGPApi.buy returns to answering 4 right after that one
		// call.
		sdk.setNextPayAnswer(0);

		buy("6");

		assertEquals(Collections.singletonList(PAID), calls);
		GPSDKGamePayment payment = sdk.lastPayment;
		// The price string "6" must reach the SDK as 6.0f; a zero delta demands that exact value.
		assertEquals(6.00f, payment.mItemPrice, 0f);
		assertTrue(payment.mSerialNumber.startsWith("IX"));
		assertEquals("ORDER-1", payment.mReserved);
		// requests[0] is the login's /pm/checktoken, so the sublist from index 1 holds only the
		// purchase's requests, which must be exactly one /pm/reqorder.
		assertEquals(Collections.singletonList("/pm/reqorder"), server.requests.subList(1, server.requests.size()));
	}

	@Test
	public void anUnpaidPurchaseFailsWithItsCodeAndTellsTheGameNothing() throws Exception {
		loginAndReport(1);

		// With no setNextPayAnswer, IGPApi.buy answers its default 4, and the game is expected to
		// write that code into its failure log.
		buy("6");

		assertEquals(Collections.emptyList(), calls);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("支付失败  reason :[4]:")));
	}

	@Test
	public void aPendingPurchaseInTheBackgroundIsReportedOnceOnTheNextResume() throws Exception {
		loginAndReport(1);
		// Robolectric's ActivityManager shadow is told that the only running process is this
		// package, at IMPORTANCE_BACKGROUND, so the game finds itself in the background when the
		// pending answer comes.
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
				game.get().getPackageName(), 1, null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) game.get().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(background));
		sdk.setNextPayAnswer(6);

		buy("6");
		assertEquals(Collections.emptyList(), calls);

		// Two pause and resume rounds: the first resume must report the pending purchase and the
		// second must not report it again, so PAID appears exactly once.
		game.pause().resume();
		game.pause().resume();
		assertEquals(Collections.singletonList(PAID), calls);
	}

	@Test
	public void aPriceThatIsNotWholeAsksNoOrder() throws Exception {
		loginAndReport(1);
		// Counts the requests made so far, which are the login's; a price of 6.5 must add none, so
		// no /pm/reqorder may be sent.
		int asked = server.requests.size();

		buy("6.5");

		assertEquals(asked, server.requests.size());
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void aRoleReportBeforeLoginIsNeitherStoredNorUploaded() throws Exception {
		// Makes sure no user is signed in when the role report arrives.
		LuaCocos2dxRenderer.SDKonLogout();
		LuaCocos2dxRenderer.SDKsetPlayerExtData(1, 10, 0, 1700000000, "勇者");
		GameHost.settle();

		assertNull(LoginManager.getInstance().getGameData());
		assertNull(sdk.lastPlayerInfo);
	}

	@Test
	public void theExitReportIsUploadedAsLeavingAndEndsTheGame() throws Exception {
		// dataType 4 is expected to be uploaded as type 103 and then to finish the activity and
		// kill the process.
		loginAndReport(4);

		assertEquals(103, sdk.lastPlayerInfo.mType);
		assertTrue(game.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
