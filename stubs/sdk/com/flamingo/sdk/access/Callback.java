/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public interface Callback {
	void onCallBack(IGPApi api);
}
