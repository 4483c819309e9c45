/*
 * Runs one in-game purchase. pay checks the login, game data, listener, amount, network and
 * product name, then asks an order task for a server order while a cancellable progress dialog is
 * shown. The order then goes to a payment interceptor or to the channel SDK's buy call. The
 * channel result is handled on the UI thread and routed to onPaySuccess, a pending callback or
 * onPayFail, and each of these reports a "pay" statistics event and notifies the caller's
 * listener. The order id, amount, application context and dialog are fields of the shared
 * instance, so each pay call overwrites what the previous call left there.
 */
package com.ixbevan.pay.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.IGPPayObsv;
import com.ixbevan.pay.dispatcher.IXPayDispatcher;
import com.ixbevan.pay.model.OrderInfo;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;
import com.ixbevan.pay.task.OrderRequestTask;
import com.ixbevan.pay.util.AppUtils;
import com.ixbevan.pay.util.DialogUtils;
import com.ixbevan.pay.util.PayInterceptor;
import com.ixbevan.stat.AStatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用IXSDK支付功能的核心逻辑类。
 * <p>
 * 该类是集成IXSDK过程中需要用到的核心逻辑类。
 */
public class PayManager {
    /**
     * Created lazily by getInstance and returned to later callers, who then share the fields
     * below.
     */
    private static PayManager instance = null;
    /**
     * Application context saved by pay; while it is still null, reportPayEvent sends nothing.
     */
    private Context context;

    /**
     * Progress dialog shown while the order is requested. Both order callbacks dismiss it, so they
     * depend on pay having assigned it after orderTask.execute.
     */
    private Dialog loadingDialog;

    /**
     * Amount in fen as a decimal string. pay sets it before the order task starts, and
     * onPaySuccess parses it back to an int.
     */
    private String amount;
    /**
     * Order id of the current payment, used in results, statistics reports and the pending
     * callback.
     */
    private String orderId;

    private PayManager() {
    }

    /**
     * 获取支付操作类实例。
     * @return 支付操作类实例
     */
    public static PayManager getInstance() {
        // Creates the instance on first use and returns the stored one afterwards.
        if (instance == null) {
            synchronized (PayManager.class) {
                instance = new PayManager();
            }
        }
        return instance;
    }

    /**
     * Shows the toast, forwards the result and the integer amount to the dispatcher, reports with
     * an empty status and the order id as reason, then calls the listener. It reads the orderId
     * and amount fields, so these must hold this payment's values first, which the buy callback
     * ensures.
     */
    private void onPaySuccess(Context context, IXPayListener listener, String msg) {
        showToast(context, msg);
        IXPayResult ixPayResult = new IXPayResult(orderId, LoginManager.getInstance().getUser().getChannelUserId(), LoginManager.getInstance().getUser().getChannelUserName());
        IXPayDispatcher.getInstance().procPayData(ixPayResult, Integer.parseInt(amount));
        reportPayEvent("", orderId);
        listener.onSuccess(ixPayResult);
    }

    /**
     * 提示信息Toast。
     *
     * @param context 上下文环境
     * @param message 提示信息
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends one "pay" event whose map carries the given status and reason together with the
     * current orderId and amount fields.
     */
    private void reportPayEvent(String status, String reason) {
        if (context != null) {
            Map<String, String> downloadInfo = new HashMap<String, String>();
            downloadInfo.put("status", status);
            downloadInfo.put("orderId", orderId);
            downloadInfo.put("amount", amount);
            downloadInfo.put("reason", reason);
            AStatAgent.event(context, "pay", downloadInfo);
        }
    }

    private void onPayFail(Context context, IXPayListener listener, String errorMsg) {
        // Messages prefixed "[4]:" (result code 4 after formatting) skip the toast but are still
        // reported and passed to the listener. The empty message from a null result does show a
        // toast.
        if (!errorMsg.startsWith("[4]:")) {
            showToast(context, errorMsg);
        }
        reportPayEvent("fail", errorMsg);
        listener.onFail(errorMsg);

    }

