/*
 * Receives an HTTP body or failure, then copies what it kept into a result.
 */
package com.zenvoza.usdk.c;

/**
 * http响应回调
 */
public interface ResponseCallback<T> {

	void onResponse(byte[] body);

	void onFailure(RequestParams params, String msg);

	/** 把响应内容填入结果 */
	void fillResult(T result);
}
