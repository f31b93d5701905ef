package org.oblavio.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * App-wide start, analytics and update calls, and the manifest's meta-data.
 */
public class AppUtils {

	public static void init(Context context) {
		AnalyticsHelper.initAnalytics(context);
	}

	public static void onResume(Context context) {
		AnalyticsHelper.onResume(context);
	}

	public static void onPause(Context context) {
		AnalyticsHelper.onPause(context);
	}

	/** The value of the manifest's application meta-data key, or null. */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** An entry of the app's configuration, which the manifest's meta-data holds. */
	public static String getConfigValue(Context context, String key) {
		return getMetaData(context, key);
	}

	/** Asks the update service for a newer version; auto is the check on start, not the user's. */
	public static void checkUpdate(Context context, boolean auto) {
		AnalyticsHelper.setAutoUpdate(context, auto);
	}
}
