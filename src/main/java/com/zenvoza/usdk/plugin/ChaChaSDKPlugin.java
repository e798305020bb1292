/*
 * Adapts the GP SDK obtained from GPApiFactory to the AbsSDKPlugin bridge for login, payment, role
 * reporting and exit. onCreate reads appid and appkey from the SDK parameters JSON, obtains the
 * API and starts initialization; the init observer records the outcome in mIsInitSuc and
 * mIsInitFailed. login either calls the SDK directly or waits on those flags through a main-looper
 * Handler. A successful SDK login is checked by tokenVerify on a worker thread before the user is
 * stored and reported. onSubmitGameInfo caches role and server fields that pay later copies into
 * each payment, so it should run before pay.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import java.util.Hashtable;

import org.json.JSONObject;

public class ChaChaSDKPlugin extends AbsSDKPlugin {

	private IGPApi mIGPApi;
	private String mAppId;
	private String mAppKey;
	/**
	 * Set only by init result code 0 and never cleared; it gates login and makes onCreate skip a
	 * new init.
	 */
	private boolean mIsInitSuc;
	/**
	 * Set by result -1, by spent retries or by an exception while reading the SDK parameters;
	 * onCreate clears it before each new init attempt, and login's polling stops once it is set.
	 */
	private boolean mIsInitFailed;

	private Handler mHandler;
	private String roleId;
	private String roleName;
	private String serverId;
	private String serverName;
	private String roleLevel;

	/**
	 * 初始化接口 callback
	 */
	private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
		@Override
		public void onInitFinish(GPSDKInitResult gpInitResult) {
			// Codes 1 and 2 retry up to three times; -1 and spent retries make login report failure,
			// any other code leaves login waiting.
			switch (gpInitResult.mInitErrCode) {
			case 0:
				mIsInitSuc = true;
				break;

			case -1:
				mIsInitFailed = true;
				break;

			case 1:
				retryInit();
				break;

			case 2:
				retryInit();
				break;
			}
		}
	};

	/**
	 * Counts retries for the life of the plugin and is never reset, so at most three retries
	 * happen in total, even across several onCreate calls.
	 */
	private int mInitCount = 0;

	public ChaChaSDKPlugin(Context context) {
		super(context);
	}

	@Override
	public void onApplicationCreate(Application application) {
	}

	@Override
	public void onCreate(final Activity activity) {
		super.onCreate(activity);
		// getSDKParams must return a JSON object with appid and appkey strings; a missing key or
		// bad JSON lands in the catch below and marks init as failed.
		String appInfo = getSDKParams();
		try {
			JSONObject jObjApp = new JSONObject(appInfo);
			mAppId = jObjApp.getString("appid");
			mAppKey = jObjApp.getString("appkey");

			GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {
				@Override
				public void onCallBack(IGPApi api) {
					mIGPApi = api;
					mIGPApi.setLogOpen(false);
					mIGPApi.onCreate(activity);

					mIGPApi
							.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

								@Override
								public void onSdkLogout() {
									restartApp(mContext);
								}

								@Override
								public void onSdkSwitchAccount() {
								}
							});

					// A second onCreate after a successful init only reattaches the API to the new
					// activity and sets its observer.
					if (mIsInitSuc) {
						// 已经初始化成功
					} else {
						mIsInitFailed = false;
						GPApiFactory.getGPApi().initSdk(mContext, mAppId,
								mAppKey, mInitObsv);
						// Unlike the observer set above, this one also calls restartApp on an
						// account switch; both call it on logout.
						GPApiFactory.getGPApi().setSDKInnerEventObserver(
								new IGPSDKInnerEventObserver() {

									@Override
									public void onSdkSwitchAccount() {
										restartApp(mContext);
									}

									@Override
									public void onSdkLogout() {
										restartApp(mContext);
									}
								});

					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mIsInitFailed = true;
		}
	}

	/**
	 * 重试初始化。主动调用初始化。
	 */
	public void retryInit() {
		// Example: result code 1 four times in a row triggers retries one to three, and the fourth
		// report sets mIsInitFailed instead of calling initSdk.
		if (mInitCount < 3) {
			mInitCount++;
			GPApiFactory.getGPApi().initSdk(mContext, mAppId, mAppKey,
					mInitObsv);
		} else {
			mIsInitFailed = true;
		}
	}

	/**
	 * 用户登录接口 callback
	 */
	private IGPUserObsv mUserObsv = new IGPUserObsv() {
		@Override
		public void onFinish(GPUserResult gpUserResult) {
			// Code 0 starts verification, code 1 reports failure, and any other code reports
			// nothing.
			switch (gpUserResult.mErrCode) {
			case 0:
				final String uin = GPApiFactory.getGPApi().getLoginUin();
				final String token = GPApiFactory.getGPApi().getLoginToken();
				GPApiFactory.getGPApi().getAccountName();
				
				// uin and token are read on the observer's thread and captured as finals for the
				// worker thread, which runs tokenVerify and then notifies success or failure.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final String uSdkUniqueId = AbsSDKPlugin.createUSDKUserId(uin);
							Hashtable<String, Object> params = new Hashtable<String, Object>();
							params.put("uin", uin);
							params.put("token", token);
							TokenVerifyResponse tokenVerify = tokenVerify(getCurrentActivity(), uSdkUniqueId, params);
							if (tokenVerify != null) {
								if (tokenVerify.isSuccess()) { // token校验成功
									UserInfo currentUser;
									// The server-supplied uSdkUniqueKey becomes the user id when
									// it is non-empty; otherwise the id that createUSDKUserId
									// derived from uin is used.
									if (TextUtils.isEmpty(tokenVerify.uSdkUniqueKey)) {
										currentUser = new UserInfo(uSdkUniqueId, tokenVerify.uSdkToken);
									} else {
										currentUser = new UserInfo(tokenVerify.uSdkUniqueKey, tokenVerify.uSdkToken);
									}
									setCurrentUser(currentUser);
									notifyLoginSuccess(currentUser);
								} else { // token校验失败
									notifyLoginFailed(tokenVerify.getRespMsg());
								}
							} else { // 请求失败
								notifyLoginFailed("登录失败.");
							}
						} catch (Exception e) {
							e.printStackTrace();
							notifyLoginFailed("登录失败.");
						}
					}
					}).start();
				break;

			case 1:
				notifyLoginFailed("登录失败.");
				break;
			}
		}
	};

	@Override
	public void login(Activity activity) {
		// Before init succeeds, login is delayed 3 seconds and then checked again every second
		// until init succeeds or has failed.
		if (mIsInitSuc) {
			GPApiFactory.getGPApi().login(mContext, mUserObsv);
		} else {
			// 尚未初始化完成，延迟后重试登录
			if (mHandler == null) {
				// Created once, on the main looper, and reused by every later login call.
				mHandler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (mIsInitSuc) {
							GPApiFactory.getGPApi().login(mContext, mUserObsv);
						} else if (mIsInitFailed) {
							notifyLoginFailed("登录失败.");
						} else {
							// Removing before each send keeps a single pending check, so repeated
							// polls never pile up.
							mHandler.removeMessages(0);
							mHandler.sendEmptyMessageDelayed(0, 1000);
						}
					}
				};
			}
			// A new login call restarts the wait at a full three seconds and drops any check
			// already queued.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
		}
	}

	private IGPPayObsv mPayObsv = new IGPPayObsv() {
		@Override
		public void onPayFinish(GPPayResult gpPayResult) {
			if (gpPayResult == null) {
				return;
			}

			/* 支付返回结果 */
			switch (gpPayResult.mErrCode) {
			case 0:
				// 支付成功
				notifyPaySuccess();
				break;
			default:
				// 支付失败
				notifyPayFailed("支付失败.");
				break;

			case 4:
				// 支付取消
				notifyPayCancel();
				break;
			}
		}
	};

	@Override
	public void pay(Activity currentActivity, PayParams payParams) {
		String serverSign = payParams.getServerPayData();
		// Without server pay data the method returns at once and makes no pay callback.
		if (TextUtils.isEmpty(serverSign)) {
			return;
		}
		try {
			JSONObject paymentArgs = new JSONObject(serverSign);
			// Missing JSON fields fall back to an empty string or 0 rather than failing; prices
			// and counts are read as ints.
			String serialNumber = paymentArgs.optString("mSerialNumber", "");

			String itemName = paymentArgs.optString("mItemName", "");
			String paymentDes = paymentArgs.optString("mPaymentDes", "");

			int itemPrice = paymentArgs.optInt("mItemPrice", 0);
			int itemOrigPrice = paymentArgs.optInt("mItemOrigPrice", 0);

			String itemId = paymentArgs.optString("mItemId", "");
			int itemCount = paymentArgs.optInt("mItemCount", 0);
			String reserved = paymentArgs.optString("mReserved", "");

			GPSDKGamePayment gamePayment = new GPSDKGamePayment();
			gamePayment.mCurrentActivity = currentActivity;
			gamePayment.mSerialNumber = serialNumber;
			gamePayment.mItemName = itemName;
			gamePayment.mPaymentDes = paymentDes;
			gamePayment.mItemPrice = itemPrice;
			gamePayment.mItemOrigPrice = itemOrigPrice;
			gamePayment.mItemId = itemId;
			gamePayment.mItemCount = itemCount;
			gamePayment.mReserved = reserved;

			// Role fields come from the last onSubmitGameInfo call and stay null until it has run.
			gamePayment.mPlayerId = roleId;
			gamePayment.mPlayerNickName = roleName;
			gamePayment.mServerId = serverId;
			gamePayment.mServerName = serverName;

			GPApiFactory.getGPApi().buy(gamePayment, mPayObsv);

		} catch (Exception e) {
			e.printStackTrace();
			notifyPayFailed("支付失败.");
		}
	}

	@Override
	public void exit(final Activity activity, GameInfo gameInfo, IExitGameListener mSDKExitListener) {
		// 调用退出游戏接口，游戏提供回调onExitFinish(GPExitResult gpExitResult)
		GPApiFactory.getGPApi().exit(new IGPExitObsv() {
			@Override
			public void onExitFinish(GPExitResult gpExitResult) {
				// Only result code 1 acts: it sends the user to the home screen, finishes the
				// activity and ends the process. Other codes leave the game running.
				switch (gpExitResult.mResultCode) {
				case 1: // 游戏主动退出
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.finish();
					System.exit(0);
					break;

				}
			}
		});
	}

	@Override
	public void onSubmitGameInfo(GameInfo gameInfo) {
		super.onSubmitGameInfo(gameInfo);
		if (gameInfo != null) {
			// Each field falls back to "1" when null or empty, so a GameInfo with roleId ""
			// reports, and later pays, with player id "1".
			roleId = gameInfo.getRoleId() == null ? "1" : (TextUtils
					.isEmpty(gameInfo.getRoleId()) ? "1" : gameInfo.getRoleId());
			roleName = gameInfo.getRoldName() == null ? "1" : (TextUtils
					.isEmpty(gameInfo.getRoldName()) ? "1" : gameInfo
					.getRoldName());
			serverId = gameInfo.getServerId() == null ? "1" : (TextUtils
					.isEmpty(gameInfo.getServerId()) ? "1" : gameInfo
					.getServerId());
			serverName = gameInfo.getServerName() == null ? "1" : (TextUtils
					.isEmpty(gameInfo.getServerName()) ? "1" : gameInfo
					.getServerName());
			roleLevel = gameInfo.getRoleLevel() == null ? "1" : (TextUtils
					.isEmpty(gameInfo.getRoleLevel()) ? "1" : gameInfo
					.getRoleLevel());

			GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
			playerInfo.mGameLevel = roleLevel;
			playerInfo.mPlayerId = roleId;
			playerInfo.mPlayerNickName = roleName;
			playerInfo.mServerId = serverId;
			playerInfo.mServerName = serverName;

			// The cached values are also reported to the SDK as player info.
			GPApiFactory.getGPApi().uploadPlayerInfo(playerInfo,
					new IGPUploadPlayerInfoObsv() {
						@Override
						public void onUploadFinish(
								GPUploadPlayerInfoResult result) {
						}
					});
		}
	}
}
