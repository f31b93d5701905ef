/*
 * Handles a pick in the episode popup grid: a ComicEpisodesEntity item becomes the current
 * episode, is marked read and is loaded. Its position is stored as activity.index and the grid
 * adapter is refreshed. Items of any other type, and null, are ignored.
 */
package com.garridex.cartoon.activity.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.garridex.cartoon.model.entity.ComicEpisodesEntity;

class PopupEpisodePickListener implements AdapterView.OnItemClickListener {
	final ImagePlayActivity activity;
	private final PopupWindow popupWindow;
	private final ImagePlayActivity.EpisodeGridAdapter episodeAdapter;

	PopupEpisodePickListener(ImagePlayActivity activity, PopupWindow popupWindow, ImagePlayActivity.EpisodeGridAdapter episodeAdapter) {
		this.activity = activity;
		this.popupWindow = popupWindow;
		this.episodeAdapter = episodeAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long item) {
		Object selected = parent.getItemAtPosition(index);
		if (selected != null) {
			if (selected instanceof ComicEpisodesEntity) {
				// Resetting the pointer keeps the previous episode's page position from carrying
				// over into the new one.
				activity.pointer = 0;
				activity.epi = (ComicEpisodesEntity) selected;
				activity.epi.setIsRead(1);
				activity.loadPages();
				popupWindow.dismiss();
				// The index is stored before notifyDataSetChanged so the redrawn grid sees the new
				// selection.
				activity.index = index;
				episodeAdapter.notifyDataSetChanged();
			}
		}
	}
}
