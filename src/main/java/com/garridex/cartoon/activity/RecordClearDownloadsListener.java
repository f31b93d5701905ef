/*
 * Handles the confirm button for clearing downloads by calling RecordActivity.deleteDownload with
 * null instead of a single entity.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

class RecordClearDownloadsListener implements DialogInterface.OnClickListener
{
	final RecordTopClickListener parent;

	RecordClearDownloadsListener(RecordTopClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.parent.activity.deleteDownload(null);
	}
}
