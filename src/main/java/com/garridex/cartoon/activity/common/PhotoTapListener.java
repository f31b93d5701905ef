/*
 * Toggles the reader's control panel when the photo is tapped, using the opposite of the
 * activity's current visibility flag.
 */
package com.garridex.cartoon.activity.common;

import android.view.View;

import org.oblavio.lib.widget.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
	final ImagePlayActivity activity;

	PhotoTapListener(ImagePlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotoTap(View v, float x, float y) {
		ImagePlayActivity.updateControlsVisible(activity, !activity.isControlPanelVisible);
	}
}
