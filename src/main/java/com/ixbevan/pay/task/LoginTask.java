/*
 * Checks a login token through ServerApi.checkToken on a background thread, then reports to
 * LoginCallback on the main thread.
 */
package com.ixbevan.pay.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixbevan.pay.model.LoginResult;
import com.ixbevan.pay.util.ServerApi;

/**
 * 在后台向支付服务器验证登录 token。参数：token, 渠道用户id, 渠道应用key id。
 */
public class LoginTask extends AsyncTask<String, Void, LoginResult> {
	private Context context;
	private LoginCallback callback;

	public LoginTask(Context ctx, LoginCallback cb) {
		this.context = ctx;
		this.callback = cb;
	}

	@Override
	protected LoginResult doInBackground(String... params) {
		// The params are positional: token, channel user id, key id; passing fewer than three
		// throws.
		return ServerApi.checkToken(context, params[0], params[1], params[2]);
	}

	@Override
	protected void onPostExecute(LoginResult result) {
		callback.onResult(result);
	}

	@Override
	protected void onCancelled() {
		// After cancel(), onCancelled runs instead of onPostExecute, so the callback gets one
		// outcome or the other.
		callback.onCancel();
	}

	public interface LoginCallback {
		void onCancel();

		void onResult(LoginResult result);
	}
}
