/*
 * Checks what the launch and the lifecycle do. A launch must leave PaySdkManager in SUCCESS, keep
 * the two WeChat extras on HelloLua and register the game's listener for SDK events. Pause and
 * resume must reach TalkingDataGA and log the extFunc codes 12 and 11. Resume must also restore
 * the immersive system-UI flags. Each test launches its own game and reads the results from
 * ShadowLog, the recorded analytics events and the decor view.
 */
package com.albemex.kingdom.xingyun;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.flamingo.sdk.access.GPApiFactory;
import com.ixbevan.pay.core.PaySdkManager;
import com.tendcloud.tenddata.TalkingDataGA;

import host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Start, lifecycle to the SDK, immersive mode and the two flags. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The full set of system-UI flags expected after a resume or after hideNavigationBarimpl; the
	 * assertions test for equality, so one bit too many or too few fails.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	/**
	 * Searches every log message written so far; logs are not cleared between steps, so a match
	 * may come from any earlier point of the test.
	 */
	private static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void launchInitialisesTheSdkSetsTheUserListenerAndKeepsTheWeChatAppData() throws Exception {
		GameHost.launch(GameHost.launcherIntent()
				.putExtra("WECHAT_APPDATA_EXTINFO", "ext-info")
				.putExtra("WECHAT_APPDATA_FILEPATH", "/sdcard/app.dat"));

		assertEquals(PaySdkManager.InitState.SUCCESS, PaySdkManager.getInstance().getInitState());
		assertEquals("ext-info", HelloLua.APP_ExtInfo);
		assertEquals("/sdcard/app.dat", HelloLua.APP_DATAPath);
		// the SDK's own logout reaches the game's user listener
		GPApiFactory.getGPApi().getSDKInnerEventObserver().onSdkLogout();
		assertTrue(logged("注销登陆成功"));
	}

	@Test
	public void pauseAndResumeReachTheSdkAndTheAnalyticsAndResumeHidesTheBars() throws Exception {
		ActivityController<? extends Activity> game = GameHost.launch(GameHost.launcherIntent());
		View decor = game.get().getWindow().getDecorView();
		// Drops what the launch recorded, so that only this pause and resume are compared.
		TalkingDataGA.events.clear();

		game.pause();
		// Clearing the flags between pause and resume lets the last assertion show that resume
		// itself sets them again.
		decor.setSystemUiVisibility(0);
		game.resume();

		assertEquals(Arrays.asList("onPause", "onResume"), TalkingDataGA.events);
		assertTrue(logged("extFunc code: 12") && logged("extFunc code: 11"));
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
	}

	@Test
	public void hideNavigationBarimplSetsTheImmersiveFlagsAndTheTwoSdkFlagsAreOnlyLogged() throws Exception {
		Activity game = GameHost.launch(GameHost.launcherIntent()).get();
		View decor = game.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);

		// These two calls are expected only to log their values, with an argument of 2 logging
		// flag = false; the visibility still being 0 shows they set no flags.
		LuaCocos2dxRenderer.SetSDKPro(30);
		LuaCocos2dxRenderer.UseSelfSDK(2);
		GameHost.settle();
		assertTrue(logged("pro = 30") && logged("flag = false"));
		assertEquals(0, decor.getSystemUiVisibility());

		LuaCocos2dxRenderer.hideNavigationBarimpl();
		GameHost.settle();
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
		// FLAG_KEEP_SCREEN_ON must be on the window too; the mask keeps only that bit.
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
