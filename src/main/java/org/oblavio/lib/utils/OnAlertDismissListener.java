/*
 * Resets DialogHelper whenever the dialog closes, whether it was dismissed, cancelled or closed by
 * a button.
 */
package org.oblavio.lib.utils;

import android.content.DialogInterface;

class OnAlertDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
	   DialogHelper.reset();
	}

}
