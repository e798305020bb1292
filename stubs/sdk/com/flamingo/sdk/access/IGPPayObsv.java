/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public interface IGPPayObsv {
	void onPayFinish(GPPayResult result);
}
