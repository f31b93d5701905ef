/*
 * Sends any download the WebView starts to an external browser with the download URL, instead of
 * handling the file in the app.
 */
package com.garridex.cartoon.activity.common;

import android.webkit.DownloadListener;

import org.oblavio.lib.utils.IntentUtils;

class WebDownloadListener implements DownloadListener {
	final WebActivity activity;

	WebDownloadListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		IntentUtils.openBrowser(activity, url);
	}
}
