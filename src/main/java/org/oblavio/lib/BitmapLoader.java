/*
 * A second ImageLoaderHelper, created on the first getInstance call and kept for the process,
 * whose display settings stay apart from the base loader's.
 */
package org.oblavio.lib;

import android.content.Context;

/**
 * 详情页的图片加载器，加载方式同 ImageLoaderHelper，有自己的一份设置。
 */
public class BitmapLoader extends ImageLoaderHelper {

	private static BitmapLoader instance;

	public static BitmapLoader getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapLoader();
		}
		return instance;
	}
}
