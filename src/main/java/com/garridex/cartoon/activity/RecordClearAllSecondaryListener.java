package com.garridex.cartoon.activity;

import android.content.DialogInterface;

/**
 * Confirms clearing every bookmark; the null entity tells deleteBookmark to remove all.
 */
class RecordClearAllSecondaryListener implements DialogInterface.OnClickListener
{
	final RecordTopClickListener parent;

	RecordClearAllSecondaryListener(RecordTopClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.parent.activity.deleteBookmark(null);
	}
}
