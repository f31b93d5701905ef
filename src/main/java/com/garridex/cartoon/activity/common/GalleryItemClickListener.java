/*
 * Toggles the reader's control panel by passing the opposite of the activity's current visibility
 * flag to its static updater.
 */
package com.garridex.cartoon.activity.common;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final ImagePlayActivity activity;

	GalleryItemClickListener(ImagePlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImagePlayActivity.updateControlsVisible(activity, !activity.isControlPanelVisible);
	}
}
