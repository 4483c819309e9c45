/*
 * Handles two custom broadcast actions. On the alarm action it reads notification fields from the
 * extras and posts them through AlarmNotification.doNotify. If the keyguard is in restricted input
 * mode, it also opens WindowDialogActivity with the title and text. On the restart action it
 * starts the app's own launch intent again.
 */
package com.albemex.kingdom.xingyun;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.albemex.kingdom.xingyun.util.Mylog;

public class GameBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Mylog.v("StaminaNotification", "GameBroadcastReceiver onReceive action : " + intent.getAction());
		if (intent.getAction().equals("com.albemex.kingdom.xingyun.alarm")) {
			Mylog.v("StaminaNotification", "GameBroadcastReceiver onReceive");

			// The alarm intent must carry extras; a missing "id" reads as 0 through Bundle.getInt.
			Bundle localBundle = intent.getExtras();
			localBundle.getInt("flag");

			String packageName = localBundle.getString("packageName");
			String ticker = localBundle.getString("ticker");
			String title = localBundle.getString("title");
			String text = localBundle.getString("text");
			int id = localBundle.getInt("id");
			Mylog.v("StaminaNotification", "GameBroadcastReceiver onReceive2  title : " + title + "text : " + text);
			Mylog.v("StaminaNotification", "GameBroadcastReceiver onReceive2  packageName : " + packageName + "id : " + id);
			AlarmNotification.doNotify(context, packageName, ticker, title, text, id);

			// 判断是否LOCK屏幕
			KeyguardManager km = (KeyguardManager) 
					context.getSystemService(Context.KEYGUARD_SERVICE); 
			
			// True while the keyguard restricts input, i.e. the device is locked, so the dialog
			// activity is shown over the lock screen in that case.
			if (km.inKeyguardRestrictedInputMode()) {
				Mylog.v("StaminaNotification", "inKeyguardRestrictedInputMode show lock screen tip");

				Intent it = new Intent(context,WindowDialogActivity.class);
				it.putExtra("title", title);
				it.putExtra("content", text);
				// A receiver's Context is not an Activity, so NEW_TASK is required to start one
				// from here.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				context.startActivity(it);
			} else {
				Mylog.v("StaminaNotification", "not inKeyguardRestrictedInputMode");
			}
		}
		else if ("com.albemex.kingdom.xingyun.restart".equals(intent.getAction())) { 
	        //执行重启操作
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the following addFlags then throws and is caught below.
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Log.d("重启APP","onReceive: getPackageName ="+context.getPackageName());
            //必须
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);     //重新启动app
        } catch (NullPointerException e) {
            e.printStackTrace();
        }	
		}

	}

}
