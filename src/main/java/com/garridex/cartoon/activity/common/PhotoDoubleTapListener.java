/*
 * Double-tap handler for a page's PhotoView that switches between the maximum and minimum zoom,
 * animating the change around the tapped point. Any scale below the maximum jumps straight to the
 * maximum. For example, with a maximum of 3.0, a scale of 1.5 goes to 3.0, and a second double tap
 * at 3.0 returns to the minimum.
 */
package com.garridex.cartoon.activity.common;

import android.view.MotionEvent;

import org.oblavio.lib.widget.photoview.DefaultOnDoubleTapListener;
import org.oblavio.lib.widget.photoview.PhotoView;
import org.oblavio.lib.widget.photoview.PhotoViewAttacher;

class PhotoDoubleTapListener extends DefaultOnDoubleTapListener {
	final ImagePlayActivity.ImagePagerAdapter imageHolder;
	private final PhotoView photoView;

	PhotoDoubleTapListener(ImagePlayActivity.ImagePagerAdapter imageHolder, PhotoViewAttacher listener, PhotoView photoView) {
		super(listener);
		this.imageHolder = imageHolder;
		this.photoView = photoView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		try {
			float scale = photoView.getScale();
			float x = ev.getX();
			float y = ev.getY();

			if (scale < photoView.getMaximumScale()) {
				photoView.setScale(photoView.getMaximumScale(), x, y, true);
			} else {
				photoView.setScale(photoView.getMinimumScale(), x, y, true);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// ignored, the current scale is kept
		}

		// Returning true marks the double tap as handled.
		return true;
	}
}
