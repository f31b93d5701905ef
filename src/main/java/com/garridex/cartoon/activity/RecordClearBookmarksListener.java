/*
 * Handles the confirm button for clearing bookmarks by calling RecordActivity.deleteBookmark with
 * null instead of a single entity.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

class RecordClearBookmarksListener implements DialogInterface.OnClickListener
{
	final RecordTopClickListener parent;

	RecordClearBookmarksListener(RecordTopClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.parent.activity.deleteBookmark(null);
	}
}
