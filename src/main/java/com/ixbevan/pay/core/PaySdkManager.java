/*
 * Starts and drives the channel SDK for the game. init sets up statistics and push, runs the
 * startup task and sets initState to RUNNING. It then obtains the channel API, through a callback
 * when the app targets Android 6.0 or later, and initialises it with the configured app id and
 * key. The init result arrives on the UI thread and moves initState to SUCCESS or FAIL, which
 * callers read through getInitState. SDK logout and account-switch events are forwarded to
 * LoginManager, while exit and player-data upload wrap the matching channel calls.
 */
package com.ixbevan.pay.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.app.IXExitListener;
import com.ixbevan.pay.app.IXExtFuncListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.util.AppUtils;
import com.ixbevan.pay.util.DebugLogger;
import com.ixbevan.stat.AStatAgent;

/**
 * 游戏调用IXSDK支付相关的核心逻辑类。
 * <p>
 * 该类是集成IXSDK过程中需要用到的核心逻辑类。
 */
public class PaySdkManager {
    /**
     * Created lazily by getInstance and returned to later callers.
     */
    private static PaySdkManager instance = null;
    /**
     * Channel API handle. init assigns it before initGpSdk runs, because initGpSdk registers the
     * event observer on this field.
     */
    private IGPApi gpApi;

    /**
     * NULL until init runs, RUNNING from init until the channel reports back, then SUCCESS or
     * FAIL.
     */
    private InitState initState = InitState.NULL;

    /**
     * Sets up statistics in this order: init type, logging off, SDK info with the configured pay
     * channel and the app's extension data, and finally AStatAgent.init.
     */
    private void initStat(final Activity activity) {
        AStatAgent.setInitType(activity, "pay", "");
        AStatAgent.setDebug(false); //设置打印开关
        String sdkVersion = "1.5";
        AStatAgent.setpaySdkInfo(activity, sdkVersion, IXAppConfigs.getIxbevanPayChannel(), AppUtils.getAppExtensionData(activity), "");
        AStatAgent.init(activity);
    }


