/*
 * Handles the reply to deleting one history record or all of them, with a progress dialog shown
 * while the request runs. On errorCode 1 it removes the given record, or empties the list when the
 * record is null, and sets the empty view once nothing remains. The server's msg is toasted for
 * every reply that parses.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.entity.ComicRecordEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class HistoryDeleteCallback extends MainApplication.RequestCallback<JSONObject> {

    final HistoryActivity activity;
    private final ComicRecordEntity entity;

    HistoryDeleteCallback(HistoryActivity activity, MainApplication app, ComicRecordEntity entity) {
        app.super();
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Dismissed before parsing so the dialog also closes when the JSON is malformed.
        activity.dismissProgressDialog();
        try {
            int code = response.getInt("errorCode");
            if (code == 1) {
                // a null entity means the whole history was cleared
                if (entity != null) {
                    // remove matches by equals, so the entity passed in must equal one held in
                    // records for a row to disappear.
                    activity.records.remove(entity);
                    if (activity.records.size() == 0) {
                        activity.pullList.setEmptyView(activity.emptyView);
                    }
                } else {
                    activity.records.clear();
                    activity.pullList.setEmptyView(activity.emptyView);
                }

                activity.adapter.notifyDataSetChanged();
            }
            // Reached for any errorCode, so failure messages from the server are shown as well.
            DialogHelper.showToast(activity, response.getString("msg"));
        } catch (JSONException e) {
            DialogHelper.showToast(activity, "数据解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showProgressDialog("", "删除中...");
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        activity.dismissProgressDialog();
        DialogHelper.showToast(activity, error.getMessage());
    }
}
