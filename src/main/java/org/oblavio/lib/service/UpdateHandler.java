/*
 * Handles DownloadThread's messages on the service's handler thread. Code 3 redraws the
 * notification's text and progress bar. Code 2 cancels the notification and installs the file, and
 * codes 0 and 4 show the message text in a toast and cancel it. Every case except 3 sets finished
 * and stops the service.
 */
package org.oblavio.lib.service;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import org.oblavio.lib.R;
import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.utils.Throttle;

class UpdateHandler extends Handler {
	final UpdateAppService service;

	UpdateHandler(UpdateAppService service) {
		this.service=service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null) {
			switch (msg.what) {
			// progress goes back to 0 so that a later download reports again from the start.
			case 2:// 下载完成
				service.progress = 0;
				service.notificationManager.cancel(service.notifyId);
				Throttle.installApk((File) msg.obj,service);
				service.finished = true;
				service.stopSelf();
				break;

			case 0:// sdcard错误
				DialogHelper.showToast(service, msg.obj.toString());
				service.notificationManager.cancel(service.notifyId);
				service.finished = true;
				service.stopSelf();
				break;

			case 3:// 下载百分比
				// The text uses service.progress, which DownloadThread sets to the same value just
				// before sending; the bar takes msg.obj on a 0 to 100 scale.
				service.remoteViews.setTextViewText(R.id.tvProcess, service.getResources()
						.getString(R.string.app_update_Process, service.progress + "%"));

				service.remoteViews.setProgressBar(R.id.pbDownload, 100,
						(Integer) msg.obj, false);
				// The notification has to be posted again under the same id for the changed views
				// to show.
				service.notification.contentView = service.remoteViews;
				service.notificationManager.notify(service.notifyId,
						service.notification);
				break;

			case 4:// 下载失败
				DialogHelper.showToast(service, msg.obj.toString());
				service.notificationManager.cancel(service.notifyId);
				service.finished = true;
				service.stopSelf();
				break;
			}
		}
	}
}
