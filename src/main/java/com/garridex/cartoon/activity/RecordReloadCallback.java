/*
 * After a successful request with errorCode 1, restarts the read-record list from page 1 in
 * refresh mode, the same state ReadRecordRefreshListener sets, so loadRecords replaces the current
 * records. Other codes and parse errors are only logged.
 */
package com.garridex.cartoon.activity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

class RecordReloadCallback extends MainApplication.RequestCallback<JSONObject> {

   final CollectActivity activity;


   RecordReloadCallback(CollectActivity activity, MainApplication application) {
      application.super();
      this.activity = activity;
   }

   @Override
   public void onResponse(JSONObject object) {
      try {
         if(object.getInt("errorCode") == 1) {
            this.activity.recordRefreshing = true;
            this.activity.recordPage = 1;
            this.activity.loadRecords();
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
