/*
 * Hosts one AlertDialog built from the launching intent's "title" and "content" extras, and
 * finishes when that dialog is dismissed, whether by OK (its null listener still dismisses) or by
 * back.
 */
package com.albemex.kingdom.xingyun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Shows the stamina tip with its title and content over the lock screen; closes when the tip is
 * dismissed.
 */
public class WindowDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this window appear above the keyguard and turns the screen on when it starts.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getIntent().getStringExtra("title"))
				.setMessage(getIntent().getStringExtra("content"))
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
