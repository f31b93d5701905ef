package org.oblavio.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：开、关两张底图和一个滑块。点一下切换，或拖动滑块过一半松开；
 * 用户改变状态时通知 OnSwitchListener（setSwitchState 不通知）。
 */
public class SlipSwitch extends View {

	public interface OnSwitchListener {
		void onSwitchChanged(boolean isChecked);
	}

	private Bitmap onBackground;
	private Bitmap offBackground;
	private Bitmap thumb;
	private boolean switchState;
	private boolean sliding;
	private float downX;
	private float fingerX;
	private OnSwitchListener listener;

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int onBg, int offBg, int thumbRes) {
		onBackground = BitmapFactory.decodeResource(getResources(), onBg);
		offBackground = BitmapFactory.decodeResource(getResources(), offBg);
		thumb = BitmapFactory.decodeResource(getResources(), thumbRes);
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean state) {
		switchState = state;
		invalidate();
	}

	public boolean getSwitchState() {
		return switchState;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(onBackground == null ? 0 : onBackground.getWidth(), widthMeasureSpec),
				resolveSize(onBackground == null ? 0 : onBackground.getHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (onBackground == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		int thumbWidth = thumb.getWidth() * h / thumb.getHeight();
		float x = sliding ? fingerX - thumbWidth / 2 : switchState ? w - thumbWidth : 0;
		int left = (int) Math.max(0, Math.min(w - thumbWidth, x));
		canvas.drawBitmap(switchState ? onBackground : offBackground, null, new Rect(0, 0, w, h), null);
		canvas.drawBitmap(thumb, null, new Rect(left, 0, left + thumbWidth, h), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > 10) {
				sliding = true;
			}
			fingerX = event.getX();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			boolean state = sliding ? event.getX() > getWidth() / 2 : !switchState;
			sliding = false;
			if (state != switchState) {
				setSwitchState(state);
				if (listener != null) {
					listener.onSwitchChanged(state);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			sliding = false;
			invalidate();
			break;
		}
		return true;
	}
}
