/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public class GPPayResult {
	public int mErrCode;
}
