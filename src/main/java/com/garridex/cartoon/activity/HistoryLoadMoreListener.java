/*
 * Requests the next history page when the last row shows. It displays a loading footer, clears
 * refresh so the records are appended, and increments page before loading.
 */
package com.garridex.cartoon.activity;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class HistoryLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final HistoryActivity activity;

    HistoryLoadMoreListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        activity.pullList.loadingFooterView(true, false, "数据加载中...");
        activity.refresh = false;
        activity.page++;
        activity.loadRecords();
    }
}
