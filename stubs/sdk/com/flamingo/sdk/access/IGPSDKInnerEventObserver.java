/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {
	void onSdkLogout();

	void onSdkSwitchAccount();
}
