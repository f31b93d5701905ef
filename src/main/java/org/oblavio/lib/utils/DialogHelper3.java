package org.oblavio.lib.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Image dialogs: the callback of a chosen image, and the redirect of a dialog button.
 */
class DialogHelper3 {

	interface ImageCallback {
		void onImageSelected(String url);
	}

	static void startRedirect(Activity activity, Class<?> targetClass) {
		activity.startActivity(new Intent(activity, targetClass));
	}
}
