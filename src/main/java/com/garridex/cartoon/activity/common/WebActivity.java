/*
 * Hosts a WebView whose URL, title, zoom, external-link mode, injected script and bottom-bar flag
 * come from the application's bundle. The chrome and view clients share this activity's
 * package-visible fields: they set loading and errorCode, toggle the progress, loading and error
 * views, and call updateNavButtons and setTopViewVisible. The current URL is saved in the instance
 * state so a recreated activity reopens the page it was showing rather than the first one.
 */
package com.garridex.cartoon.activity.common;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garridex.cartoon.R;

import org.oblavio.lib.AndroidActivity;

public class WebActivity extends AndroidActivity implements View.OnClickListener {
	private static final String SAVED_URL_KEY = "EXTRA_SAVED_URL";
	protected WebView webView;
	ProgressBar progressBar;
	/**
	 * Set by WebViewClientImpl between onPageStarted and onPageFinished; it decides whether the
	 * refresh control stops or reloads.
	 */
	boolean loading;
	TextView titleView;
	String title;
	/**
	 * When true, WebViewClientImpl sends every link to the browser instead of navigating inside
	 * this view.
	 */
	boolean openExternally;
	/**
	 * Zero means no error; WebViewClientImpl resets it on page start and sets it in
	 * onReceivedError.
	 */
	int errorCode;
	View errorView;
	View loadingView;
	/**
	 * Script run with a javascript: URL after each page that finishes without an error.
	 */
	String jsCode;
	
	boolean showBottomControls;
	private boolean showZoomControls;
	private ImageView forwardButton;
	private ImageView refreshButton;
	private ImageView backButton;
	/**
	 * Both clients are built during field initialisation and keep a reference to this activity, so
	 * they exist before initViews attaches them.
	 */
	private WebChromeClient chromeClient = new WebChromeClientImpl(this);
	private WebViewClient viewClient = new WebViewClientImpl(this);
	private Bundle args;
	private String url;

	private View topView;

	/**
	 * The bundle supplies the starting values, then a URL saved by onSaveInstanceState overrides
	 * the bundle URL. A null bundle leaves url null and every flag false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		args = application.getBundle();
		if (null != args) {
			this.url = args.getString("url");
			this.title = args.getString("title");
			this.showZoomControls = args.getBoolean("isShowZoomControls");
			this.openExternally = args.getBoolean("isGoOut");
			this.jsCode = args.getString("js");
			this.showBottomControls = args.getBoolean("isShowBottomControls");
		}
		if (savedInstanceState != null) {
			String savedUrl = savedInstanceState.getString(SAVED_URL_KEY);
			if (null != savedUrl) {
				this.url = savedUrl;
			}
		}
		this.initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (null != webView) {
			webView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hiding any fullscreen custom view first takes it off the decor view and resets the
		// orientation to portrait before the WebView pauses.
		if (null != webView) {
			chromeClient.onHideCustomView();
			webView.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is nulled after destroy; the null checks in onResume, onPause and
		// onSaveInstanceState rely on this.
		if (null != webView) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}
	
	/**
	 * Shared with WebChromeClientImpl, which adds a fullscreen custom view to the decor with these
	 * parameters.
	 */
	protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
		 // Saves whatever page the user navigated to, which onCreate reads back under
		 // SAVED_URL_KEY.
		 if (null != webView) {
			 String currentUrl = webView.getUrl();
			 outState.putString(SAVED_URL_KEY, currentUrl);
		 }
		 super.onSaveInstanceState(outState);
	 }
	
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.inner_progress);
		webView = (WebView) findViewById(R.id.webview);
		errorView = findViewById(R.id.error_iv);
		loadingView = findViewById(R.id.loading);
		// Software rendering is requested only on API 11 and later, because setLayerType does not
		// exist below that level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		topView = findViewById(R.id.topview);
		View backButtonView = findViewById(R.id.top_btn_left);
		titleView = (TextView) findViewById(R.id.top_title);
		Button refreshButtonView = (Button) findViewById(R.id.top_btn_right);
		refreshButtonView.setBackgroundResource(R.drawable.selector_nav_refresh);
		refreshButtonView.setOnClickListener(this);
		View bottomView = findViewById(R.id.webviewBottom);
		// The three bottom image buttons are looked up only in this branch, so they stay null when
		// the bottom bar is hidden.
		if (showBottomControls) {
			bottomView.setVisibility(View.VISIBLE);
			backButton = (ImageView) findViewById(R.id.page_back);
			forwardButton = (ImageView) findViewById(R.id.page_forward);
			refreshButton = (ImageView) findViewById(R.id.page_refresh);
		} else {
			bottomView.setVisibility(View.GONE);
		}
		backButtonView.setOnClickListener(this);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		webView.setWebChromeClient(chromeClient);
		WebSettings webSettings = webView.getSettings();
		if (showZoomControls) {
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true); // 启用内置缩放装置
		}
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true); // 自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 页面加载完成后再加载图片
		webSettings.setBlockNetworkImage(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webView.setEnabled(true);
		webView.setWebViewClient(viewClient);
		// Both clients and all settings are in place before the first load, so its start, progress
		// and finish events reach them.
		webView.loadUrl(url);
		webView.setDownloadListener(new WebDownloadListener(this));
	}
	
	public void goBackClick(View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}
	
	public void goForwardClick(View v) {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}
	
	/**
	 * One control with two roles: while a page loads it stops the load, otherwise it reloads.
	 */
	public void goRefreshClick(View v) {
		if (loading) {
			webView.stopLoading();
		} else {
			webView.reload();
		}
	}
	
	/**
	 * Must only be called when showBottomControls is true, because refreshButton, backButton and
	 * forwardButton are assigned only in that case. Each button gets an icon and an enabled state
	 * that match the WebView's current history and loading state.
	 */
	@SuppressWarnings("deprecation")
	void updateNavButtons(WebView view) {
		if (loading) {
			refreshButton.setImageResource(R.drawable.icon_web_stop);
		} else {
			refreshButton.setImageResource(R.drawable.icon_web_refresh);
		}
		if (view.canGoBack()) {
			backButton.setEnabled(true);
			backButton.setImageResource(R.drawable.icon_web_back);
		} else {
			backButton.setEnabled(false);
			backButton.setImageResource(R.drawable.icon_web_back_normal);
		}
		if (view.canGoForward()) {
			forwardButton.setEnabled(true);
			forwardButton.setImageResource(R.drawable.icon_web_forward);
		} else {
			forwardButton.setEnabled(false);
			forwardButton.setImageResource(R.drawable.icon_web_forward_normal);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * @param show
	 *            设置头部是否显示
	 */
	void setTopViewVisible(boolean show) {
		if (show) {
			topView.setVisibility(View.VISIBLE);
		} else {
			topView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A back key first walks back through the WebView's history; only when there is no page to go
	 * back to does the default handling (normally closing the activity) run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			if (null != webView) {
				webView.goBack();
				handled = true;
			}
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
		
	}
	
	/**
	 * The left top button closes the activity; the right top button reloads unconditionally,
	 * unlike goRefreshClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		case R.id.top_btn_right:
			webView.reload();
			break;
		}
	}
}
