/*
 * When the last record row becomes visible, shows a loading footer and requests the next page,
 * marking the load as non-refresh so ReadRecordListCallback appends instead of replacing.
 */
package com.garridex.cartoon.activity;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class ReadRecordLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

	final CollectActivity activity;

	ReadRecordLoadMoreListener(CollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		this.activity.recordListView.loadingFooterView(true, false, "数据加载中...");
		this.activity.recordRefreshing = false;
		// Incremented before loading; ReadRecordListCallback lowers it again on error.
		++this.activity.recordPage;
		this.activity.loadRecords();
	}
}
