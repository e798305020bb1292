/*
 * A logged-in user's id and token, set only in the constructor and passed to onLoginSuccess.
 */
package com.zenvoza.usdk.api;

/**
 * 登录用户
 */
public class UserInfo {

	private String mUserId;
	private String mToken;

	public UserInfo(String userId, String token) {
		mUserId = userId;
		mToken = token;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getToken() {
		return mToken;
	}
}
