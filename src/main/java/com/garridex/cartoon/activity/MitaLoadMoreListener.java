/*
 * Requests the next page when the last row shows, with a loading footer. refresh is cleared so
 * MitaListCallback appends instead of replacing.
 */
package com.garridex.cartoon.activity;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class MitaLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final MitaActivity activity;

    MitaLoadMoreListener(MitaActivity activity) {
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
