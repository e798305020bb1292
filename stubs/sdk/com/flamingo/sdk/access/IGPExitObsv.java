/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public interface IGPExitObsv {
	void onExitFinish(GPExitResult result);
}
