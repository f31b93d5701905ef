/*
 * Android service that downloads an app update in the background and shows its progress in a
 * custom notification. onStartCommand builds the notification from the update layout, posts it
 * under notifyId, and starts a DownloadThread for the "url" extra. The thread and UpdateHandler
 * work through the package-private fields below. Once the download completes, the handler cancels
 * the notification and hands the file on for installation.
 */
package org.oblavio.lib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.File;

import org.oblavio.lib.R;
import org.oblavio.lib.utils.DialogHelper;

/**
 * 在后台下载新版本,通知栏显示下载进度,下载完成后自动安装.
 */
public class UpdateAppService extends Service {

	NotificationManager notificationManager = null;
	Notification notification;
	RemoteViews remoteViews;
	/**
	 * Set by DownloadThread before it writes, and passed with the done message to the installer.
	 */
	File apkFile = null;

	/**
	 * Set to true by UpdateHandler once the download completes or fails. DownloadThread reads it
	 * to stop copying and to skip the done message.
	 */
	boolean finished = false;
	/**
	 * The last percentage sent, used to limit notification updates to steps of 5 points.
	 */
	int progress = 0;
	int notifyId = 4;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the service, so
	 * messages from DownloadThread are handled there and can update the notification views.
	 */
	Handler handler = new UpdateHandler(this);
    
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service runs only through start commands.
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		// Without an intent there is no url, so no notification is posted and no download starts.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification =new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = getString(R.string.app_name)
				+ "更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		remoteViews = new RemoteViews(getPackageName(),R.layout.update);
		notification.contentView = remoteViews;
		// The "Class" extra names the activity opened when the notification is tapped; without it
		// only a toast is shown.
		if(intent.getSerializableExtra("Class")!=null){
			
			Intent notificationIntent = new Intent(this, (Class<?>) intent
					.getSerializableExtra("Class"));
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(this, "", "", pendingIntent);
		}else
			DialogHelper.showToast(this, "没设置启动活动");
		notificationManager.notify(notifyId, notification);
		 
		startDownload(intent.getStringExtra("url"));
		// If the process is killed, the system restarts the service with the same intent, which
		// starts the download again.
		return Service.START_REDELIVER_INTENT;
	}

	public void onDestroy() {
		super.onDestroy();
		// notificationManager is still null if onStartCommand never got an intent.
		if (notificationManager != null) {
			notificationManager.cancel(notifyId);
			stopSelf();
		}
	}

	private void startDownload(String url) {
		new DownloadThread(this, url).start();
	}

}
