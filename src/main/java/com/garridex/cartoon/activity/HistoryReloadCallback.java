/*
 * When a request's reply has errorCode 1, reloads the history from page 1 as a refresh, so the
 * list is replaced with fresh records; other codes and JSON errors change nothing.
 */
package com.garridex.cartoon.activity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

class HistoryReloadCallback extends MainApplication.RequestCallback<JSONObject> {

    final HistoryActivity activity;

    HistoryReloadCallback(HistoryActivity activity, MainApplication app) {
        app.super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            int code = response.getInt("errorCode");
            if (code != 1) {
                return;
            }
            activity.refresh = true;
            activity.page = 1;
            activity.loadRecords();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
