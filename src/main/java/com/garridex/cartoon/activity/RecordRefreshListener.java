/*
 * Pull-to-refresh for RecordActivity: sets needRefresh so the reply replaces the items, resets
 * page to 1 and reloads.
 */
package com.garridex.cartoon.activity;

import android.widget.ListView;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class RecordRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
	final RecordActivity activity;

	RecordRefreshListener(RecordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		this.activity.needRefresh = true;
		this.activity.page = 1;
		this.activity.loadRecords();
	}
}
