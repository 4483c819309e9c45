/*
 * Value with no setters or getters, passed to pay listeners; toString is the only place its order
 * id and user fields are read.
 */
package com.ixbevan.pay.pay;

/**
 * 支付结果：订单号与付款的用户。
 */
public class IXPayResult {
    private String orderId;
    private String channelUserId;
    private String channelUserName;

    public IXPayResult(String orderId, String channelUserId, String channelUserName) {
        this.orderId = orderId;
        this.channelUserId = channelUserId;
        this.channelUserName = channelUserName;
    }

    @Override
    public String toString() {
        return "IXPayResult{orderId=" + orderId + ", channelUserId=" + channelUserId + ", channelUserName=" + channelUserName + "}";
    }
}
