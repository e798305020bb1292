/*
 * Describes one HTTP request for HttpUtil through protected fields that subclasses set, as
 * BaseRequest sets the URL and body; any field left unset stays null or 0.
 */
package com.zenvoza.usdk.c;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * http请求参数，由子类填写
 */
public class RequestParams {

	protected String mUrl;
	protected String mQueryString;
	/**
	 * BaseRequest never sets it, so its requests keep 0.
	 */
	protected int mRequestType;
	protected HttpEntity mEntity;
	protected Hashtable<String, Object> mOptions;
	protected Hashtable<String, String> mHeaders;

	public String getUrl() {
		return mUrl;
	}

	public String getQueryString() {
		return mQueryString;
	}

	/** 1为GET，其他值为POST */
	public int getRequestType() {
		return mRequestType;
	}

	public HttpEntity getEntity() {
		return mEntity;
	}

	public Hashtable<String, Object> getOptions() {
		return mOptions;
	}

	public Hashtable<String, String> getHeaders() {
		return mHeaders;
	}
}
