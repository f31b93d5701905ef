/*
 * Reloads from page 1 on pull-down. refresh is set so the next reply replaces the existing rows
 * instead of being appended to them.
 */
package com.garridex.cartoon.activity;

import android.widget.ListView;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class NewsMitaRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final NewsMitaActivity activity;

    NewsMitaRefreshListener(NewsMitaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refresh = true;
        activity.page = 1;
        activity.loadData();
    }
}
