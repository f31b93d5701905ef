/*
 * Lifecycle base for screens: onCreate sets application and adds the activity to the tracker,
 * onDestroy removes it, and the progress methods pass through to DialogHelper.
 */
package org.oblavio.lib;

import android.app.Activity;
import android.os.Bundle;

import org.oblavio.lib.utils.ActivityTracker;
import org.oblavio.lib.utils.AppUtils;
import org.oblavio.lib.utils.DialogHelper;

/**
 * Base activity: holds the application, registers with ActivityTracker and reports resume and
 * pause to the analytics.
 */
public class AndroidActivity extends Activity {

	public MainApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the Application to extend MainApplication, as CartoonApplication does;
		// application stays null until a subclass has called super.onCreate.
		application = (MainApplication) getApplication();
		ActivityTracker.getInstance().add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removing here, before super.onDestroy, pairs with the add in onCreate.
		ActivityTracker.getInstance().remove(this);
		super.onDestroy();
	}

	public void showProgressDialog(String title, String message) {
		DialogHelper.showProgress(this, title, message);
	}

	public void dismissProgressDialog() {
		DialogHelper.dismissProgress();
	}
}
