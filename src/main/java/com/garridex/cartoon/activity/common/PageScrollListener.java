/*
 * Tracks the list reader's position: onScroll keeps the index of the last visible item, and when
 * scrolling stops that index becomes activity.pointer and the title and progress are refreshed.
 */
package com.garridex.cartoon.activity.common;

import android.widget.AbsListView;

class PageScrollListener implements AbsListView.OnScrollListener {
	final ImagePlayActivity activity;
	int currentPosition;

	PageScrollListener(ImagePlayActivity activity) {
		this.activity = activity;
		this.currentPosition = 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (visibleItemCount == 1) {
			currentPosition = firstVisibleItem;
		} else {
			// With several rows visible, the bottom one counts as current; for example, first 3
			// and 2 visible gives 4.
			currentPosition = firstVisibleItem + visibleItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The pointer is committed only when scrolling stops, not on every scroll callback.
			activity.pointer = currentPosition;
			activity.updateTitleAndProgress();
			break;
		}
	}
}
