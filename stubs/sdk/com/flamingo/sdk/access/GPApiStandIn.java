/*
 * Stand-in for the channel SDK com.flamingo.sdk.access (see README), no sign-in or billing behind it:
 * callbacks answer at once; login gives a uin, a new token and an account name; buy answers unpaid
 * and exit answers 1 (the player confirms) unless a test sets another answer.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class GPApiStandIn implements IGPApi {
	/** Init answers 0 when appid and appkey are set, else -1, unless a test sets it. */
	public Integer mInitAnswer;
	public int mBuyAnswer = 1;
	public int mExitAnswer = 1;
	public int mInitCalls;
	public GPSDKGamePayment mPayment;
	public GPSDKPlayerInfo mPlayerInfo;

	private IGPSDKInnerEventObserver mObserver;
	private String mUin = "10001";
	private String mToken;

	@Override
	public void setLogOpen(boolean open) {
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
		mObserver = observer;
	}

	@Override
	public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
		mInitCalls++;
		GPSDKInitResult result = new GPSDKInitResult();
		result.mInitErrCode = mInitAnswer != null ? mInitAnswer
				: TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? -1 : 0;
		obsv.onInitFinish(result);
	}

	@Override
	public void login(Context context, IGPUserObsv obsv) {
		mToken = UUID.randomUUID().toString();
		obsv.onFinish(new GPUserResult());
	}

	@Override
	public String getLoginUin() {
		return mUin;
	}

	@Override
	public String getLoginToken() {
		return mToken;
	}

	@Override
	public String getAccountName() {
		return "player" + mUin;
	}

	@Override
	public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
		mPayment = payment;
		GPPayResult result = new GPPayResult();
		result.mErrCode = mBuyAnswer;
		obsv.onPayFinish(result);
	}

	@Override
	public void exit(IGPExitObsv obsv) {
		GPExitResult result = new GPExitResult();
		result.mResultCode = mExitAnswer;
		obsv.onExitFinish(result);
	}

	@Override
	public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
		mPlayerInfo = playerInfo;
		obsv.onUploadFinish(new GPUploadPlayerInfoResult());
	}

	public void fireLogout() {
		mObserver.onSdkLogout();
	}

	public void fireSwitchAccount() {
		mObserver.onSdkSwitchAccount();
	}
}
