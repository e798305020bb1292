/* Stand-in for the channel SDK com.flamingo.sdk.access (see README). */
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
	void onInitFinish(GPSDKInitResult result);
}
