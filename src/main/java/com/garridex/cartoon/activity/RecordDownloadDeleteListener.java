/*
 * Handles the positive button of the confirm dialog shown when a download row is long-pressed. It
 * reaches RecordActivity through the long-click listener and asks it to delete that one download
 * record.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

import com.garridex.cartoon.model.entity.DownloaderEntity;

class RecordDownloadDeleteListener implements DialogInterface.OnClickListener
{
	private final DownloaderEntity entity;
	final RecordItemLongClickListener parent;

	RecordDownloadDeleteListener(RecordItemLongClickListener parent, DownloaderEntity entity)
	{
		this.parent = parent;
		this.entity = entity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.parent.activity.deleteDownload(this.entity);
	}
}
