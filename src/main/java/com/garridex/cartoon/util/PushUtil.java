/*
 * Turns push delivery on or off through the push library.
 */
package com.garridex.cartoon.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送开关
 */
public class PushUtil {

	public static void setPushEnabled(Context context, boolean enabled) {
		if (enabled) {
			JPushInterface.resumePush(context);
		} else {
			// Push stays stopped until called again with true.
			JPushInterface.stopPush(context);
		}
	}
}
