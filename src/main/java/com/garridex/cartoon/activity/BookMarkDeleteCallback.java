/*
 * Handles the server reply to a bookmark delete request and mirrors the result in the activity's
 * list. onStart shows a progress dialog, and both onResponse and onErrorResponse dismiss it. On
 * errorCode 1 the captured entity is removed, or the whole list is cleared when the entity is
 * null, and dataChanged is set.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.entity.BookMarkEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class BookMarkDeleteCallback extends MainApplication.RequestCallback<JSONObject> {

   final BookMarkListActivity activity;
   private final BookMarkEntity entity;


   BookMarkDeleteCallback(BookMarkListActivity activity, MainApplication application, BookMarkEntity entity) {
      // RequestCallback is an inner class of MainApplication, so its constructor needs this
      // qualified super call on an application instance.
      application.super();
      this.activity = activity;
      this.entity = entity;
   }

   @Override
   public void onResponse(JSONObject object) {
      this.activity.dismissProgressDialog();

      try {
         if(object.getInt("errorCode") == 1) {
            this.activity.dataChanged = true;
            if(this.entity != null) {
               this.activity.bookMarks.remove(this.entity);
            } else {
               this.activity.bookMarks.clear();
            }

            if(this.activity.bookMarks.size() == 0) {
               this.activity.listView.setEmptyView(this.activity.emptyView);
            }

            this.activity.adapter.notifyDataSetChanged();
         }

         // The server's msg is toasted for success and failure codes alike; a missing msg key
         // lands in the catch instead.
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
   }
}
