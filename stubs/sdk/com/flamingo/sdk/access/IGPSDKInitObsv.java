/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
	void onInitFinish(GPSDKInitResult result);
}
