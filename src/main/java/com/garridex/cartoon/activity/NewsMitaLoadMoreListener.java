/*
 * Requests the next page when the last row shows. It displays a loading footer, clears refresh so
 * the results are appended, and increments page before loading.
 */
package com.garridex.cartoon.activity;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class NewsMitaLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final NewsMitaActivity activity;

    NewsMitaLoadMoreListener(NewsMitaActivity activity) {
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
