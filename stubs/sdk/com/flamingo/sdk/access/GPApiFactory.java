/* Stand-in for the channel SDK com.flamingo.sdk.access (see README): hands out one GPApiStandIn. */
package com.flamingo.sdk.access;

import android.content.Context;

public class GPApiFactory {
	/** The channel api; a test may put a fresh one here. */
	public static GPApiStandIn sApi = new GPApiStandIn();

	public static void getGPApiForMarshmellow(Context context, Callback callback) {
		callback.onCallBack(sApi);
	}

	public static IGPApi getGPApi() {
		return sApi;
	}
}
