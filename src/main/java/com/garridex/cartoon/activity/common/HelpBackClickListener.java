/*
 * Handles the help screen's back button: opens MainActivity only when the application holds no
 * bundle, then always finishes HelpActivity.
 */
package com.garridex.cartoon.activity.common;

import android.view.View;

import com.garridex.cartoon.activity.MainActivity;

class HelpBackClickListener implements View.OnClickListener {
	final HelpActivity helpActivity;

	HelpBackClickListener(HelpActivity helpActivity) {
		this.helpActivity = helpActivity;
	}

	@Override
	public void onClick(View v) {
		// 进入主界面
		if (helpActivity.app.getBundle() == null) {
			helpActivity.app.redirect(MainActivity.class);
		}
		helpActivity.finish();
	}
}
