/*
 * Shared receiver for verified login users and payment results; both handlers only write the
 * object to the debug log, payments together with their amount.
 */
package com.ixbevan.pay.dispatcher;

import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.pay.IXPayResult;
import com.ixbevan.pay.util.DebugLogger;

/**
 * 登录与支付数据的分发：记录日志。
 */
public class IXPayDispatcher {
    private static IXPayDispatcher instance = null;

    /**
     * Lazily creates one shared instance and returns it on later calls.
     */
    public static IXPayDispatcher getInstance() {
        if (instance == null) {
            synchronized (IXPayDispatcher.class) {
                instance = new IXPayDispatcher();
            }
        }
        return instance;
    }

    public void procLoginData(IXUser user) {
        DebugLogger.debugLog("procLoginData: ", user);
    }

    public void procPayData(IXPayResult result, int amount) {
        DebugLogger.debugLog("procPayData: ", result, ", amount: ", amount);
    }
}
