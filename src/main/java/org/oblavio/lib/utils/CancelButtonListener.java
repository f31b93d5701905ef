package org.oblavio.lib.utils;

import android.content.DialogInterface;

/**
 * Cancels the dialog, so its cancel listener runs as well as its dismiss listener.
 */
class CancelButtonListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}

}
