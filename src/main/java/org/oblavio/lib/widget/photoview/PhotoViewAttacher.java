package org.oblavio.lib.widget.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 让 ImageView 可以双指缩放、拖动和点击。图片先按比例居中放进 View（最小缩放 1），
 * 用户的缩放和移动叠加在上面，并保持图片不离开 View 的边。图片拖到边上（或没有放大）时，
 * 手势交还给父 View（例如翻页的 ViewPager）。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		/** x、y 是点击处在图片上的位置，0 到 1 */
		void onPhotoTap(View view, float x, float y);
	}

	final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private float minScale = 1f;
	private float maxScale = 3f;
	OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!scaleDetector.isInProgress()) {
					suppMatrix.postTranslate(-dx, -dy);
					apply();
					RectF rect = getDisplayRect();
					// 拖到边上就让父 View 接手
					boolean atEdge = rect.width() <= imageView.getWidth() || dx < 0 && rect.left >= 0
							|| dx > 0 && rect.right <= imageView.getWidth();
					imageView.getParent().requestDisallowInterceptTouchEvent(!atEdge);
				}
				return true;
			}
		});
		gestureDetector.setOnDoubleTapListener(new DefaultOnDoubleTapListener(this));
		scaleDetector = new ScaleGestureDetector(view.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale() * detector.getScaleFactor();
						scaleTo(Math.max(minScale, Math.min(maxScale, scale)), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
	}

	void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		gestureDetector.setOnDoubleTapListener(listener);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getMinimumScale() {
		return minScale;
	}

	public float getMaximumScale() {
		return maxScale;
	}

	public void setScale(float scale, final float focalX, final float focalY, boolean animate) {
		if (!animate) {
			scaleTo(scale, focalX, focalY);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scaleTo((Float) animation.getAnimatedValue(), focalX, focalY);
			}
		});
		animator.start();
	}

	/** 图片或 View 大小变了：重新按比例居中，缩放回到 1 */
	void update() {
		Drawable d = imageView.getDrawable();
		if (d == null || imageView.getWidth() == 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		apply();
	}

	/** 图片当前显示的区域（View 坐标） */
	RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void scaleTo(float scale, float focalX, float focalY) {
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focalX, focalY);
		apply();
	}

	/** 把图片推回 View 里（比 View 小的一边居中），再显示 */
	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = getDisplayRect();
		suppMatrix.postTranslate(offset(rect.left, rect.right, imageView.getWidth()),
				offset(rect.top, rect.bottom, imageView.getHeight()));
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
