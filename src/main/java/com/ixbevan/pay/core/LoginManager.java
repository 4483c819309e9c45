/*
 * Runs the login flow as a singleton. login() checks its inputs and the network, stores the
 * Activity and posts message 0 to LoginHandler. The handler polls PaySdkManager's init state every
 * 100 ms. Once init succeeds, it either verifies an existing GP session at once or runs the GP
 * login and then verifies. verifyUser runs LoginTask behind a cancelable progress dialog; success
 * builds an IXUser and passes it to IXPayDispatcher and the listener. Every failure goes through
 * reportLoginFailure. setListener must be called before login or logout, or they only show a
 * toast.
 */
package com.ixbevan.pay.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPUserObsv;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.dispatcher.IXPayDispatcher;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.model.LoginResult;
import com.ixbevan.pay.task.LoginTask;
import com.ixbevan.pay.util.AppUtils;
import com.ixbevan.pay.util.DialogUtils;
import com.ixbevan.stat.AStatAgent;
import com.ixbevan.stat.info.StatGlobals;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static LoginManager instance = null;
	/**
	 * Set only by a successful verification in verifyUser and cleared by clearUser; null means no
	 * user is logged in.
	 */
	private IXUser user = null;
	/**
	 * Accepted by uploadGameData only while a user is set, and cleared together with the user.
	 */
	private IXUserGameData gameData = null;
	private IXUserActionListener listener;
	/**
	 * Progress dialog shown during verification; both LoginTask callbacks dismiss it before
	 * reporting the outcome.
	 */
	private Dialog dialog;
    /**
     * Read by the handler and by the GP login callback; the handler does nothing while this is
     * null or finishing.
     */
    Activity activity = null;
    /**
     * Reset on every login call so the "initializing" toast appears at most once per attempt,
     * however long polling lasts.
     */
    boolean showInitToast = true;

	private LoginManager() {}

	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				instance = new LoginManager();
			}
		}
		return instance;
	}

	/**
	 * Preconditions are a non-null context and a listener set earlier. When the network is
	 * unavailable the method returns silently and no listener callback fires.
	 */
	public void login(Activity ctx) {
		if (ctx == null) {
			Toast.makeText(ctx, "上下文不能为空", Toast.LENGTH_SHORT).show();
		}
		else if (listener == null) {
			Toast.makeText(ctx, "登录接口回调不能为空", Toast.LENGTH_SHORT).show();
		}
		else if (AppUtils.isNetworkAvailable(ctx.getApplicationContext())) {
            this.activity = ctx;
            this.showInitToast = true;
            // Message 0 starts the polling loop in LoginHandler, so the login work runs later on
            // the handler's looper, not inside this call.
            handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Needs a logged-in user; stored data is later read through getGameData and also seeds the
	 * stat player info.
	 */
	public void uploadGameData(Activity ctx, IXUserGameData data) {
		if (data == null) {
			Toast.makeText(ctx, "玩家数据不能为空", Toast.LENGTH_SHORT).show();
		}
		else if (user == null) {
			Toast.makeText(ctx, "您需要先登录！", Toast.LENGTH_SHORT).show();
		}
		else {
			this.gameData = data;
			copyToStat(data);
		}
	}

	public void setListener(IXUserActionListener l) {
		this.listener = l;
	}

	public IXUser getUser() {
		return user;
	}

	/**
	 * Ends the GP session first, then clearUser drops local state and fires listener.onLogout.
	 */
	public void logout(Activity ctx) {
		if (ctx == null) {
			Toast.makeText(ctx, "上下文不能为空", Toast.LENGTH_SHORT).show();
		}
		else if (listener == null) {
			Toast.makeText(ctx, "登出接口回调不能为空", Toast.LENGTH_SHORT).show();
		}
		else {
			GPApiFactory.getGPApi().logout();
			clearUser();
		}
	}

	public IXUserGameData getGameData() {
		return gameData;
	}

	/**
	 * Records a "login" stat event with status fail and the given reason, then tells the listener.
	 * Shared by the cancel path, the failed verification path and the GP login error path.
	 */
	private void reportLoginFailure(Activity activity, String reason) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("status", "fail");
        params.put("reason", reason);
        AStatAgent.event(activity.getApplicationContext(), "login", params);
        if (listener != null) {
            listener.onLoginFail(reason);
        }
    }

    /**
     * The task is built first so the dialog's cancel listener can refer to it. The dialog is
     * assigned before execute so that both callbacks find it set when they dismiss it.
     */
    public void verifyUser(final Activity ctx) {
        final LoginTask task = new LoginTask(ctx, new LoginTask.LoginCallback() {
            @Override
            public void onCancel() {
                DialogUtils.dismiss(dialog);
                Toast.makeText(ctx, "用户信息验证被取消，请重新登录", Toast.LENGTH_SHORT).show();
                reportLoginFailure(ctx, "用户信息验证被取消，请重新登录");
            }

            @Override
            public void onResult(LoginResult result) {
                DialogUtils.dismiss(dialog);
                // Success needs a non-null result with its success flag set. The user combines the
                // pay channel, server user id, GP account name, token, extension and signature.
                if (result != null && result.success) {
                    user = new IXUser(IXAppConfigs.getIxbevanPayChannel(), result.userId,
                            GPApiFactory.getGPApi().getAccountName(), result.token, result.extension, result.signature);
                    // The dispatcher receives the user before the listener is told of success.
                    IXPayDispatcher.getInstance().procLoginData(user);
                    listener.onLoginSuccess(user);
                }
                else {
                    Toast.makeText(ctx, "验证用户信息失败，请重新登录", Toast.LENGTH_SHORT).show();
                    reportLoginFailure(ctx, "验证用户信息失败，请重新登录");
                }
            }
        });
        // Backing out of the dialog calls cancel(true) on the verification task.
        dialog = DialogUtils.showProgressDialog(ctx, "验证用户信息中，\n请稍候...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                task.cancel(true);
            }
        });
        // Arguments go in this order: GP login token, GP login uin, configured app id.
        task.execute(GPApiFactory.getGPApi().getLoginToken(),
                GPApiFactory.getGPApi().getLoginUin(),
                IXAppConfigs.getXxzsAppId());
    }

    /**
     * Fills only the stat player fields that are still empty, so later uploads never overwrite
     * values already set. Does nothing when the stat player info is null.
     */
    private void copyToStat(IXUserGameData data) {
        if (data != null && StatGlobals.playerInfo != null) {
            if (TextUtils.isEmpty(StatGlobals.playerInfo.roleName)) {
                StatGlobals.playerInfo.roleName = data.getUserRoleName();
            }
            if (TextUtils.isEmpty(StatGlobals.playerInfo.roleLevel)) {
                StatGlobals.playerInfo.roleLevel = data.getUserRoleLevel();
            }
            if (TextUtils.isEmpty(StatGlobals.playerInfo.zoneName)) {
                StatGlobals.playerInfo.zoneName = data.getUserZoneName();
            }
            if (TextUtils.isEmpty(StatGlobals.playerInfo.partyName)) {
                StatGlobals.playerInfo.partyName = data.getUserPartyName();
            }
        }
    }

    /**
     * Fires onLogout whenever a listener is set, whether or not a user was logged in.
     */
    public void clearUser() {
        user = null;
        gameData = null;
        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * Handler() with no looper argument binds to the looper of the thread that first built the
     * LoginManager.
     */
    public Handler handler = new LoginHandler();
    private class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Ends the loop when the Activity is gone or finishing, so polling stops and no dialog
            // or toast targets a dead Activity.
            if (Thread.currentThread().isAlive() && activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 0: {
                        switch (PaySdkManager.getInstance().getInitState()) {
                            // While init is running, the message is posted again after 100 ms. For
                            // example, a 1 s init gives about ten reposts and one toast.
                            case RUNNING: {
                                if (showInitToast) {
                                    Toast.makeText(activity, "初始化中，请稍候...", Toast.LENGTH_SHORT).show();
                                    showInitToast = false;
                                }
                                handler.sendEmptyMessageDelayed(0, 100);
                            } break;

                            case SUCCESS: {
                                // An existing GP session skips the GP login UI and goes straight
                                // to server verification.
                                if (GPApiFactory.getGPApi().isLogin()) {
                                    verifyUser(activity);
                                }
                                else {
                                    GPApiFactory.getGPApi().login(activity.getApplication(), new IGPUserObsv() {
                                        @Override
                                        public void onFinish(final GPUserResult rs) {
                                            // The result is moved to the UI thread because
                                            // verifyUser shows a dialog and toasts.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    switch (rs.mErrCode) {
                                                        case 0: {
                                                            verifyUser(activity);
                                                        } break;

                                                        default: {
                                                            // The GP error code goes into the reason; for
                                                            // example, code 3 gives "[3]:登录失败.".
                                                            String reason = "[" + rs.mErrCode + "]:登录失败.";
                                                            reportLoginFailure(activity, reason);
                                                        } break;
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            } break;

                            // Any other init state ends polling without calling the listener.
                            default: {
                                // 不处理
                            } break;
                        }
                    } break;

                    default: {
                        // 不处理
                    } break;
                }
            }
        }
    }
}
