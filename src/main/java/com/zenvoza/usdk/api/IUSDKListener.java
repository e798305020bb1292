/*
 * Game-side receiver of login and pay outcomes, called through AbsSDKPlugin's notify methods.
 */
package com.zenvoza.usdk.api;

/**
 * 游戏接收登录、支付结果的监听
 */
public interface IUSDKListener {

	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed(String msg);

	void onPaySuccess();

	void onPayFailed(String msg);

	void onPayCancel();
}
