/*
 * A single shared loader built on ImageLoaderHelper; the renamed methods pass straight to its
 * setCachePath, setFailImage and display.
 */
package org.oblavio.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载器，加载方式同 ImageLoaderHelper，有自己的一份设置；也可以每次给出加载中的图片和背景。
 */
public class AsyncImageLoader extends ImageLoaderHelper {

	private static AsyncImageLoader instance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static AsyncImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	public void setCacheDir(String dir) {
		setCachePath(dir);
	}

	public void setErrorImage(int resId) {
		setFailImage(resId);
	}

	public void displayImage(ImageView view, String url) {
		display(view, url);
	}

	/** placeholder 在加载时显示，background 作为 ImageView 的背景 */
	public void displayImage(ImageView view, String url, Bitmap placeholder, Bitmap background) {
		view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), background));
		// The options are cloned from the shared builder into a new one, so this call's loading
		// image leaves the settings used by displayImage(view, url) unchanged.
		ImageLoader.getInstance().displayImage(url, view, new DisplayImageOptions.Builder()
				.cloneFrom(options.build()).showImageOnLoading(new BitmapDrawable(view.getResources(), placeholder))
				.build());
	}
}
