/*
 * Carries the game server's pay data unparsed; the plugin's pay parses it.
 */
package com.zenvoza.usdk.api;

/**
 * 支付参数
 */
public class PayParams {

	private String mServerPayData;

	/**
	 * @param serverPayData 游戏服务器下发的渠道支付数据(JSON)
	 */
	public PayParams(String serverPayData) {
		mServerPayData = serverPayData;
	}

	public String getServerPayData() {
		return mServerPayData;
	}
}
