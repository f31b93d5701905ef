/*
 * Button handler that closes the dialog and then calls finishAll on the shared ActivityTracker.
 */
package org.oblavio.lib.utils;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		ActivityTracker.getInstance().finishAll();
	}

}
