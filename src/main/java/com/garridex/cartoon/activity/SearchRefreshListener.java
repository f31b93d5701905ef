package com.garridex.cartoon.activity;

import android.widget.ListView;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh for search; here hasMore = true means replace the results.
 */
class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
	final SearchActivity activity;

	SearchRefreshListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Despite its name, hasMore acts as the refresh flag that SearchResultCallback checks.
		this.activity.hasMore = true;
		this.activity.page = 1;
		this.activity.loadResults();
	}
}
