/*
 * Holds one display-options builder for each instance and builds fresh options from it on every
 * display call, so a setter affects only images displayed after it runs. Each subclass keeps its
 * own static instance, so its settings never mix with this one's.
 */
package org.oblavio.lib;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表图片加载器：通过 MainApplication 初始化的 Universal Image Loader 异步加载网络图片，
 * 加载中和加载失败时显示自己的图片。每个类在进程里只有一个实例，设置对所有使用者生效。
 */
public class ImageLoaderHelper {

	private static ImageLoaderHelper instance;

	/**
	 * Memory caching is on from the start, and the setters here only add to this builder.
	 */
	final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true);

	public static ImageLoaderHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	/**
	 * 图片也存进磁盘缓存。UIL 的磁盘缓存只有一个，MainApplication 把它建在同一个 /temp/pic/ 目录。
	 */
	public void setCachePath(String path) {
		options.cacheOnDisk(true);
	}

	public void setLoadingImage(int resId) {
		options.showImageOnLoading(resId);
	}

	/** 加载失败或没有地址时显示的图片 */
	public void setFailImage(int resId) {
		options.showImageOnFail(resId).showImageForEmptyUri(resId);
	}

	public void display(ImageView view, String url) {
		// ImageLoader must already be initialised, which MainApplication.onCreate does, before
		// this is called.
		ImageLoader.getInstance().displayImage(url, view, options.build());
	}
}
