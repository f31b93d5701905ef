/*
 * Reads and writes string preferences, either in the app's default file (load, save) or in a named
 * private file (loadValue, saveValue, clearPrefs).
 */
package com.garridex.cartoon.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写; 没有保存过的值为 null
 */
public class PrefsUtil {

	public static String load(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	public static void save(Context context, String key, String value) {
		// commit writes synchronously; a null value removes the key, so load returns null again.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static String loadValue(String prefName, Context context, String key) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void saveValue(String prefName, Context context, String key, String value) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void clearPrefs(String prefName, Context context) {
		// Empties only the named file; values stored with save in the default file stay.
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
