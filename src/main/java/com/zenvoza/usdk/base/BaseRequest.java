/*
 * Builds a POST to the usdk server. The URL comes from a static setting read at construction, and
 * setParamList turns a list of commands into one JSON array body.
 */
package com.zenvoza.usdk.base;

import com.zenvoza.usdk.c.RequestParams;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * usdk服务器请求：以JSON数组POST指令列表
 */
public class BaseRequest extends RequestParams {

	private static String sServerUrl;

	/**
	 * 设置usdk服务器地址，宿主启动时调用
	 */
	public static void setServerUrl(String serverUrl) {
		sServerUrl = serverUrl;
	}

	public BaseRequest() {
		// Captured now, so setServerUrl must run before a request is built; a later change does
		// not reach it.
		mUrl = sServerUrl;
	}

	public void setParamList(ArrayList<Hashtable<String, Object>> paramList) {
		JSONArray jsonArray = new JSONArray();
		for (Hashtable<String, Object> params : paramList) {
			jsonArray.put(new JSONObject(params));
		}
		mEntity = new StringEntity(jsonArray.toString(), ContentType.APPLICATION_JSON);
	}
}
