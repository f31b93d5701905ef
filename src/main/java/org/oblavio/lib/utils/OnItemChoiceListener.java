package org.oblavio.lib.utils;

import android.content.DialogInterface;

/**
 * Hands a list dialog's chosen item to the caller's listener; the dialog closes on the choice, so
 * DialogHelper is reset for the next one.
 */
class OnItemChoiceListener implements DialogInterface.OnClickListener {
	private final DialogInterface.OnClickListener listener;

	OnItemChoiceListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onClick(dialog, which);
		}
		DialogHelper.reset();
	}
}
