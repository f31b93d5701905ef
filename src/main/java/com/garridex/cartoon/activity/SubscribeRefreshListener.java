/*
 * Pull-to-refresh for subscriptions: resets to page 1 in refresh mode before loadSubscribes, so
 * the reply replaces the list and a failure leaves the page number at 1.
 */
package com.garridex.cartoon.activity;

import android.widget.ListView;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class SubscribeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

   final CollectActivity activity;


   SubscribeRefreshListener(CollectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onRefresh(PullToRefreshBase<ListView> refreshView) {
      this.activity.subscribeRefreshing = true;
      this.activity.subscribePage = 1;
      this.activity.loadSubscribes();
   }
}
