/*
 * When the last row scrolls into view, shows the loading footer, switches RecordActivity to append
 * mode, advances page and fetches it. For example, page 2 becomes 3 before loadRecords runs.
 */
package com.garridex.cartoon.activity;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class RecordLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener
{
	final RecordActivity activity;

	RecordLoadMoreListener(RecordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible()
	{
		this.activity.refreshList.loadingFooterView(true, false, "数据加载中...");
		this.activity.needRefresh = false;
		this.activity.page++;
		this.activity.loadRecords();
	}
}
