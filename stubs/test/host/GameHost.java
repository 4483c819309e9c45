// The start: plays the host (Android, through Robolectric) and the engine (its Lua bridge).
// It starts the stand-in pay/update server, points the game at it with the "xip" setting,
// launches the game through the manifest's launcher intent and brings it to resumed. Then it
// reads the game's calls from the file named by -Dcalls, one a line: a static method of
// LuaCocos2dxRenderer, HelloLua or DeviceIdentifier with its arguments, as in
// LuaCocos2dxRenderer.showSDKLoginLayer() or HelloLua.getUUIDFromString(abc), or a key (BACK,
// MENU) pressed on the game view. After each line the main looper and the background tasks
// run until they settle. Before the launch it gives the device what a phone has (airplane mode,
// android id, telephony device id, a ready SIM, the game's signing certificate, the clipboard),
// each from a setting of the start. Run it with: mvn test -Dtest=GameHost -Dcalls=FILE
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevan.pay.core.PaySdkManager;
import com.ixbevan.pay.util.AppUtils;
import com.ixbevan.pay.util.ServerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
	private static final String GAME_PACKAGE = "com.albemex.kingdom.xingyun.";
	/** The game as launched last. */
	public static ActivityController<? extends Activity> game;
	private static Dialog shownDialog;

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		PayServer server = startServer(Integer.getInteger("server.port", 0));
		presentDevice();
		launch(launcherIntent());
		reportDialog();
		System.out.println("host: " + game.get().getClass().getSimpleName() + " resumed, PaySdkManager InitState "
				+ PaySdkManager.getInstance().getInitState());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/example.calls")))) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				System.out.println("host> " + line);
				Object result = call(line.trim());
				System.out.println("host< " + (result instanceof byte[] ? Arrays.toString((byte[]) result) : result));
				reportDialog();
				Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (started != null) {
					System.out.println("host: activity started " + started);
				}
			}
		}
		server.stop();
	}

	/** Prints the texts of a dialog the game has newly shown. */
	private static void reportDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
			shownDialog = dialog;
			List<String> texts = new ArrayList<String>();
			collectTexts(dialog.getWindow().getDecorView(), texts);
			System.out.println("host: dialog shown " + texts);
		}
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Starts the stand-in server and saves the "xip" setting that points the game at it. */
	public static PayServer startServer(int port) throws Exception {
		PayServer server = new PayServer(port);
		Application app = RuntimeEnvironment.getApplication();
		ServerHost.saveString(app, "xip", AppUtils.xorBase64Encode("xip", server.host()));
		System.out.println("host: pay server at " + server.host());
		return server;
	}

	/** Gives the device what a phone has, each value from a setting of the start. */
	private static void presentDevice() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Global.putString(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
				System.getProperty("airplane_mode_on", "0"));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
				System.getProperty("android_id", "9a3c5e7f0b1d2e4f"));
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setDeviceId(System.getProperty("device.id", "860000000000001"));
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		telephony.setSimOperator(System.getProperty("sim.operator", "46000"));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(System.getProperty("signature", "game signing certificate").getBytes()) };
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("text", System.getProperty("clipboard", "")));
	}

	public static Intent launcherIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Starts the activity the intent resolves to and brings it to resumed; the native calls start anew. */
	public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
		ShadowLuaCocos2dxRenderer.calls.clear();
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		game = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
		settle();
		return game;
	}

	/** A key name (BACK, MENU) pressed on the game, or a static call of the game's classes. */
	public static Object call(String line) throws Exception {
		if (!line.contains("(")) {
			int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + line);
			game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			settle();
			return null;
		}
		String target = line.substring(0, line.indexOf('('));
		String inside = line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')).trim();
		String[] args = inside.isEmpty() ? new String[0] : inside.split(",", -1);
		Class<?> cls = Class.forName(GAME_PACKAGE + target.substring(0, target.indexOf('.')));
		for (Method method : cls.getDeclaredMethods()) {
			if (method.getName().equals(target.substring(target.indexOf('.') + 1))
					&& Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					values[i] = value(method.getParameterTypes()[i], args[i].trim());
				}
				method.setAccessible(true);
				Object result = method.invoke(null, values);
				settle();
				return result;
			}
		}
		throw new NoSuchMethodException(line);
	}

	private static Object value(Class<?> type, String text) {
		if (type == int.class) {
			return Integer.parseInt(text);
		} else if (type == long.class) {
			return Long.parseLong(text);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(text);
		}
		return text;
	}

	/** Runs the main looper and waits for the background tasks until both are quiet. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0, round = 0; quiet < 3 && round < 1000; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(busy ? 20 : 1);
		}
	}
}
