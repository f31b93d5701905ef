/*
 * Pull-to-refresh handler for the bookmark list. It restarts paging on the BookMarkListActivity it
 * holds and reloads.
 */
package com.garridex.cartoon.activity;

import android.widget.ListView;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class BookMarkRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final BookMarkListActivity activity;

    BookMarkRefreshListener(BookMarkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The flag and page are reset before loadBookMarks so that the request is made for page 1
        // as a refresh.
        activity.isRefreshing = true;
        activity.page = 1;
        activity.loadBookMarks();
    }
}
