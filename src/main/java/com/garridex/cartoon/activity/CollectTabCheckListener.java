/*
 * Keeps the collect screen's two pages in step with its tab radio group: the page for the old
 * index is hidden, the new one is shown, the page adapter is refreshed and the view pager is
 * moved.
 */
package com.garridex.cartoon.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.garridex.cartoon.R;

/**
 * Switches between subscribe and discover tabs. currentTab holds the new index,
 * previousTab the previous one.
 */
class CollectTabCheckListener implements RadioGroup.OnCheckedChangeListener {

	final CollectActivity activity;

	CollectTabCheckListener(CollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_subscribe:
			this.activity.currentTab = 0;
			// previousTab still holds the last index at this point, so it has to be read before
			// the update at the end of the method.
			this.activity.pageViews
					.get(this.activity.previousTab)
					.setVisibility(View.GONE);
			this.activity.pageViews.get(this.activity.currentTab)
					.setVisibility(View.VISIBLE);
			this.activity.pageAdapter.refresh();
			this.activity.viewPager.setCurrentItem(0);
			break;
		case R.id.tab_discover:
			this.activity.currentTab = 1;
			this.activity.pageViews
					.get(this.activity.previousTab)
					.setVisibility(View.GONE);
			this.activity.pageViews.get(this.activity.currentTab)
					.setVisibility(View.VISIBLE);
			this.activity.pageAdapter.refresh();
			this.activity.viewPager.setCurrentItem(1);
			break;
		}

		// For any other checked id currentTab stays as it was, so this assignment changes nothing
		// in that case.
		this.activity.previousTab = this.activity.currentTab;
	}
}
