/*
 * Pull-to-refresh handler for the record list: sets the refreshing flag and resets to page 1
 * before loadRecords, so the callback replaces recordItems and leaves the page alone on failure.
 */
package com.garridex.cartoon.activity;

import android.widget.ListView;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;

class ReadRecordRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

   final CollectActivity activity;


   ReadRecordRefreshListener(CollectActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onRefresh(PullToRefreshBase<ListView> refreshView) {
      this.activity.recordRefreshing = true;
      this.activity.recordPage = 1;
      this.activity.loadRecords();
   }
}
