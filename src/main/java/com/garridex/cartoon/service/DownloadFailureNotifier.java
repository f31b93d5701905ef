/*
 * Runnable, posted to the main looper, that shows a toast saying the chapter download failed and
 * should be started again.
 */
package com.garridex.cartoon.service;

import org.oblavio.lib.utils.DialogHelper;

class DownloadFailureNotifier implements Runnable {
	final DownloadService service;

	DownloadFailureNotifier(DownloadService downloadService) {
		service = downloadService;
	}

	@Override
	public void run() {
		DialogHelper.showToast(service, "下载失败,请重新下载！");
	}
}
