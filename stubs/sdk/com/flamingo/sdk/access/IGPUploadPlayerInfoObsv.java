/* Stand-in for the channel SDK com.flamingo.sdk.access (see README). */
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
	void onUploadFinish(GPUploadPlayerInfoResult result);
}
