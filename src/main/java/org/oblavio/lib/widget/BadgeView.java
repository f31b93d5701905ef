package org.oblavio.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在另一个 View 角上的小标记（例如“N”）。构造时把目标 View 换成一个 FrameLayout，
 * 里面放目标和标记；标记开始是隐藏的，show/hide 显示或隐藏。
 */
public class BadgeView extends TextView {

	private int position = 2;
	private int margin;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding(8, 0, 8, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(20);
		setBackgroundDrawable(background);
		setVisibility(View.GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		parent.addView(frame, index, lp);
		frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		applyPosition();
	}

	/** 1 左上，2 右上，3 左下，4 右下 */
	public void setBadgePosition(int position) {
		this.position = position;
		applyPosition();
	}

	public void setBadgeMargin(int margin) {
		this.margin = margin;
		applyPosition();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyPosition() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = (position <= 2 ? Gravity.TOP : Gravity.BOTTOM) | (position % 2 == 0 ? Gravity.RIGHT : Gravity.LEFT);
		lp.setMargins(margin, margin, margin, margin);
		setLayoutParams(lp);
	}
}
