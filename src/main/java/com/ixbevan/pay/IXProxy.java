/*
 * Acts as the facade the game calls into: each method forwards to the LoginManager, PayManager or
 * PaySdkManager singleton and keeps no state beyond its own shared instance. extFunc routes
 * lifecycle and role-data calls through an integer code and reads any extra arguments from the
 * Intent.
 */
package com.ixbevan.pay;

import android.app.Activity;
import android.content.Intent;

import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.app.IXExitListener;
import com.ixbevan.pay.app.IXExtFuncListener;
import com.ixbevan.pay.core.LoginManager;
import com.ixbevan.pay.core.PayManager;
import com.ixbevan.pay.core.PaySdkManager;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.util.DebugLogger;

/**
 * 游戏调用IXSDK的入口：登录、支付、退出及生命周期等扩展功能。
 */
public class IXProxy {
    private static IXProxy instance = null;

    private IXProxy() {
    }

    /**
     * Creates the shared instance on first use and returns it on every later call.
     */
    public static IXProxy getInstance() {
        if (instance == null) {
            synchronized (IXProxy.class) {
                instance = new IXProxy();
            }
        }
        return instance;
    }

    public void setUserActionListener(IXUserActionListener listener) {
        LoginManager.getInstance().setListener(listener);
    }

    /**
     * 支付渠道，来自应用配置，不需要上下文。
     */
    public String getPayChannel(Activity activity) {
        return IXAppConfigs.getIxbevanPayChannel();
    }

    public void login(Activity activity) {
        LoginManager.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        LoginManager.getInstance().logout(activity);
    }

    public void pay(Activity activity, String productId, String productName, int count, int amount,
                    String extra, Intent intent, IXPayListener listener) {
        // count is passed on as its decimal string, so 3 becomes "3", while amount stays an int.
        PayManager.getInstance().pay(activity, productId, productName, String.valueOf(count), amount, extra, intent, listener);
    }

    public void exit(Activity activity, IXExitListener listener) {
        PaySdkManager.getInstance().exit(activity, listener);
    }

    public void destroy(Activity activity) {
        PaySdkManager.getInstance().onDestroy(activity);
    }

    /**
     * 扩展功能。
     * <p>
     * 生命周期：3 onStart，2 onRestart，11 onResume，12 onPause，0 onStop，13 onDestroy，
     * 1 onNewIntent，5 onConfigurationChanged，14 onActivityResult，4 onWindowFocusChanged；
     * 10 初始化；1001-1004 上报玩家角色数据(intent 的 "ixbevan_..." 参数)。
     * </p>
     */
    public void extFunc(Activity activity, IXExtFuncListener listener, int code, Intent intent) {
        DebugLogger.debugLog("extFunc code: ", code, ", intent: ", intent);
        PaySdkManager sdk = PaySdkManager.getInstance();
        // Only 10, 3, 11, 12, 13, 14 and 1001 to 1004 have a case; any other code, including the
        // other lifecycle values listed above, reaches default and does nothing.
        switch (code) {
            case 10:
                sdk.init(activity);
                break;
            case 3:
                sdk.onStart(activity);
                break;
            case 11:
                sdk.onResume(activity);
                break;
            case 12:
                sdk.onPause(activity);
                break;
            case 13:
                sdk.onDestroy(activity);
                break;
            case 14:
                // The request and result codes come from the intent extras and default to 0 when
                // absent; intent must be non-null for this code and for 1001 to 1004.
                sdk.onActivityResult(activity, intent.getIntExtra("ixbevan_requestCode", 0),
                        intent.getIntExtra("ixbevan_resultCode", 0), intent);
                break;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
                // The role data goes to LoginManager first, then the same code and intent go to
                // PaySdkManager; null extras become an empty bundle inside IXUserGameData.
                LoginManager.getInstance().uploadGameData(activity, new IXUserGameData(intent.getExtras()));
                sdk.uploadPlayerInfo(activity, listener, code, intent);
                break;
            default:
                break;
        }
    }
}
