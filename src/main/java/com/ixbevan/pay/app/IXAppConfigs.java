/*
 * Holds the SDK's fixed settings as private constants and exposes each one through a static
 * getter, so callers read them without creating an instance. initPushAgent also passes the pay
 * channel constant to the push agent. The splash count is kept as text and is turned into an int
 * only when it is read.
 */
package com.ixbevan.pay.app;

import android.app.Activity;

import com.ixbevan.push.APushAgent;

/**
 * 应用配置文件。
 * <p>
 * 该文件用于配置IXSDK相关的信息。
 */
public class IXAppConfigs {

    /**
     * 获取xxzsAppId
     *
     * @return 应用id
     */
    public static String getXxzsAppId() {
        return xxzsAppId;
    }

    /**
     * 获取xxzsAppKey
     *
     * @return 应用key
     */
    public static String getXxzsAppKey() {
        return xxzsAppKey;
    }

    /**
     * 获取支付渠道。
     *
     * @return 返回设置的支付渠道
     */
    public static String getIxbevanPayChannel() {
        return IX_PAY_CHANNEL;
    }

    /**
     * 获取渠道SDK版本号。
     *
     * @return 返回SDK版本号
     */
    public static String getIxbevanChannelSdkVersion() {
        return IX_CHANNEL_SDK_VER;
    }

    /**
     * 获取IXSDK的modulus参数。
     *
     * @return 返回设置的参数
     */
    public static String getIxbevanModulus() {
        return IXBEVAN_MODULUS;
    }

    /**
     * 获取IXSDK的公钥指数参数。
     *
     * @return 返回设置的参数
     */
    public static String getIxbevanPubexp() {
        return IXBEVAN_PUBEXP;
    }

    /**
     * 获取游戏启动Activity的名称。
     *
     * @return 返回设置的参数
     */
    public static String getIxbevanGameLauncherActivityName() {
        return IX_GAME_LAUNCHER_ACTIVITY_NAME;
    }

    /**
     * 是否优先加载渠道闪屏。
     *
     * @return 返回设置的参数
     */
    public static boolean getIxbevanIsChannelSplashFirst() {
        return IXBEVAN_IS_CHANNEL_SPLASH_FIRST;
    }

    /**
     * 获取闪屏个数。
     *
     * @return 返回设置的参数
     */
    public static int getIxbevanSplashCount() {
        // The count is stored as text and parsed on every call, so "0" gives 0. A value that is
        // not a base-10 integer would make this throw NumberFormatException instead of returning.
        return Integer.parseInt(IXBEVAN_SPLASH_COUNT);
    }

    /**
     * 渠道闪屏背景颜色
     *
     * @return 返回设置的参数
     */
    public static int getIxbevanChannelSplashBGColor() {
        return IXBEVAN_CHANNEL_SPLASH_BGCOLOR;
    }


    /**
     * 初始化推送服务，并设置支付渠道。
     *
     */
    public static void initPushAgent(Activity activity) {
        // The agent is initialised before the channel is set on it, and the channel passed here is
        // the same constant that getIxbevanPayChannel returns.
        APushAgent.init(activity);
        APushAgent.setPayChann(activity, IX_PAY_CHANNEL);
    }

    private static final int IXBEVAN_CHANNEL_SPLASH_BGCOLOR = -1;

    /** 应用id */
    private static final String xxzsAppId = "";
    /** 应用key */
    private static final String xxzsAppKey = "";

    //------------支付配置---------------
    /** 支付渠道 */
    private static final String IX_PAY_CHANNEL = "";

    /** 渠道SDK版本号 */
    private static final String IX_CHANNEL_SDK_VER = "3.1.1.2";
    /** IXSDK的modulus参数 */
    private static final String IXBEVAN_MODULUS = "";
    /** IXSDK的公钥指数参数 */
    private static final String IXBEVAN_PUBEXP = "65537";
    /** 游戏启动Activity的名称 */
    private static final String IX_GAME_LAUNCHER_ACTIVITY_NAME = "";

    // 闪屏设置，IXBEVAN_SPLASH_COUNT为闪屏的个数
    private static final boolean IXBEVAN_IS_CHANNEL_SPLASH_FIRST = false;
    /**
     * Kept as a String and read only through getIxbevanSplashCount, which converts it with
     * Integer.parseInt.
     */
    private static final String IXBEVAN_SPLASH_COUNT = "0";
}
