/*
 * Another ImageLoaderHelper singleton with its own display settings, exposing two setters under
 * other names that forward to the base setters.
 */
package org.oblavio.lib;

import android.content.Context;

/**
 * 图片加载器，加载方式同 ImageLoaderHelper，有自己的一份设置。
 */
public class FastBitmap extends ImageLoaderHelper {

	private static FastBitmap instance;

	public static FastBitmap create(Context context) {
		if (instance == null) {
			instance = new FastBitmap();
		}
		return instance;
	}

	public void setDiskCachePath(String path) {
		setCachePath(path);
	}

	/**
	 * The same image shows both when a load fails and when the URL is empty.
	 */
	public void setLoadFailImage(int resId) {
		setFailImage(resId);
	}
}
