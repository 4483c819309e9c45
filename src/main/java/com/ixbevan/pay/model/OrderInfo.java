/*
 * Holds the order id parsed from the order reply, which is decoded the same way as the login
 * reply.
 */
package com.ixbevan.pay.model;

import com.ixbevan.pay.util.AppUtils;
import com.ixbevan.pay.util.ErrorLogger;

import org.json.JSONObject;

/**
 * 支付服务器 /pm/reqorder 生成的订单。
 */
public class OrderInfo {
    public String orderId = "";

    /**
     * 解析服务器应答，格式与 LoginResult 相同；其它应答不改变订单号。
     */
    public void parse(String key, String response) {
        try {
            JSONObject json = new JSONObject(AppUtils.xorBase64Decode(key, new JSONObject(response).getString("content")));
            // A decoded reply without "orderId" sets the id to "".
            orderId = json.optString("orderId");
        } catch (Exception e) {
            ErrorLogger.log("OrderInfo", e);
        }
    }
}
