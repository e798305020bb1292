/*
 * Sends one HTTP request per call through the Apache HttpClient, building a GET or POST from
 * RequestParams and reporting the outcome through a ResponseCallback. execute creates a new client
 * from the timeout options and asks buildRequest for the request. It hands the body bytes of a 2xx
 * reply to onResponse; any other status or thrown error goes to onFailure and is then rethrown to
 * the caller. The client is shut down in every case, so no connection outlives the call.
 */
package com.zenvoza.usdk.c;

import android.text.TextUtils;

import com.zenvoza.usdk.g.Logger;

import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * http请求帮助类
 *
 */
public class HttpUtil {

	/**
	 * http请求
	 * @param params 请求参数
	 * @param callback 响应回调
	 * @throws Exception
	 */
	public static void execute(RequestParams params, ResponseCallback<Object> callback) throws Exception {
		HttpUtil.execute(params, callback, true);
	}

	/**
	 * http请求
	 * @param params 请求参数
	 * @param callback 响应回调
	 * @param ignoreEntity 未使用
	 * @throws Exception
	 */
	public static void execute(RequestParams params, ResponseCallback<Object> callback, boolean ignoreEntity) throws Exception {
		HttpClient httpClient = null;
		try {
			httpClient = createClient(params);
			HttpUriRequest httpUriRequest = buildRequest(params);
			HttpResponse httpResp = httpClient.execute(httpUriRequest);

			StatusLine sl = httpResp.getStatusLine();
			int code = sl.getStatusCode();
			// Only codes 200 through 206 count as success; any other reply, say 404, becomes an
			// IllegalStateException with the message "error statusCode(404)".
			if (code >= HttpStatus.SC_OK && code <= HttpStatus.SC_PARTIAL_CONTENT) {
				if (callback != null) {
					// A failure inside onResponse is printed and swallowed here, so it never
					// reaches the outer catch and onFailure is not called for it.
					try {
						callback.onResponse(EntityUtils.toByteArray(httpResp.getEntity()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				throw new IllegalStateException("error statusCode(" + code + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (callback != null) {
					// onFailure receives the exception message, which for a bad status is the
					// statusCode text built above; an error thrown by onFailure is printed so the
					// original exception is still rethrown.
					callback.onFailure(params, e.getMessage());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			throw e;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static HttpClient createClient(RequestParams params) {

		HttpClient client = new DefaultHttpClient();

		// 避免Expect-Continue问题
		client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

		Hashtable<String, Object> opts = params.getOptions();
		if (opts != null) {
			if (opts.containsKey("conn-timeout")) {
				// Option values are cast straight to Integer, so any other type raises
				// ClassCastException; both timeouts are in milliseconds, as HttpConnectionParams
				// defines them.
				HttpConnectionParams.setConnectionTimeout(client.getParams(), (Integer) opts.get("conn-timeout"));
			}
			if (opts.containsKey("socket-timeout")) {
				HttpConnectionParams.setSoTimeout(client.getParams(), (Integer) opts.get("socket-timeout"));
			}
		}

		return client;
	}

	private static HttpUriRequest buildRequest(RequestParams params) throws Exception {

		// 请求地址
		String url = params.getUrl();

		// 请求参数
		String reqParams = params.getQueryString();

		// 带参数的地址，GET请求使用
		String fullUrl;
		if (!TextUtils.isEmpty(url)) {
			// An existing query is extended with "&", so url "a?x=1" and query "y=2" give
			// "a?x=1&y=2"; otherwise "?" starts the query. Only GET uses this combined address.
			if (url.contains("?")) {
				fullUrl = url + "&" + reqParams;
			} else {
				fullUrl = url + "?" + reqParams;
			}
		} else {
			fullUrl = url;
		}
		
		Logger.log("MyHttpClient", fullUrl);
		HttpUriRequest httpRequest = null;
		// Request type 1 selects GET; every other value builds a POST to the bare url with the
		// body entity taken from params.
		if (params.getRequestType() == 1) {
			httpRequest = new HttpGet(fullUrl);// 请求地址
		} else {
			HttpPost httpPost = new HttpPost(url);// 请求地址
			httpPost.setEntity(params.getEntity());
			httpRequest = httpPost;
		}

		/*
		 * 为本次请求单独设置读取超时
		 */
		Hashtable<String, Object> opts = params.getOptions();
		if (opts != null) {
			if (opts.containsKey("socket-timeout")) {
				HttpConnectionParams.setSoTimeout(httpRequest.getParams(), (Integer) opts.get("socket-timeout"));
			}
		}

		/*
		 * 设置请求头
		 */
		Hashtable<String, String> headers = params.getHeaders();
		if (headers != null && headers.size() > 0) {
			for (String key : headers.keySet()) {
				// Caller-supplied Connection and User-Agent headers are dropped because the two
				// fixed values set below replace them.
				if ("Connection".equalsIgnoreCase(key) || "User-Agent".equalsIgnoreCase(key)) {
					continue;
				}
				httpRequest.setHeader(key, headers.get(key));
			}
		}
		/*
		 * 设置http请求头
		 */
		httpRequest.setHeader("Connection", "Keep-Alive");
		httpRequest.setHeader("User-Agent", getUserAgent());
		return httpRequest;
	}

	/**
	 * 用户代理字符串
	 * @return
	 */
	public static String getUserAgent() {
		return "Android";
	}
}
