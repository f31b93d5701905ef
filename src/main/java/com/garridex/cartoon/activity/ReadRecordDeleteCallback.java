/*
 * Handles the reply to deleting one read record or, when entity is null, all of them, and updates
 * the collect screen's record list on errorCode 1. A progress dialog is shown in onStart and
 * dismissed on either path; the server's msg is toasted after a parsed reply and the Volley error
 * message after a failed request.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.entity.ComicRecordEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class ReadRecordDeleteCallback extends MainApplication.RequestCallback<JSONObject> {

   final CollectActivity activity;
   private final ComicRecordEntity entity;


   ReadRecordDeleteCallback(CollectActivity activity, MainApplication application, ComicRecordEntity entity) {
      application.super();
      this.activity = activity;
      this.entity = entity;
   }

   @Override
   public void onResponse(JSONObject object) {
      this.activity.dismissProgressDialog();

      try {
         if(object.getInt("errorCode") == 1) {
            if(this.entity != null) {
               this.activity.recordItems.remove(this.entity);
               if(this.activity.recordItems == null || this.activity.recordItems.size() == 0) {
                  this.activity.recordListView.setEmptyView(this.activity.recordEmptyView);
               }
            } else {
               // Clearing everything leaves the list empty, so the empty view is set without a
               // size check.
               this.activity.recordItems.clear();
               this.activity.recordListView.setEmptyView(this.activity.recordEmptyView);
            }

            // The adapter is notified only when the server reports success; any other code leaves
            // the list as it was.
            this.activity.recordAdapter.notifyDataSetChanged();
         }

         DialogHelper.showToast(this.activity, object.getString("msg"));
      } catch (JSONException e) {
         DialogHelper.showToast(this.activity, "数据解析失败");
         e.printStackTrace();
      }

   }

   @Override
   public void onStart() {
      super.onStart();
      this.activity.showProgressDialog("", "删除中...");
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      super.onErrorResponse(error);
      this.activity.dismissProgressDialog();
      DialogHelper.showToast(this.activity, error.getMessage());
   }
}
