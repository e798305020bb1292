/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public interface IGPUserObsv {
	void onFinish(GPUserResult result);
}
