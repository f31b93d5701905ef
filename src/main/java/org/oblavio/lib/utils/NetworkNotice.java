package org.oblavio.lib.utils;

import android.content.Context;

/**
 * Tells the user that there is no network.
 */
public class NetworkNotice {

	public static void showNoNetwork(Context context) {
		DialogHelper.showToast(context, "网络不可用，请检查网络设置");
	}
}
