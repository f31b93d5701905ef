/*
 * Advances the bookmark list to its next page when the last row becomes visible, showing a loading
 * footer and clearing isRefreshing so the new page is added rather than replacing the list.
 */
package com.garridex.cartoon.activity;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class BookMarkLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final BookMarkListActivity activity;

    BookMarkLoadMoreListener(BookMarkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        activity.refreshListView.loadingFooterView(true, false, "数据加载中...");
        activity.isRefreshing = false;
        activity.page++;
        activity.loadBookMarks();
    }
}
