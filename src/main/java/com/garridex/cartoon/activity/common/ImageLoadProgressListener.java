/*
 * Drives a page's progress spinner from image-loader events. The spinner is shown when loading
 * starts and hidden with GONE on failure, completion and cancellation alike, so any finished load
 * removes it whatever the result.
 */
package com.garridex.cartoon.activity.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadProgressListener implements ImageLoadingListener {
	private final ProgressBar progressBar;
	final ImagePlayActivity.ImagePagerAdapter imageHolder;

	ImageLoadProgressListener(ImagePlayActivity.ImagePagerAdapter imageHolder, ProgressBar progressBar) {
		this.imageHolder = imageHolder;
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		progressBar.setVisibility(View.GONE);
	}
}
