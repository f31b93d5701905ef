package org.oblavio.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.oblavio.lib.R;

/**
 * After a crash, shows the report on its own looper and offers to send it by email; either
 * button closes every activity.
 */
public class CrashReportSender extends Thread {

	/** The string ids the crash screens use. */
	public static class StringIds {
		public static int app_name = R.string.app_name;
	}

	private final Activity activity;
	private final String report;

	public CrashReportSender(AppException handler, Activity activity, String report) {
		this.activity = activity;
		this.report = report;
	}

	@Override
	public void run() {
		Looper.prepare();
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(StringIds.app_name) + "出错了")
				.setMessage(report)
				.setCancelable(false)
				.setPositiveButton("发送报告", new SendErrorReportListener(activity, report))
				.setNegativeButton("退出", new DismissClickListener())
				.show();
		Looper.loop();
	}
}
