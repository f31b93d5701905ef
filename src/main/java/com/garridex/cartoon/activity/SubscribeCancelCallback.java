/*
 * Handles the reply to cancelling a subscription: on errorCode 1 the captured entity is dropped
 * from subscribeEntities and the adapter is refreshed, with the empty view set once none remain. A
 * progress dialog shown in onStart is dismissed on both reply paths, and the server's msg is
 * toasted after any parsed reply.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class SubscribeCancelCallback extends MainApplication.RequestCallback<JSONObject> {

   final CollectActivity activity;
   private final ComicSubscribeEntity entity;


   SubscribeCancelCallback(CollectActivity activity, MainApplication application, ComicSubscribeEntity entity) {
      application.super();
      this.activity = activity;
      this.entity = entity;
   }

   @Override
   public void onResponse(JSONObject object) {
      this.activity.dismissProgressDialog();

      try {
         if(object.getInt("errorCode") == 1) {
            // A null entity removes nothing, yet the adapter is still notified and the msg
            // toasted.
            if(this.entity != null) {
               this.activity.subscribeEntities.remove(this.entity);
               if(this.activity.subscribeEntities == null || this.activity.subscribeEntities.size() == 0) {
                  this.activity.subscribeView.setEmptyView(this.activity.subscribeEmptyView);
               }
            }

            this.activity.subscribeAdapter.notifyDataSetChanged();
         }

         DialogHelper.showToast(this.activity, object.getString("msg"));
      } catch (JSONException e) {
         DialogHelper.showToast(this.activity, "数据解析失败");
         e.printStackTrace();
      }

   }

   @Override
   public void onErrorResponse(VolleyError error) {
      // The dialog is dismissed here before the base error handling, the reverse order of the
      // other callbacks.
      this.activity.dismissProgressDialog();
      super.onErrorResponse(error);
   }

   @Override
   public void onStart() {
      super.onStart();
      this.activity.showProgressDialog("", "取消订阅中...");
   }
}
