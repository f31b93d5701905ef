/*
 * Closes the given AlertDialog when the view it is attached to is clicked.
 */
package com.garridex.cartoon.activity.common;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final ImagePlayActivity activity;
	private final AlertDialog dialog;

	DialogDismissListener(ImagePlayActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
