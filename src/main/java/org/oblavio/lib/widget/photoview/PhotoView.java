package org.oblavio.lib.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片（看漫画的一页）。缩放和手势由 PhotoViewAttacher 负责。
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	public PhotoViewAttacher getIPhotoViewImplementation() {
		return attacher;
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		attacher.setOnDoubleTapListener(listener);
	}

	public float getScale() {
		return attacher.getScale();
	}

	public float getMinimumScale() {
		return attacher.getMinimumScale();
	}

	public float getMaximumScale() {
		return attacher.getMaximumScale();
	}

	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		attacher.setScale(scale, focalX, focalY, animate);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 构造时 ImageView 可能先设图片，那时还没有 attacher
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		attacher.update();
	}
}
