/*
 * Works like StartActivityClickListener, but also copies a stored Bundle into the Intent before
 * starting targetClass.
 */
package org.oblavio.lib.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class StartActivityWithExtrasClickListener implements DialogInterface.OnClickListener {
	private final Bundle extras;
	private final Class previousClass;
	private final Activity activity;
	private final Class targetClass;
	StartActivityWithExtrasClickListener(Bundle extras,Class previousClass,Activity activity,Class targetClass){
		this.extras = extras;
		this.previousClass = previousClass;
		this.activity = activity;
		this.targetClass = targetClass;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtras(extras);
		// This extra is added after the Bundle, so it wins. If extras already holds preclassName =
		// "A", the target sees previousClass's name instead of "A".
		intent.putExtra("preclassName", previousClass.getName());
		intent.setClass(activity, targetClass);
		activity.startActivity(intent);
	}

}
