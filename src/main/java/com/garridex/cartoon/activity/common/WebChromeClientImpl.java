/*
 * Chrome callbacks for WebActivity. They fill in the title when the bundle gave none, drive the
 * top progress bar, and show or hide fullscreen custom views (such as video) on the window's decor
 * view. customView and customViewCallback are set together in onShowCustomView and cleared in
 * onHideCustomView, and those two callbacks also hide or show the top bar and switch the
 * orientation between landscape and portrait.
 */
package com.garridex.cartoon.activity.common;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

class WebChromeClientImpl extends WebChromeClient {
	
	/**
	 * Non-null only while a fullscreen view is attached to the decor.
	 */
	private View customView = null;
	private CustomViewCallback customViewCallback = null;
	final WebActivity activity;
	
	WebChromeClientImpl(WebActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * A title from the bundle takes priority; the page title is used only when that one is empty.
	 */
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (TextUtils.isEmpty(activity.title)) {
			activity.titleView.setText(title);
		}
	}
	
	/**
	 * Landscape is requested before the check below, so a repeat call that only hides the previous
	 * view still leaves the screen in landscape.
	 */
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// a custom view is already shown: only hide it
		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
			return;
		}
		
		activity.setTopViewVisible(false);
		// The decor view is cast to FrameLayout so the custom view can be laid over the whole
		// window with FULL_SCREEN_PARAMS.
		FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
		if (decor != null) {
			decor.addView(view, WebActivity.FULL_SCREEN_PARAMS);
		}
		
		customView = view;
		customViewCallback = callback;
	}
	
	/**
	 * Portrait is requested even when no custom view is shown, and WebActivity.onPause calls this
	 * on every pause.
	 */
	@Override
	public void onHideCustomView() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (customView == null)
			return;

		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
		}
		activity.setTopViewVisible(true);
		FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
		if (decor != null) {
			decor.removeView(customView);
		}
		customView = null;
	}
	
	/**
	 * At 100 the bar is hidden but still takes up its space (INVISIBLE); any lower value shows it,
	 * for example 45 shows the bar at 45.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.INVISIBLE);
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
