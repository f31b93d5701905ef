/*
 * Pages exactly like ViewPager, except when intercepting throws.
 */
package com.garridex.cartoon.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看图的翻页 ViewPager。页面里的 PhotoView 双指缩放后松开一指时，ViewPager 拦截触摸会因
 * 找不到手指而抛 IllegalArgumentException；这里不拦截这次事件，而不是崩溃。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves this event to the child, so the zoomed page keeps the gesture
			// instead of the pager.
			return false;
		}
	}
}
