/*
 * getBrightness returns the saved value, or else the system value. setBrightness changes the
 * window only and saveBrightness only stores, so callers call both to apply a value and keep it.
 */
package com.garridex.cartoon.util;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 阅读亮度 (0-255): 设置窗口亮度, 保存并读回; 没有保存过时为系统亮度
 */
public class BrightnessUtils {

	private static final String KEY = "brightness";

	public static int getBrightness(Context context) {
		int system = Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, system);
	}

	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Dividing by 255f maps 0-255 onto 0.0-1.0, for example 128 to about 0.50.
		params.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(params);
	}

	public static void saveBrightness(Context context, int brightness) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY, brightness).commit();
	}
}
