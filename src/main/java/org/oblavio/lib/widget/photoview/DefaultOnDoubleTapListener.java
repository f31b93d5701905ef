package org.oblavio.lib.widget.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

/**
 * PhotoView 的点击：单击图片时通知 OnPhotoTapListener（没有时交给所在的列表），双击在最小和最大
 * 缩放之间切换。
 */
public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

	private final PhotoViewAttacher attacher;

	public DefaultOnDoubleTapListener(PhotoViewAttacher attacher) {
		this.attacher = attacher;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		RectF rect = attacher.getDisplayRect();
		if (attacher.photoTapListener != null) {
			if (rect.contains(e.getX(), e.getY())) {
				attacher.photoTapListener.onPhotoTap(attacher.imageView, (e.getX() - rect.left) / rect.width(),
						(e.getY() - rect.top) / rect.height());
			}
			return true;
		}
		// 没有点击监听时，列表行里的图片把单击交给列表，作为行点击
		View row = attacher.imageView;
		ViewParent parent = row.getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float scale = attacher.getScale() < attacher.getMaximumScale() ? attacher.getMaximumScale()
				: attacher.getMinimumScale();
		attacher.setScale(scale, e.getX(), e.getY(), true);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
