package org.oblavio.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Guards against repeated clicks, and hands a downloaded APK to the installer.
 */
public class Throttle {

	private static long lastClickTime;

	/** True when called again within interval milliseconds of the last call. */
	public static synchronized boolean isFastClick(int interval) {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < interval;
		lastClickTime = now;
		return fast;
	}

	public static void installApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
