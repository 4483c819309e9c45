/*
 * Receives payment outcomes: success or pending with a result, or failure with a reason.
 */
package com.ixbevan.pay.pay;

/**
 * 支付结果的回调接口。
 */
public interface IXPayListener {
    void onSuccess(IXPayResult result);

    void onPending(IXPayResult result);

    void onFail(String reason);
}