    /**
     * Turns channel logging off, passes the activity to onCreate, registers the inner-event
     * observer, then starts initialisation. The outcome shows up later only through initState.
     */
    private void initGpSdk(final Activity activity) {
        GPApiFactory.getGPApi().setLogOpen(false);

        GPApiFactory.getGPApi().onCreate(activity);
        gpApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

            @Override
            public void onSdkLogout() {
                DebugLogger.debugLog("");
                // A channel logout clears the user that LoginManager holds.
                LoginManager.getInstance().clearUser();
            }

            @Override
            public void onSdkSwitchAccount() {
                DebugLogger.debugLog("");
                // On an account switch the user is verified again, using this activity.
                LoginManager.getInstance().verifyUser(activity);
            }

        });
        GPApiFactory.getGPApi().initSdk(activity, IXAppConfigs.getXxzsAppId(), IXAppConfigs.getXxzsAppKey(), new IGPSDKInitObsv() {

            @Override
            public void onInitFinish(final GPSDKInitResult result) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Error code 0 means success. Any other code shows a long toast with the
                        // code and sets the state to FAIL.
                        if (result.mInitErrCode == 0) {
                            //初始化成功
                            initState = InitState.SUCCESS;
                        } else {
                            // 初始化失败
                            Toast.makeText(activity, "[" + result.mInitErrCode + "", Toast.LENGTH_LONG).show();
                            initState = InitState.FAIL;
                        }
                    }

                });
            }
        });

    }

    private PaySdkManager() {
    }

    /**
     * 获取SDK核心操作类实例。
     * <p>
     * 该类主要用于初始化、退出、上报数据等操作。
     * @return 核心操作类实例
     */
    public static PaySdkManager getInstance() {
        // Creates the instance on first use and returns the stored one afterwards.
        if (instance == null) {
            synchronized (PaySdkManager.class) {
                instance = new PaySdkManager();
            }
        }
        return instance;
    }


    /**
     * 生命周期函数onStart()。
     *
     * @param activity 上下文环境
     */
    public void onStart(final Activity activity) {

    }

    /**
     * 回调函数onActivityResult()。
     *
     * @param activity 上下文环境
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {


    }

    public enum InitState {
        NULL, RUNNING, SUCCESS, FAIL
    }

    /**
     * 获取渠道的初始化状态(PaySdkManager.InitState)，目前分为4种状态。
     * <p>
     *   InitState.NULL表示渠道未初始化；
     *   InitState.RUNNING表示渠道正在初始化；
     *   InitState.SUCCESS表示渠道初始化成功；
     *   InitState.FAIL表示渠道初始化失败。
     * </p>
     *
     * @return 初始化状态
     */
    public InitState getInitState() {
        return initState;
    }

    /**
     * 退出游戏的方法。
     *
     * @param activity 上下文环境
     * @param listener IXExitListener回调接口
     */
    public void exit(final Activity activity, final IXExitListener listener) {

        // The statistics agent is told about the exit before the channel's exit flow starts.
        AStatAgent.OnExit(0);
        GPApiFactory.getGPApi().exit(new IGPExitObsv() {

            @Override
            public void onExitFinish(GPExitResult result) {

                // Only result code 1 calls the listener, with false as its second argument; other
                // codes end without a callback.
                switch (result.mResultCode) {

                    case 1:
                        listener.onExit(activity, false);
                        break;

                    default:
                        break;
                }

            }
        });

    }


    /**
     * 向渠道上报玩家角色数据。
     *
     * @param activity 上下文环境
     * @param listener IXExtFuncListener回调接口
     * @param type     上报类型
     * @param param    附加参数
     */
    public void uploadPlayerInfo(final Activity activity, IXExtFuncListener listener, final int type, Intent param) {
        // Only report types 1001 to 1004 are handled; any other type returns with nothing sent and
        // nothing logged.
        if (1003 == type ||
                1002 == type ||
                1001 == type ||
                1004 == type) {
            IXUserGameData gameData = LoginManager.getInstance().getGameData();
            // Without game data nothing is uploaded and only an error is logged.
            if (null != gameData) {
                GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
                playerInfo.mGameLevel = gameData.getUserRoleLevel();
                playerInfo.mPlayerId = gameData.getUserRoleId();
                playerInfo.mPlayerNickName = gameData.getUserRoleName();
                playerInfo.mServerId = gameData.getUserZoneId();
                playerInfo.mServerName = gameData.getUserZoneName();
                try {
                    playerInfo.mBalance = Float.parseFloat(gameData.getUserBalance());
                } catch (NumberFormatException e) {
                    playerInfo.mBalance = 0; // 余额为空或不是数字时按 0 上报
                }
                playerInfo.mGameVipLevel = gameData.getUserVipLevel();
                playerInfo.mPartyName = gameData.getUserPartyName();
                // Maps the caller's type to the channel's code: 1001 to 102, 1002 to 101, 1003 to
                // 100 and 1004 to 103.
                switch (type) {
                    case 1001:
                        playerInfo.mType = 102;
                        break;

                    case 1002:
                        playerInfo.mType = 101;
                        break;

                    case 1003:
                        playerInfo.mType = 100;
                        break;

                    case 1004:
                        playerInfo.mType = 103;
                        break;

                    default:
                        break;
                }
                GPApiFactory.getGPApi().uploadPlayerInfo(playerInfo, new IGPUploadPlayerInfoObsv() {

                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult result) {
                        // Result code 0 is logged as success and any other code as failure;
                        // nothing else is done with the result.
                        if (result.mResultCode == 0) {
                            Log.d("", "上报数据回调:成功");
                        } else {
                            Log.d("", "上报数据回调:失败");
                        }
                    }
                });
            } else {
                Log.e("", "上报数据为空！");
            }
        }
    }

    /**
     * 初始化AStatAgent的参数
     *
     * @param application 游戏主Application
     */
    public void initStatAgent(Application application) {
        // Only sets the statistics init type on the application; the full statistics setup happens
        // in init through initStat.
        AStatAgent.setInitType(application, "pay", "");
    }

    /**
     * 初始化。
     *
     * @param activity 上下文环境
     */
    public void init(final Activity activity) {
        // Statistics and push come first, then the startup task. initState becomes RUNNING before
        // the channel API is requested, so a read in between sees RUNNING.
        initStat(activity);
        IXAppConfigs.initPushAgent(activity);

        AppUtils.runStartupTask(activity);
        initState = InitState.RUNNING;
        // Apps targeting API 23 or later get the API through a callback, so initGpSdk runs only
        // once that callback delivers it. Older targets get the API directly.
        if (activity.getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {

                @Override
                public void onCallBack(IGPApi api) {
                    gpApi = api;
                    initGpSdk(activity);
                }
            });
        } else {
            gpApi = GPApiFactory.getGPApi();
            initGpSdk(activity);
        }
    }

    /**
     * 生命周期函数onResume()。
     *
     * @param activity 上下文环境
     */
    public void onResume(Activity activity) {
    }

    /**
     * 生命周期函数onPause()。
     *
     * @param activity 上下文环境
     */
    public void onPause(Activity activity) {
    }

    /**
     * 生命周期函数onDestroy()。
     *
     * @param activity 上下文环境
     */
    public void onDestroy(Activity activity) {
    }

}
