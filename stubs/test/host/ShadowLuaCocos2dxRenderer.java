// Stand-in for the engine's native side (libhellolua) as the renderer's native methods see it:
// each call is printed with its arguments and kept for tests. The Lua side answers 1 to BACK.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.albemex.kingdom.xingyun.LuaCocos2dxRenderer", isInAndroidSdk = false)
public class ShadowLuaCocos2dxRenderer {
	/** The native calls since the game was launched, each as name(arg, arg). */
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		System.out.println("native " + call.append(')'));
		calls.add(call.toString());
	}

	@Implementation
	protected static void nativeLoginToWeChatCallback(String openId, String nickname, String headimgurl, String sex) {
		record("nativeLoginToWeChatCallback", openId, nickname, headimgurl, sex);
	}

	@Implementation
	protected static void nativeLoginToWeChatFailedCallback(int errorCode) {
		record("nativeLoginToWeChatFailedCallback", errorCode);
	}

	@Implementation
	protected static void nativeAppDataWeChatCallback(String extInfo, String data) {
		record("nativeAppDataWeChatCallback", extInfo, data);
	}

	@Implementation
	protected static void nativeOnGetLocationCallback(String tag) {
		record("nativeOnGetLocationCallback", tag);
	}

	@Implementation
	protected static void nativeOnShareCallback(int result) {
		record("nativeOnShareCallback", result);
	}

	@Implementation
	protected static void nativeBuyTheDiamondCallback(int statusCode, String result) {
		record("nativeBuyTheDiamondCallback", statusCode, result);
	}

	@Implementation
	protected static int nativeOnKeyCodeBack(String tag) {
		record("nativeOnKeyCodeBack", tag);
		return 1;
	}

	@Implementation
	protected static int nativeOnKeyCodeMenu(String tag) {
		record("nativeOnKeyCodeMenu", tag);
		return 0;
	}

	@Implementation
	protected static void nativeBuyTypeAlipayCallback(String id, String money, int statusCode) {
		record("nativeBuyTypeAlipayCallback", id, money, statusCode);
	}

	@Implementation
	protected static void nativeBuyTypeWXCallback(String id, String money, int statusCode) {
		record("nativeBuyTypeWXCallback", id, money, statusCode);
	}

	@Implementation
	protected static void nativeBuyTypeSDKCallback(String id, String money, int statusCode) {
		record("nativeBuyTypeSDKCallback", id, money, statusCode);
	}

	@Implementation
	protected static void nativeShowSDKLoginLayerCallback(String id) {
		record("nativeShowSDKLoginLayerCallback", id);
	}

	@Implementation
	protected static void nativeLoginOutCallback(String pass) {
		record("nativeLoginOutCallback", pass);
	}

	@Implementation
	protected static void nativeSDKOnExitCallback(String pass) {
		record("nativeSDKOnExitCallback", pass);
	}

	@Implementation
	protected static void nativeOnExitGameCallback(String pass) {
		record("nativeOnExitGameCallback", pass);
	}

	@Implementation
	protected static void nativeOnExit(String exitInfo) {
		record("nativeOnExit", exitInfo);
	}

	@Implementation
	protected static void nativeHandlePushData(String data) {
		record("nativeHandlePushData", data);
	}

	@Implementation
	protected static void nativeHandlePushId(String pushId) {
		record("nativeHandlePushId", pushId);
	}

	@Implementation
	protected static void nativeKeyboardEvent(int keyboardHeight, int screenHeight) {
		record("nativeKeyboardEvent", keyboardHeight, screenHeight);
	}
}
