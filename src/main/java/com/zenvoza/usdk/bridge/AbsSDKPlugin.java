/*
 * Base of a channel plugin: the host passes in SDK parameters and a listener, and a subclass runs
 * the channel's login, pay and exit and reports through the notify methods, which need setListener
 * first. tokenVerify posts command 601 to the usdk server and, on success, remembers the usdk user
 * id that onSubmitGameInfo later sends with the role upload on a background thread. restartApp
 * relaunches the app and ends the process.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.IUSDKListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponseParser;
import com.zenvoza.usdk.base.BaseResult;
import com.zenvoza.usdk.c.HttpUtil;
import com.zenvoza.usdk.c.ResponseCallback;
import com.zenvoza.usdk.f.RoleApi;
import com.zenvoza.usdk.g.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 渠道插件基类：宿主交入SDK参数和监听，插件实现登录、支付、退出
 */
public abstract class AbsSDKPlugin {

	private static final String TAG = "AbsSDKPlugin";

	/** token校验指令 */
	private static final int CMD_TOKEN_VERIFY = 601;

	protected Context mContext;
	private String mSDKParams;
	private IUSDKListener mListener;
	private Activity mCurrentActivity;
	/**
	 * Set by a subclass through setCurrentUser; its user id is sent as the unique key in role
	 * uploads.
	 */
	private UserInfo mCurrentUser;
	/**
	 * Set by a successful tokenVerify and read later by the upload thread; null before any
	 * success.
	 */
	private String mUSdkUniqueId;

	/** usdk服务器的token校验结果 */
	public static class TokenVerifyResponse extends BaseResult {
		/**
		 * Filled from the reply's uniquekey and token; optString turns a missing key into an empty
		 * string.
		 */
		public String uSdkUniqueKey;
		public String uSdkToken;

		public String getRespMsg() {
			return getMsg();
		}
	}

	public AbsSDKPlugin(Context context) {
		mContext = context;
	}

	/** 宿主交入渠道SDK参数(JSON) */
	public void setSDKParams(String sdkParams) {
		mSDKParams = sdkParams;
	}

	/** 宿主交入接收登录、支付结果的监听 */
	public void setListener(IUSDKListener listener) {
		mListener = listener;
	}

	public String getSDKParams() {
		return mSDKParams;
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public abstract void onApplicationCreate(Application application);

	public void onCreate(Activity activity) {
		mCurrentActivity = activity;
	}

	public abstract void login(Activity activity);

	public abstract void pay(Activity currentActivity, PayParams payParams);

	public abstract void exit(Activity activity, GameInfo gameInfo, IExitGameListener mSDKExitListener);

	/**
	 * For example, uin 10001 gives usdk_10001.
	 */
	public static String createUSDKUserId(String uin) {
		return "usdk_" + uin;
	}

	/**
	 * 向usdk服务器校验渠道token，须在非主线程调用
	 * @return 校验结果，请求失败时为null
	 */
	public TokenVerifyResponse tokenVerify(Activity activity, String uSdkUniqueId, Hashtable<String, Object> params) {
		// A copy, so the caller's table is untouched, and the cmd and userid put next replace same
		// keys from it; Hashtable rejects a null uSdkUniqueId.
		Hashtable<String, Object> command = new Hashtable<String, Object>(params);
		command.put("cmd", CMD_TOKEN_VERIFY);
		command.put("userid", uSdkUniqueId);
		ArrayList<Hashtable<String, Object>> paramList = new ArrayList<Hashtable<String, Object>>();
		paramList.add(command);
		BaseRequest request = new BaseRequest();
		request.setParamList(paramList);
		ResponseCallback callback = new BaseResponseParser<TokenVerifyResponse>() {
			@Override
			protected void parseContent(TokenVerifyResponse content, String respBody) {
				try {
					JSONArray jsonArray = new JSONArray(respBody);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// Takes the first entry whose cmd is 601, and only code 1 counts as
						// success; a reply without such an entry leaves false and null, and a body
						// that does not parse is only logged.
						if (jsonObj.getInt("cmd") == CMD_TOKEN_VERIFY) {
							content.setSuccess(jsonObj.getInt("code") == 1);
							content.setMsg(jsonObj.optString("message"));
							content.uSdkUniqueKey = jsonObj.optString("uniquekey");
							content.uSdkToken = jsonObj.optString("token");
							return;
						}
					}
				} catch (Exception e) {
					Logger.log(TAG, e.getMessage());
				}
			}
		};
		// A failure that execute throws, such as a status outside 200 to 206 as RoleApiTest shows,
		// gives null; a refusal from the server still gives a result.
		try {
			HttpUtil.execute(request, callback);
		} catch (Exception e) {
			return null;
		}
		TokenVerifyResponse response = new TokenVerifyResponse();
		callback.fillResult(response);
		if (response.isSuccess()) {
			// Kept only on success, so a refused or failed check leaves the earlier id for role
			// uploads.
			mUSdkUniqueId = uSdkUniqueId;
		}
		return response;
	}

	protected void setCurrentUser(UserInfo userInfo) {
		mCurrentUser = userInfo;
	}

	protected void notifyLoginSuccess(UserInfo userInfo) {
		mListener.onLoginSuccess(userInfo);
	}

	protected void notifyLoginFailed(String msg) {
		mListener.onLoginFailed(msg);
	}

	protected void notifyPaySuccess() {
		mListener.onPaySuccess();
	}

	protected void notifyPayFailed(String msg) {
		mListener.onPayFailed(msg);
	}

	protected void notifyPayCancel() {
		mListener.onPayCancel();
	}

	/** 在非主线程向usdk服务器上报角色信息 */
	public void onSubmitGameInfo(final GameInfo gameInfo) {
		if (gameInfo == null) {
			return;
		}
		// Read now on the calling thread, while mUSdkUniqueId is read only when the thread runs.
		final String uSdkUniqueKey = mCurrentUser == null ? null : mCurrentUser.getUserId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				RoleApi.RoleResult result = new RoleApi().uploadRoleInfo(mUSdkUniqueId, uSdkUniqueKey,
						gameInfo.getRoleId(), gameInfo.getRoldName(), gameInfo.getServerId(),
						gameInfo.getServerName(), gameInfo.getRoleLevel(), 0);
				// RoleApi gives null when the request fails, as RoleApiTest shows for status 500.
				Logger.log(TAG, result == null ? "role upload failed" : "role upload: " + result.isSuccess() + " " + result.getMsg());
			}
		}).start();
	}

	/** 重新启动应用并结束当前进程 */
	protected void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// CLEAR_TASK drops the old activities so the app starts fresh; NEW_TASK is needed to start
		// an activity from a non-activity context such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		// Killed only after startActivity has queued the launch.
		Process.killProcess(Process.myPid());
	}
}
