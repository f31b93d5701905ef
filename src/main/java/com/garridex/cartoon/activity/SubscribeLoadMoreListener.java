/*
 * When the last subscription row shows, displays a loading footer, switches to append mode and
 * requests the next page; SubscribeListCallback lowers subscribePage again if the request fails.
 */
package com.garridex.cartoon.activity;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class SubscribeLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

   final CollectActivity activity;


   SubscribeLoadMoreListener(CollectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onLastItemVisible() {
      this.activity.subscribeListView.loadingFooterView(true, false, "数据加载中...");
      this.activity.subscribeRefreshing = false;
      this.activity.subscribePage++;
      this.activity.loadSubscribes();
   }
}
