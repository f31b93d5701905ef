/*
 * Tracks the reader's ViewPager: page selection updates activity.pointer and the title. Scroll
 * offsets detect a swipe that moves nothing, which happens at either end of the episode's pages.
 * When scrolling then stops, isSwipeExceeded decides whether the activity moves to the next or the
 * previous episode.
 */
package com.garridex.cartoon.activity.common;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
	final ImagePlayActivity activity;

	ImagePageChangeListener(ImagePlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// atEdge means the scroll stopped without the pixel offset changing, i.e. a
			// swipe at an edge.
			if (activity.atEdge) {
				if (activity.isSwipeExceeded()) {
					activity.downToNextEipsodes();
				} else {
					activity.downToPreEipsodes();
				}
			}
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// If the offset in pixels repeats between two scroll callbacks, for example 0 then 0 at an
		// end, the pager did not move, so atEdge becomes true.
		activity.atEdge = positionOffsetPixels == activity.lastOffsetPixels;
		activity.lastOffsetPixels = positionOffsetPixels;
	}

	@Override
	public void onPageSelected(int position) {
		activity.pointer = position;
		activity.updateTitleAndProgress();
	}
}
