/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public class GPSDKInitResult {
	public int mInitErrCode;
}
