/*
 * Dialog confirm handler holding the subscription chosen when the dialog was built; on click it
 * passes that entity to the activity's deleteSubscribe, whichever button fired.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

import com.garridex.cartoon.model.entity.ComicSubscribeEntity;

class SubscribeCancelClickListener implements DialogInterface.OnClickListener {

	final CollectActivity activity;
	private final ComicSubscribeEntity entity;

	SubscribeCancelClickListener(CollectActivity activity,
			ComicSubscribeEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.deleteSubscribe(this.entity);
	}
}
