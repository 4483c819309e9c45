/*
 * Checks the update check the game makes at launch against a PayServer on port 80 of this machine,
 * with no pay server started. The first request must be /app/update. When latestVersionCode is set
 * to 2, a dialog that cannot be cancelled must appear. Its button must start an ACTION_VIEW intent
 * for the download URL that carries the package name and that version. Each test opens and closes
 * the port-80 server itself.
 */
package com.albemex.kingdom.xingyun;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import host.GameHost;
import host.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at start (update-server.example is this machine in stubs/hosts). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private PayServer updateServer;

	@Before
	public void startServer() throws Exception {
		updateServer = new PayServer(80);
	}

	@After
	public void stopServer() {
		updateServer.stop();
	}

	private static View find(Dialog dialog, String text) {
		ArrayList<View> views = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// views.get(0) throws IndexOutOfBoundsException when no view shows the text, so calling
		// find is itself the check that the text is on screen.
		return views.get(0);
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogWhoseButtonOpensTheUrl() throws Exception {
		// Set before the launch because the check runs at start; the same 2 must appear in the
		// download URL asserted below.
		updateServer.latestVersionCode = 2;
		GameHost.launch(GameHost.launcherIntent());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		find(dialog, "有新版本啦!");
		find(dialog, "立即更新").performClick();

		Application app = RuntimeEnvironment.getApplication();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://update-server.example/download/" + app.getPackageName() + "-2.apk", view.getDataString());
	}

	@Test
	public void noNewerVersionShowsNoDialog() throws Exception {
		GameHost.launch(GameHost.launcherIntent());

		// Index 0 shows that the update check was the first request this server received.
		assertEquals("/app/update", updateServer.requests.get(0));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
