/*
 * Resets page to 1 before loadResults runs, so the request fetches the first page.
 * SearchResultCallback then clears the old results before adding the new ones.
 */
package com.garridex.cartoon.activity;

import android.widget.ListView;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh for search; refresh = true means replace the results.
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
		this.activity.refresh = true;
		this.activity.page = 1;
		this.activity.loadResults();
	}
}
