/*
 * Restarts the history list on pull-down: refresh is set so HistoryRecordCallback replaces rather
 * than appends, and page returns to 1 before loading.
 */
package com.garridex.cartoon.activity;

import android.widget.ListView;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class HistoryRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final HistoryActivity activity;

    HistoryRefreshListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refresh = true;
        activity.page = 1;
        activity.loadRecords();
    }
}
