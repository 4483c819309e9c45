/*
 * Requests an order through ServerApi.requestOrder on a background thread, passing the role data
 * given at construction, and reports to OrderRequestCallback on the main thread.
 */
package com.ixbevan.pay.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.model.OrderInfo;
import com.ixbevan.pay.util.ServerApi;

/**
 * 在后台向支付服务器下单。参数：渠道用户id, 商品名称, 商品id, 金额(分), 附加信息, 通知地址, 创建时间。
 */
public class OrderRequestTask extends AsyncTask<String, Void, OrderInfo> {
	private Context context;
	private OrderRequestCallback callback;
	private IXUserGameData gameData;

	public OrderRequestTask(Context ctx, OrderRequestCallback cb, IXUserGameData data) {
		this.context = ctx;
		this.callback = cb;
		this.gameData = data;
	}

	@Override
	protected OrderInfo doInBackground(String... params) {
		// All seven positional params must be supplied in the order the class comment lists;
		// passing fewer throws.
		return ServerApi.requestOrder(context, params[0], params[1], params[2], params[3], params[4], params[5], params[6], gameData);
	}

	@Override
	protected void onPostExecute(OrderInfo result) {
		callback.onSuccess(result);
	}

	@Override
	protected void onCancelled() {
		// Cancellation is reported as onFail; onSuccess runs with whatever requestOrder returned.
		callback.onFail();
	}

	public interface OrderRequestCallback {
		void onSuccess(OrderInfo orderInfo);

		void onFail();
	}
}
