// Stand-in for the sign-in and billing SDK (com.flamingo.sdk.access): only the members the game calls.
// Init succeeds; login makes a local account; exit answers 1; a player upload answers 0 and is
// kept; a purchase answers unpaid (4) unless a test's own call sets the next answer. The inner
// event observer is kept so that a test can fire the SDK's own logout or switch of account.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.UUID;

public class IGPApi {
	private static final String TAG = "GPSDK";
	private static final int UNPAID = 4;
	private static int lastUin = 10000;

	private String uin;
	private String token;
	private String accountName;
	private int nextPayAnswer = UNPAID;
	private IGPSDKInnerEventObserver innerEventObserver;
	public GPSDKPlayerInfo lastPlayerInfo;
	public GPSDKGamePayment lastPayment;
	public int exitCount;

	public void setLogOpen(boolean open) {
	}

	public void onCreate(Activity activity) {
	}

	public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
		innerEventObserver = observer;
	}

	public IGPSDKInnerEventObserver getSDKInnerEventObserver() {
		return innerEventObserver;
	}

	public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
		Log.d(TAG, "initSdk appId=" + appId);
		GPSDKInitResult result = new GPSDKInitResult();
		result.mInitErrCode = 0;
		obsv.onInitFinish(result);
	}

	public boolean isLogin() {
		return uin != null;
	}

	public void login(Application application, IGPUserObsv obsv) {
		uin = String.valueOf(++lastUin);
		token = UUID.randomUUID().toString();
		accountName = "player" + uin;
		Log.d(TAG, "login uin=" + uin + " name=" + accountName);
		GPUserResult result = new GPUserResult();
		result.mErrCode = 0;
		obsv.onFinish(result);
	}

	public void logout() {
		Log.d(TAG, "logout uin=" + uin);
		uin = null;
		token = null;
		accountName = null;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getLoginToken() {
		return token;
	}

	public String getLoginUin() {
		return uin;
	}

	public void exit(IGPExitObsv obsv) {
		exitCount++;
		GPExitResult result = new GPExitResult();
		result.mResultCode = 1;
		obsv.onExitFinish(result);
	}

	public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
		Log.d(TAG, "uploadPlayerInfo type=" + info.mType + " player=" + info.mPlayerId + " level=" + info.mGameLevel);
		lastPlayerInfo = info;
		GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
		result.mResultCode = 0;
		obsv.onUploadFinish(result);
	}

	/** Sets the answer of the next purchase only: 0 or 7 paid, 6 pending, anything else a failure. */
	public void setNextPayAnswer(int errCode) {
		nextPayAnswer = errCode;
	}

	public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
		Log.d(TAG, "buy item=" + payment.mItemId + " price=" + payment.mItemPrice + " order=" + payment.mSerialNumber);
		lastPayment = payment;
		GPPayResult result = new GPPayResult();
		result.mErrCode = nextPayAnswer;
		nextPayAnswer = UNPAID;
		obsv.onPayFinish(result);
	}
}
