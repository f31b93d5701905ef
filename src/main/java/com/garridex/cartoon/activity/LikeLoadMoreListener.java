/*
 * Loads the next subscriptions page when the last row is visible. It shows a loading footer and
 * clears refresh so the results are appended.
 */
package com.garridex.cartoon.activity;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class LikeLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final LikeActivity activity;

    LikeLoadMoreListener(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        activity.refreshList.loadingFooterView(true, false, "数据加载中...");
        activity.refresh = false;
        activity.page++;
        activity.loadData();
    }
}
