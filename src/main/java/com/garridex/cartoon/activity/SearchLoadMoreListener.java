/*
 * When the last result scrolls into view, shows the loading footer and clears SearchActivity's
 * refresh flag so the page is appended. It then increments page and loads that page.
 */
package com.garridex.cartoon.activity;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class SearchLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener
{
	final SearchActivity activity;

	SearchLoadMoreListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible()
	{
		this.activity.refreshList.loadingFooterView(true, false, "数据加载中...");
		this.activity.refresh = false;
		this.activity.page++;
		this.activity.loadResults();
	}
}