    /**
     * 支付功能的核心方法。
     *
     * @param activity    上下文环境
     * @param productId   所购商品的id
     * @param productName 所购商品的名称
     * @param count       所购商品的数量
     * @param amount      所购商品的金额，单位是分
     * @param extra       其它信息
     * @param intent      附加参数
     * @param listener    IXPayListener回调接口
     */
    public void pay(final Activity activity, final String productId, final String productName, final String count, final int amount, final String extra, Intent intent, final IXPayListener listener) {
        // Each failed precondition shows a toast and returns without calling the listener, so the
        // caller gets no callback in these cases.
        if (LoginManager.getInstance().getUser() == null) {
            showToast(activity, "");
            return;
        }
        if (LoginManager.getInstance().getGameData() == null) {
            showToast(activity, "");
            return;
        }
        if (listener == null) {
            showToast(activity, "客户端支付回调不能为空!");
            return;
        }
        if (amount <= 0) {
            showToast(activity, "");
            return;
        }
        // Stored only after the checks above pass, so a rejected call leaves the previous context
        // in place.
        this.context = activity.getApplicationContext();

        // With no network the call returns silently, with no toast and no listener call.
        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        if (TextUtils.isEmpty(productName)) {
            showToast(activity, "商品名称不能为空!");
            return;
        }

        // This callback runs after pay has stored the amount and shown loadingDialog, and both of
        // its paths dismiss that dialog first.
        final OrderRequestTask orderTask = new OrderRequestTask(activity, new OrderRequestTask.OrderRequestCallback() {

            @Override
            public void onSuccess(OrderInfo orderInfo) {
                loadingDialog.dismiss();
                // A missing order or an empty order id calls listener.onFail directly, without a
                // statistics report.
                if (orderInfo == null || TextUtils.isEmpty(orderInfo.orderId)) {
                    showToast(activity, "下单失败，请重新下单!");
                    listener.onFail("下单失败，请重新下单!");
                    return;
                }
                orderId = orderInfo.orderId;
                PayInterceptor payInterceptor = new PayInterceptor();
                // When the interceptor returns true it has taken over the payment, and the channel
                // SDK is not called.
                if (payInterceptor.handlePay(activity, orderInfo, PayManager.this.amount, listener)) {
                    return;
                }
                // Converts fen to yuan rounded to two decimals through a formatted string, so 650
                // becomes "6.50" and then 6.5f.
                float price = Float.parseFloat(String.format("%.2f", amount / 100.0F));
                final GPSDKGamePayment payInfo = new GPSDKGamePayment();
                // Count and name are joined with no separator, so "10" and "Gems" give "10Gems";
                // the same text is sent as the description.
                payInfo.mItemName = count + productName;
                payInfo.mPaymentDes = count + productName;
                payInfo.mItemPrice = price;
                payInfo.mCurrentActivity = activity;
                payInfo.mSerialNumber = orderId;
                payInfo.mItemId = productId;
                payInfo.mReserved = extra;
                payInfo.mPlayerId = LoginManager.getInstance().getGameData().getUserRoleId();
                payInfo.mPlayerNickName = LoginManager.getInstance().getGameData().getUserRoleName();
                payInfo.mServerId = LoginManager.getInstance().getGameData().getUserZoneId();
                payInfo.mServerName = LoginManager.getInstance().getGameData().getUserZoneName();
                // Uses integer arithmetic: count times 100, divided by the fen amount and
                // truncated, so count "60" with amount 600 gives 10. amount is above zero from the
                // earlier check, but a count that is not an integer string throws here.
                payInfo.mRate = Integer.parseInt(count) * 100 / amount;
                GPApiFactory.getGPApi().buy(payInfo, new IGPPayObsv() {
                    @Override
                    public void onPayFinish(final GPPayResult result) {

                        // The channel result is handled on the UI thread, where the toasts and
                        // listener calls are made.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // 结果属于本次支付：共享字段恢复为本次的订单号和金额
                                orderId = payInfo.mSerialNumber;
                                PayManager.this.amount = String.valueOf(amount);
                                String resp = "";
                                if (result != null) {
                                    // Codes 0 and 7 end as success and code 6 as pending. Every
                                    // other code, including unlisted ones, falls through to
                                    // failure with the text "[code]:message", so code 8 gives
                                    // "[8]:后台购买超时".
                                    switch (result.mErrCode) {

                                        case -2:
                                            resp = "";
                                            break;

                                        case -1:
                                            resp = "";
                                            break;

                                        case 0:
                                            onPaySuccess(activity, listener, "后台购买成功");
                                            return;

                                        case 1:
                                            resp = "";
                                            break;

                                        case 2:
                                            resp = "";
                                            break;

                                        case 3:
                                            resp = "该订单已经完成";
                                            break;

                                        case 4:
                                            resp = "";
                                            break;

                                        case 5:
                                            resp = "";
                                            break;

                                        case 6:
                                            showToast(activity, "后台正在轮循购买");
                                            // Pending builds the same result object as success but
                                            // skips the dispatcher.
                                            IXPayResult ixPayResult = new IXPayResult(orderId, LoginManager.getInstance().getUser().getChannelUserId(), LoginManager.getInstance().getUser().getChannelUserName());
                                            reportPayEvent("pending", orderId);
                                            listener.onPending(ixPayResult);
                                            return;

                                        case 7:
                                            onPaySuccess(activity, listener, "");
                                            return;

                                        case 8:
                                            resp = "后台购买超时";
                                            break;

                                        case 1000:
                                            resp = "";
                                            break;

                                        default:

                                            break;

                                    }
                                    resp = String.format("[%d]:%s", result.mErrCode, resp);
                                }

                                // A null result reaches this point with an empty message.
                                onPayFail(activity, listener, resp);
                            }

                        });
                    }

                });
            }

            @Override
            public void onFail() {
                // When the order request fails, this path reports and notifies the listener
                // directly instead of going through onPayFail.
                loadingDialog.dismiss();
                showToast(activity, "");
                reportPayEvent("fail", "");
                listener.onFail("");
            }
        }, LoginManager.getInstance().getGameData());
        // Set before the task starts, so the callbacks and reports read this call's amount.
        this.amount = String.valueOf(amount);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Task arguments in order: channel user id, item name, product id, amount in fen, extra,
        // an empty field, and the current Unix time in seconds.
        orderTask.execute(new String[]{LoginManager.getInstance().getUser().getChannelUserId(), count + productName, productId, this.amount, extra, "", timestamp});
        // Cancelling the dialog cancels the order task, with interruption allowed.
        loadingDialog = DialogUtils.showProgressDialog(activity, "", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                orderTask.cancel(true);
            }
        });
    }
}
