/*
 * Restarts the subscriptions list on pull-down. It sets refresh so LikeRecordCallback replaces the
 * rows, and resets page to 1 before loading.
 */
package com.garridex.cartoon.activity;

import android.widget.ListView;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class LikeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final LikeActivity activity;

    LikeRefreshListener(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refresh = true;
        activity.page = 1;
        activity.loadData();
    }
}
