/*
 * Opens a tapped image full screen. A non-null URL becomes the only entry of a string array under
 * "images" and is passed to BigImageActivity through the application's redirect; a null URL does
 * nothing.
 */
package org.oblavio.lib.utils;

import android.os.Bundle;

import org.oblavio.lib.MainApplication;
import org.oblavio.lib.activity.common.BigImageActivity;

class BigImageOpener implements DialogHelper.ImageCallback {
	private final MainApplication application;
	BigImageOpener(MainApplication application){
		this.application = application;
	}
	@Override
	public void onImageSelected(String url) {
		if(url != null){
			Bundle b = new Bundle();
			b.putStringArray("images", new String[]{url});
			application.redirectAndPrameter(BigImageActivity.class, b);
		}
	}

}
