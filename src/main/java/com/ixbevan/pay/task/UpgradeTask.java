/*
 * Background task that asks an update server for a download URL. Back on the UI thread, it either
 * reports "no update" to the callback or shows a dialog that opens the URL. requestUpdateUrl runs
 * in doInBackground, and showUpdateDialog runs in onPostExecute.
 */
package com.ixbevan.pay.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.util.AppUtils;
import com.ixbevan.pay.util.DialogBuilder;
import com.ixbevan.pay.util.ErrorLogger;
import com.ixbevan.pay.util.HttpUtils;

public class UpgradeTask extends AsyncTask {

	/**
	 * Cleared after the first notification, so onResult fires at most once.
	 */
	private UpgradeCallback callback;
	private Context context;
	/**
	 * Read from manifest meta-data "MAZE_APPID"; when it is empty, no request is made and "no
	 * update" is reported.
	 */
	private String appId = "";
	
	public UpgradeTask(Context ctx, UpgradeCallback cb) {
		this.context = ctx;
		this.callback = cb;
		appId = AppUtils.getMetaData(context, "MAZE_APPID");
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestUpdateUrl((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showUpdateDialog((String) result);
	}

	/**
	 * Called only on the no-URL path; showing the update dialog does not notify the callback.
	 */
	private void notifyResult(boolean update) {
		if (callback != null) {
			callback.onResult(update);
			callback = null;
		}
	}
	
	/**
	 * The query carries package name, version code, appId and pay channel. The whole response body
	 * is taken as the download URL. An empty reply or text not starting with "http" gives null;
	 * for example, "ok" becomes null.
	 */
	protected String requestUpdateUrl(String... params) {
		String url = null;

		if (!TextUtils.isEmpty(appId)) {
			String requestUrl = String.format("http://update-server.example/app/update?packname=%s&vc=%d&mzid=%s&ch=%s", 
					context.getPackageName(), 
					AppUtils.getVersionCode(context), 
					appId,
					IXAppConfigs.getIxbevanPayChannel());
			ErrorLogger.log("IXUpgradeTask", "requestUrl:", requestUrl);
			url = HttpUtils.httpGet(context, requestUrl);
			if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
				url = null;
			}
		}

		return url;
	}

	/**
	 * An empty or null URL means no update. Otherwise the dialog offers only an update button, and
	 * its cancel action does nothing.
	 */
	protected void showUpdateDialog(String url) {
		super.onPostExecute(url);
		if (TextUtils.isEmpty(url)) {
			notifyResult(false);
			return;
		}

		DialogBuilder.DialogCallback dialogCallback = new DialogBuilder.DialogCallback() {

			@Override
			public void onConfirm() {
				// ACTION_VIEW with the URL lets the system choose an app to open the download
				// link.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}

			@Override
			public void onCancel() {
			}
		};
		DialogBuilder.createDialog(context,
				"有新版本啦!", 
				"\n必须更新后才能继续使用！",
				"立即更新", false, dialogCallback);
	}

	public interface UpgradeCallback {
		void onResult(boolean update);
	}

}
