package org.oblavio.lib.utils;

import android.app.Activity;

/**
 * What the buttons of a confirm-to-leave dialog do once it is closed.
 */
class DialogHelper2 {

	/** Confirmed: the activity is closed. */
	static void handleConfirm(Activity activity) {
		activity.finish();
	}

	/** Cancelled: the activity stays open. */
	static void handleCancel(Activity activity) {
	}
}
