package com.albemex.kingdom.xingyun;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.IGPApi;

import host.GameHost;
import host.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static host.ShadowLuaCocos2dxRenderer.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J3: a login that succeeds before the player first presses login (a process of its own). */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	@Test
	public void aLoginBeforeTheFirstPressIsKeptAndHandedOverOnceOnThatPress() throws Exception {
		PayServer server = GameHost.startServer(0);
		GameHost.launch(GameHost.launcherIntent());
		IGPApi sdk = GPApiFactory.getGPApi();
		sdk.login(RuntimeEnvironment.getApplication(), result -> { });
		sdk.getSDKInnerEventObserver().onSdkSwitchAccount();
		GameHost.settle();
		assertEquals(Collections.emptyList(), calls);

		LuaCocos2dxRenderer.showSDKLoginLayer();
		GameHost.settle();
		String id = "nativeShowSDKLoginLayerCallback(xingyun--" + sdk.getLoginUin() + ")";
		assertEquals(Collections.singletonList(id), calls);
		assertEquals(1, server.requests.size());
		Field uid = HelloLua.class.getDeclaredField("SDK_uid");
		uid.setAccessible(true);
		assertNull(uid.get(null));

		// handed over once: the next press asks the pay server again
		LuaCocos2dxRenderer.showSDKLoginLayer();
		GameHost.settle();
		assertEquals(Arrays.asList(id, id), calls);
		assertEquals(2, server.requests.size());
		server.stop();
	}
}
