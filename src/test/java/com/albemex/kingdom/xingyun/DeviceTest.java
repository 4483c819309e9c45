/*
 * Robolectric tests of the device queries that HelloLua and DeviceIdentifier answer, and of the
 * HelloLua callbacks that forward results to native code. The network and SIM helpers feed fixed
 * states through shadows, and native calls are read as strings from the shadow renderer's calls
 * list.
 */
package com.albemex.kingdom.xingyun;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static host.ShadowLuaCocos2dxRenderer.calls;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Device and app queries, results to the game. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private static NetworkInfo network(int type) {
		// Builds a connected, available network of the given type for the connectivity shadow.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	private static int sim(String operator) {
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
		// The SIM must read as ready for the operator code to count; the helper returns the
		// resulting getSimState.
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		telephony.setSimOperator(operator);
		return DeviceIdentifier.getSimState();
	}

	@Test
	public void theDeviceQueriesAnswerFromTheDevice() throws Exception {
		Context game = GameHost.launch(GameHost.launcherIntent()).get();

		// an empty channel asset gives the channel "" and still an identifier
		File apk = new File(game.getCacheDir(), "empty-channel.apk");
		// An APK whose only entry is an empty assets/ext_id, so the channel asset exists but has
		// no content.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/ext_id"));
		}
		AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
		ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
		Resources resources = new Resources(assets, game.getResources().getDisplayMetrics(), game.getResources().getConfiguration());
		// Swapping mainActivityContext makes the device code read assets from that APK; the
		// context is restored right after.
		HelloLua.mainActivityContext = new ContextWrapper(game) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
		assertEquals("", DeviceIdentifier.getChannel());
		String emptyChannel = DeviceIdentifier.getDeviceIdnetifier2();
		// Round-tripping through UUID.fromString requires a canonical UUID string, even with an
		// empty channel.
		assertEquals(emptyChannel, UUID.fromString(emptyChannel).toString());
		HelloLua.mainActivityContext = game;

		// Repeated calls must return the same identifiers.
		assertEquals(DeviceIdentifier.getDeviceIdnetifier2(), DeviceIdentifier.getDeviceIdnetifier2());
		assertEquals(DeviceIdentifier.genUUID(), DeviceIdentifier.genUUID());
		// UUID.nameUUIDFromBytes gives the MD5-based, version 3 UUID of the string's bytes.
		String expected = UUID.nameUUIDFromBytes("account-1".getBytes()).toString();
		assertEquals(expected, GameHost.call("HelloLua.getUUIDFromString(account-1)"));
		// After getUUIDFromString("account-1"), getDeviceIdnetifier is expected to return that
		// same UUID.
		assertEquals(expected, DeviceIdentifier.getDeviceIdnetifier());
		assertEquals("default", GameHost.call("DeviceIdentifier.getChannel()"));
		assertEquals("1.0", HelloLua.getAndroidVersion());

		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		// Network state codes: WIFI gives 2, MOBILE gives 1, and no active network gives 0.
		assertEquals(2, HelloLua.getCurrentNetworkState());
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertEquals(1, HelloLua.getCurrentNetworkState());
		connectivity.setActiveNetworkInfo(null);
		assertEquals(0, HelloLua.getCurrentNetworkState());

		// Operator codes map as asserted: "46007" to 1, "46001" to 2, "46003" to 3, and any other,
		// such as "31026", to 0; an absent SIM gives -1.
		assertEquals(Arrays.asList(1, 2, 3, 0), Arrays.asList(sim("46007"), sim("46001"), sim("46003"), sim("31026")));
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(-1, DeviceIdentifier.getSimState());

		Settings.Global.putInt(game.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		// Airplane mode is read from Settings.Global and returned as its 0 or 1 value.
		assertEquals(1, DeviceIdentifier.getDeviceAirPlaneSetting());
		Settings.Global.putInt(game.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		assertEquals(0, DeviceIdentifier.getDeviceAirPlaneSetting());

		// An empty clipboard reads as "", and the plain-text clip then comes back verbatim.
		assertEquals("", HelloLua.getPasteboardText());
		((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", "GIFT-2024"));
		assertEquals("GIFT-2024", HelloLua.getPasteboardText());
	}

	@Test
	public void eachResultReachesItsNativeCallbackWithItsArguments() throws Exception {
		// The launch extras supply the values that the app-data callback delivers.
		GameHost.launch(GameHost.launcherIntent()
				.putExtra("WECHAT_APPDATA_EXTINFO", "ext-info")
				.putExtra("WECHAT_APPDATA_FILEPATH", "/sdcard/app.dat"));

		HelloLua.callNativeOnGetLocationCallback("wuhan");
		HelloLua.callNativeOnShareCallback(1);
		HelloLua.callNativeLoginToWeChatCallback("open-1", "nick", "http://img/1", "2");
		HelloLua.callNativeLoginToWeChatFailedCallback(3);
		HelloLua.callNativeBuyTypeWXCallback("out-1", "trade-1", 0);
		HelloLua.callNativeHandlePushData("push-data");
		HelloLua.callNativeHandlePushId("push-id");
		HelloLua.callNativeAppDataWeChatCallback();
		HelloLua.callNativeAppDataWeChatCallback();

		// The order must match the calls. Failed-login code 3 arrives as -1, and the app-data
		// callback delivers the launch extras once, then empty strings.
		assertEquals(Arrays.asList("nativeOnGetLocationCallback(wuhan)", "nativeOnShareCallback(1)",
				"nativeLoginToWeChatCallback(open-1, nick, http://img/1, 2)", "nativeLoginToWeChatFailedCallback(-1)",
				"nativeBuyTypeWXCallback(out-1, trade-1, 0)", "nativeHandlePushData(push-data)", "nativeHandlePushId(push-id)",
				"nativeAppDataWeChatCallback(ext-info, /sdcard/app.dat)", "nativeAppDataWeChatCallback(, )"), calls);
	}
}
