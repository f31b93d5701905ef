/*
 * Asks for confirmation before deleting a long-pressed row of RecordActivity's list. The row's
 * type picks both the message and the handler: RecordDownloadDeleteListener for a
 * DownloaderEntity, RecordBookmarkDeleteListener for a CaricatureEntity. The cancel button gets no
 * handler. Returning true marks the long press as consumed, while null or other items return false
 * and leave it unconsumed.
 */
package com.garridex.cartoon.activity;

import android.view.View;
import android.widget.AdapterView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.DownloaderEntity;

import org.oblavio.lib.utils.DialogHelper;

class RecordItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final RecordActivity activity;

	RecordItemLongClickListener(RecordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id)
	{
		Object obj = adapter.getItemAtPosition(position);
		if (obj == null)
			return false;
		else if (obj instanceof DownloaderEntity)
		{
			DownloaderEntity downloaderEntity = (DownloaderEntity) obj;
			DialogHelper.showConfirmDialogWithMessage(this.activity, R.string.del_game_title, "是否删除该条下载记录？", R.string.ok, new RecordDownloadDeleteListener(this, downloaderEntity), R.string.cancle, null);
		} else if (obj instanceof CaricatureEntity)
		{
			CaricatureEntity caricatureEntity = (CaricatureEntity) obj;
			DialogHelper.showConfirmDialogWithMessage(this.activity, R.string.del_game_title, "是否删除该条漫画书签？", R.string.ok, new RecordBookmarkDeleteListener(this, caricatureEntity), R.string.cancle, null);
		} else
			return false;
		return true;
	}
}
