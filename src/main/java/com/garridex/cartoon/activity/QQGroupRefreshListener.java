/*
 * On a pull-to-refresh gesture, sets QQGroupActivity's isRefreshing flag and reloads, so that
 * QQGroupListListener replaces the list instead of appending to it.
 */
package com.garridex.cartoon.activity;

import android.widget.ListView;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class QQGroupRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
	final QQGroupActivity activity;

	QQGroupRefreshListener(QQGroupActivity act)
	{
		this.activity = act;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		this.activity.isRefreshing = true;
		this.activity.loadData();
	}
}
