/*
 * Opens a detail screen for a tapped row of RecordActivity's mixed list, choosing by the row's
 * type. A DownloaderEntity goes to DownloadMangerActivity and a CaricatureEntity goes to
 * BookMarkListActivity; null and other items are ignored. Both branches put into the activity's
 * shared bundle, so keys added on earlier taps stay in it.
 */
package com.garridex.cartoon.activity;

import android.view.View;
import android.widget.AdapterView;

import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.DownloaderEntity;

class RecordItemClickListener implements AdapterView.OnItemClickListener
{
	final RecordActivity activity;

	RecordItemClickListener(RecordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View item, int index, long id)
	{
		Object obj;
		CaricatureEntity caricatureEntity;
		DownloaderEntity downloaderEntity;
		obj = adapter.getItemAtPosition(index);
		if (obj == null)
			return;
		if (obj instanceof DownloaderEntity)
		{
			downloaderEntity = (DownloaderEntity) obj;
			this.activity.bundle.putSerializable("DownLoaderEntity", downloaderEntity);
			this.activity.application.redirectAndPrameter(DownloadMangerActivity.class, this.activity.bundle);
		} else if (obj instanceof CaricatureEntity)
		{
			caricatureEntity = (CaricatureEntity) obj;
			this.activity.bundle.putSerializable("CaricatureEntity", caricatureEntity);
			// Unlike the download branch, this one passes the activity itself and request code 1.
			this.activity.application.redirectAndPrameterResult(this.activity, BookMarkListActivity.class, this.activity.bundle, 1);
		}
	}
}
