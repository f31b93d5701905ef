/*
 * Toggles a comic's subscription in response to a request started from the detail screen. While
 * the request runs, the button is disabled and a progress dialog is shown; both are restored on
 * success or error. On errorCode 1 the entity's subscription flag is flipped and the button
 * redrawn, and the server's msg is toasted.
 */
package com.garridex.cartoon.activity;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.entity.CaricatureEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class MitaSubscribeCallback extends MainApplication.RequestCallback<JSONObject> {

    final MitaDetailActivity activity;
    private final TextView view;
    private final CaricatureEntity entity;
    private final int subFlag;

    MitaSubscribeCallback(MitaDetailActivity activity, MainApplication app, TextView view, CaricatureEntity entity, int subFlag) {
        app.super();
        this.activity = activity;
        this.view = view;
        this.entity = entity;
        this.subFlag = subFlag;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Re-enabled first so the button works again even if parsing fails.
        view.setEnabled(true);
        activity.dismissProgressDialog();
        try {
            int code = response.getInt("errorCode");
            if (code == 1) {
                // flip the subscription state
                entity.setIsSub(this.subFlag == 0 ? 1 : 0);
                activity.updateSubscribeButton(entity, view);
            }
            DialogHelper.showToast(activity, response.getString("msg"));
        } catch (JSONException e) {
            DialogHelper.showToast(activity, "数据解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        view.setEnabled(true);
        activity.dismissProgressDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        view.setEnabled(false);
        activity.showProgressDialog("", "操作中...");
    }
}
