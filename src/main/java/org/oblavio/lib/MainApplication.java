package org.oblavio.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.oblavio.lib.net.http.RefererImageDownloader;
import org.oblavio.lib.utils.AppException;
import org.oblavio.lib.utils.FileUtils;
import org.oblavio.lib.utils.request.ApiRequest;

/**
 * Application of the library: request queue, image loader, and screen switching, where the
 * arguments of the next screen are handed over through getBundle().
 */
public class MainApplication extends Application {

	private static MainApplication instance;

	/** Portrait screen size in pixels. */
	public int terminalWidth;
	public int terminalHeight;

	private Bundle bundle;
	private RequestQueue requestQueue;
	private RefererImageDownloader imageDownloader;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the rest of onCreate, so getInstance works for anything called from here on.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Min and max fix portrait whatever the orientation at start: 1920x1080 gives width 1080
		// and height 1920.
		terminalWidth = Math.min(dm.widthPixels, dm.heightPixels);
		terminalHeight = Math.max(dm.widthPixels, dm.heightPixels);
		imageDownloader = new RefererImageDownloader(this);
		// The loader's only disk cache is this one directory. Every helper's setCachePath shares
		// it.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(FileUtils.getOrCreateDir(this, "/temp/pic/")))
				.imageDownloader(imageDownloader).build());
		// Installed last, so it covers every thread started from here on.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
	}

	/** The downloader of the image loader; setReferer sets the headers of the next images. */
	public RefererImageDownloader getImageDownloader() {
		return imageDownloader;
	}

	/** The activity that redirectWeb opens; the app names its own. */
	protected Class<? extends Activity> getWebActivityClass() {
		return null;
	}

	/** The arguments handed to the screen opened last, or null when none were given. */
	public Bundle getBundle() {
		return bundle;
	}

	public void redirect(Class<?> cls) {
		redirectAndPrameter(cls, null);
	}

	public void redirectAndPrameter(Class<?> cls, Bundle b) {
		// Overwrites the previous arguments. redirect passes null, so the next screen's getBundle
		// returns null.
		bundle = b;
		Intent intent = new Intent(this, cls);
		// Needed to start an activity from the application context rather than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void redirectAndPrameterResult(Activity from, Class<?> cls, Bundle b, int requestCode) {
		bundle = b;
		// Started from the given activity, so its onActivityResult receives the result.
		from.startActivityForResult(new Intent(from, cls), requestCode);
	}

	public void redirectWeb(String title, String url) {
		redirectWeb(title, url, false, false, false, null);
	}

	public void redirectWeb(String title, String url, boolean showZoomControls, boolean goOut,
			boolean showBottomControls, Bundle extra) {
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("url", url);
		b.putBoolean("isShowZoomControls", showZoomControls);
		b.putBoolean("isGoOut", goOut);
		b.putBoolean("isShowBottomControls", showBottomControls);
		if (extra != null) {
			// Only the "js" entry of extra is passed on.
			b.putString("js", extra.getString("js"));
		}
		// Subclasses name the screen in getWebActivityClass.
		redirectAndPrameter(getWebActivityClass(), b);
	}

	/** True until the first-run guide has been shown once. */
	public boolean showWelcome() {
		SharedPreferences sp = getSharedPreferences("lib_app", Context.MODE_PRIVATE);
		if (sp.getBoolean("welcome_shown", false)) {
			return false;
		}
		// Marked before returning, so the guide shows once even if it is closed early. apply
		// writes in the background.
		sp.edit().putBoolean("welcome_shown", true).apply();
		return true;
	}

	/** True when the main screen can open straight away. */
	public boolean showHome() {
		return true;
	}

	public <T> void addToRequestQueue(Request<T> req, Object tag) {
		// Created on the first request, not in onCreate.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		// The tag lets a caller cancel its requests together.
		req.setTag(tag);
		// onStart runs on the caller's thread before the request is queued.
		if (req instanceof ApiRequest) {
			((ApiRequest) req).getListener().onStart();
		}
		requestQueue.add(req);
	}

	/** Listener of a request: onStart when it is queued, then its reply or error. */
	public class ResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {

		public void onStart() {
		}

		@Override
		public void onResponse(T response) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// By default a failure is only logged.
			Log.w("MainApplication", "request failed", error);
		}
	}

	/** Hands the reply to onSuccess and the error to onError. */
	public class RequestCallback<T> extends ResponseListener<T> {

		@Override
		public void onResponse(T response) {
			onSuccess(response);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			onError(error);
		}

		public void onSuccess(T response) {
		}

		public void onError(VolleyError error) {
			// By default onError only logs, through the base listener.
			super.onErrorResponse(error);
		}
	}

	public class ResponseCallback<T> extends ResponseListener<T> {
	}
}
