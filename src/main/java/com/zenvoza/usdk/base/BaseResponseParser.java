/*
 * Keeps the latest response body as UTF-8 text and parses it into a result only when fillResult is
 * called, which must come after the request ends.
 */
package com.zenvoza.usdk.base;

import com.zenvoza.usdk.c.RequestParams;
import com.zenvoza.usdk.c.ResponseCallback;
import com.zenvoza.usdk.g.Logger;

import java.nio.charset.StandardCharsets;

/**
 * 保存响应内容，fillResult时交给parseContent解析
 */
public abstract class BaseResponseParser<T extends BaseResult> implements ResponseCallback<T> {

	private String mRespBody;

	@Override
	public void onResponse(byte[] body) {
		mRespBody = new String(body, StandardCharsets.UTF_8);
	}

	@Override
	public void onFailure(RequestParams params, String msg) {
		Logger.log("BaseResponseParser", params.getUrl() + " failed: " + msg);
	}

	@Override
	public void fillResult(T result) {
		// Null when no body arrived, as after a failure, so the result keeps its defaults.
		if (mRespBody != null) {
			parseContent(result, mRespBody);
		}
	}

	protected abstract void parseContent(T content, String respBody);
}
