/*
 * Success flag and message of a server reply; they start false and null, so an unfilled result
 * reads as a failure.
 */
package com.zenvoza.usdk.base;

/**
 * 请求结果
 */
public class BaseResult {

	private boolean mSuccess;
	private String mMsg;

	public boolean isSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	public String getMsg() {
		return mMsg;
	}

	public void setMsg(String msg) {
		mMsg = msg;
	}
}
