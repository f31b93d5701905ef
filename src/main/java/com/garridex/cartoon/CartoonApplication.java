package com.garridex.cartoon;

import android.app.Activity;

import com.garridex.cartoon.activity.common.WebActivity;

import org.oblavio.lib.MainApplication;

/**
 * The app's Application: the library's MainApplication, with redirectWeb opening the app's web
 * screen.
 */
public class CartoonApplication extends MainApplication {

	/**
	 * The class returned here is the screen the library's redirectWeb opens.
	 */
	@Override
	protected Class<? extends Activity> getWebActivityClass() {
		return WebActivity.class;
	}
}
