/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public class GPExitResult {
	public int mResultCode;
}
