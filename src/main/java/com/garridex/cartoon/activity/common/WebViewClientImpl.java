/*
 * Page-load callbacks for WebActivity. A load starts in onPageStarted, which clears errorCode and
 * sets loading. If the load fails, onReceivedError stores the code and hides the WebView.
 * onPageFinished then checks that code: it shows the error view on failure, and on success it
 * shows the page, turns network images back on and runs the bundle's script. The bottom navigation
 * buttons are refreshed at start and at finish only when showBottomControls is set.
 */
package com.garridex.cartoon.activity.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.oblavio.lib.utils.IntentUtils;

class WebViewClientImpl extends WebViewClient {
	
	final WebActivity activity;

	WebViewClientImpl(WebActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Clearing errorCode here stops an error from an earlier page from marking this one as failed.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.errorCode = 0;
		activity.loading = true;
		// Skips view updates while the activity is closing.
		if (!activity.isFinishing()) {
			activity.loadingView.setVisibility(View.VISIBLE);
			if(activity.showBottomControls) {
				activity.updateNavButtons(view);
			}
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
			// A non-zero code set by onReceivedError during this load keeps the WebView hidden and
			// shows the error image instead.
			if(activity.errorCode != 0) {
				activity.loading = false;
				activity.loadingView.setVisibility(View.INVISIBLE);
				view.setVisibility(View.INVISIBLE);
				activity.errorView.setVisibility(View.VISIBLE);
				if(activity.showBottomControls) {
					activity.updateNavButtons(view);
				}
			} else {
				// Success path: the page title fills the header only when the bundle gave none,
				// then images blocked in initViews are allowed to load.
				activity.errorView.setVisibility(View.GONE);
				if(TextUtils.isEmpty(activity.title)) {
					activity.titleView.setText(view.getTitle());
				}
				view.getSettings().setBlockNetworkImage(false); //设置为加载图片
				view.setVisibility(View.VISIBLE);
				view.requestFocus();

				activity.loading = false;
				activity.loadingView.setVisibility(View.INVISIBLE);
				if(activity.showBottomControls) {
					activity.updateNavButtons(view);
				}
				// The script runs after every successful page finish, including reloads and
				// in-view navigation.
				if(!TextUtils.isEmpty(activity.jsCode)) {
					view.loadUrl("javascript:" + activity.jsCode);
				}
			}
	};
	
	/**
	 * Always returns true, so the WebView never follows a link by itself. It either opens the URL
	 * in the browser or loads it again explicitly here, and that load passes through onPageStarted
	 * and onPageFinished.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(activity.openExternally) {
			IntentUtils.openBrowser(activity, url);
		} else {
			view.loadUrl(url);
		}
		return true;
	}

	/**
	 * Only records the code and hides the view; onPageFinished turns it into the error screen.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.errorCode = errorCode;
		view.setVisibility(View.INVISIBLE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
}
