package org.oblavio.lib.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Hands the redirect to DialogHelper.startRedirect with the stored activity and target class.
 */
class RedirectClickListener implements DialogInterface.OnClickListener {
	private final Class targetClass;
	private final Activity activity;
	RedirectClickListener(Activity activity,Class targetClass){
		this.activity = activity;
		this.targetClass = targetClass;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		DialogHelper.startRedirect(activity, targetClass);
	}

}
