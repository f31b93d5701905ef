/*
 * Handles the reply to cancelling one subscription or all of them while a progress dialog is
 * shown. On errorCode 1 it removes the given entry, or empties the list when the entry is null,
 * and sets the empty view when nothing remains. The server's msg is then toasted whatever the
 * code.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class LikeCancelCallback extends MainApplication.RequestCallback<JSONObject> {

    final LikeActivity activity;
    private final ComicSubscribeEntity entity;

    LikeCancelCallback(LikeActivity activity, MainApplication app, ComicSubscribeEntity entity) {
        app.super();
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Closed before parsing so malformed JSON still ends the dialog.
        activity.dismissProgressDialog();
        try {
            int code = response.getInt("errorCode");
            if (code == 1) {
                // a null entity means all subscriptions were cancelled
                if (entity != null) {
                    // remove matches by equals, so the entry passed in must equal one held in
                    // entities.
                    activity.entities.remove(entity);
                    if (activity.entities.size() == 0) {
                        activity.listView.setEmptyView(activity.emptyView);
                    }
                } else {
                    activity.entities.clear();
                    activity.listView.setEmptyView(activity.emptyView);
                }

                activity.adapter.notifyDataSetChanged();
            }

            // Reached for any errorCode, so server failure messages are shown too.
            DialogHelper.showToast(activity, response.getString("msg"));
        } catch (JSONException e) {
            DialogHelper.showToast(activity, "数据解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        activity.dismissProgressDialog();
        super.onError(error);
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showProgressDialog("", "取消订阅中...");
    }
}
