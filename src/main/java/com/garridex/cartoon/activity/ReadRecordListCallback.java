/*
 * Fills the paged read-record list for the collect screen. recordRefreshing, set by the refresh or
 * load-more listener before loadRecords, decides whether the reply replaces or extends
 * recordItems. A non-1 errorCode or an unparsable reply is routed into onErrorResponse, which ends
 * the refresh, shows a failure footer and, for load-more, undoes the page increment.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicRecordEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class ReadRecordListCallback extends MainApplication.RequestCallback<JSONObject> {

   final CollectActivity activity;


   ReadRecordListCallback(CollectActivity activity, MainApplication application) {
      application.super();
      this.activity = activity;
   }

   @Override
   public void onResponse(JSONObject object) {
      try {
         if(object.getInt("errorCode") == 1) {
            JSONObject body = object.getJSONObject("body");
            JSONArray records = body.getJSONArray("record");
            ArrayList<ComicRecordEntity> list = ComicModel.parseReadRecords(records.toString());
            // Cleared only after the new page has parsed, so a failed refresh keeps the old
            // records on screen.
            if(this.activity.recordRefreshing) {
               this.activity.recordItems.clear();
            }

            // An empty or missing page switches the footer to its end-of-data text.
            if(list == null || list.size() == 0) {
               this.activity.recordListView.loadingFooterView(true, true, "没有数据啦");
            }

            if(list != null) {
               this.activity.recordItems.addAll(list);
            }

            if(this.activity.recordItems.size() == 0) {
               this.activity.recordView.setEmptyView(this.activity.recordEmptyView);
            }

            this.activity.recordAdapter.notifyDataSetChanged();
            this.activity.recordListView.onRefreshComplete();
         } else {
            onErrorResponse(new VolleyError(object.optString("msg")));
         }
      } catch (JSONException e) {
         // A reply that does not parse ends like a failed request.
         DialogHelper.showToast(this.activity, "数据解析失败");
         e.printStackTrace();
         onErrorResponse(new VolleyError(e));
      }

   }

   @Override
   public void onErrorResponse(VolleyError error) {
      super.onErrorResponse(error);
      this.activity.recordListView.onRefreshComplete();
      if(this.activity.recordItems.size() == 0) {
         this.activity.recordListView.setEmptyView(this.activity.recordEmptyView);
      }

      this.activity.recordListView.loadingFooterView(true, true, "加载数据失败");
      // a failed "load more" must not advance the page
      if(!this.activity.recordRefreshing) {
         // Example: load-more raises recordPage from 2 to 3; if that request fails it drops back
         // to 2, so the next attempt asks for page 3 again.
         --this.activity.recordPage;
      }

   }
}
