/*
 * Handles the positive button of the confirm dialog shown when a bookmark row is long-pressed. It
 * reaches RecordActivity through the long-click listener and asks it to delete that one bookmark.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

import com.garridex.cartoon.model.entity.CaricatureEntity;

class RecordBookmarkDeleteListener implements DialogInterface.OnClickListener
{
	private final CaricatureEntity entity;
	final RecordItemLongClickListener parent;

	RecordBookmarkDeleteListener(RecordItemLongClickListener parent, CaricatureEntity entity)
	{
		this.parent = parent;
		this.entity = entity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.parent.activity.deleteBookmark(this.entity);
	}
}
