/*
 * Button handler that starts targetClass from the stored activity and passes previousClass's fully
 * qualified name under the key "preclassName".
 */
package org.oblavio.lib.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class StartActivityClickListener implements DialogInterface.OnClickListener {
	private final Class previousClass;
	private final Activity activity;
	private final Class targetClass;
	StartActivityClickListener(Class previousClass,Activity activity,Class targetClass){
		this.previousClass = previousClass;
		this.activity = activity;
		this.targetClass = targetClass;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		// previousClass must be non-null, or getName throws when the button is pressed.
		intent.putExtra("preclassName", previousClass.getName());
		intent.setClass(activity, targetClass);
		activity.startActivity(intent);
	}

}
