/*
 * Callbacks that report a download's failure, its progress as total and current, and its success.
 */
package com.ixvivel.mobile_hgybzt.interfa;

public interface DownloadTempListener {
	void onFailure();
	void onLoading(long total, long current);
	void onSuccess();
}
