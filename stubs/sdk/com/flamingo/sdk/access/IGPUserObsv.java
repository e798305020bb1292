/* Stand-in for the channel SDK com.flamingo.sdk.access (see README). */
package com.flamingo.sdk.access;

public interface IGPUserObsv {
	void onFinish(GPUserResult result);
}
