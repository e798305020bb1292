/* Channel SDK stand-in (see README). */
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
	void onUploadFinish(GPUploadPlayerInfoResult result);
}
