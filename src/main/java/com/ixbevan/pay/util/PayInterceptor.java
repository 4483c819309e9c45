/*
 * Supplies a pay hook that declines every order: handlePay ignores its arguments and returns
 * false.
 */
package com.ixbevan.pay.util;

import android.app.Activity;

import com.ixbevan.pay.model.OrderInfo;
import com.ixbevan.pay.pay.IXPayListener;

public class PayInterceptor {
	public boolean handlePay(Activity activity, OrderInfo orderInfo, String data, IXPayListener listener) {
		return false;
	}
}
