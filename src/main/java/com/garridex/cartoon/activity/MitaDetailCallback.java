/*
 * Parses the body of the detail reply into a ComicMitaDetailEntity stored on the activity, then
 * calls showDetail. Codes other than 1 and JSON errors leave the screen unchanged.
 */
package com.garridex.cartoon.activity;

import com.garridex.cartoon.model.entity.ComicMitaDetailEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.JsonUtils;

class MitaDetailCallback extends MainApplication.RequestCallback<JSONObject> {

    final MitaDetailActivity activity;

    MitaDetailCallback(MitaDetailActivity activity, MainApplication app) {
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
            JSONObject object = response.getJSONObject("body");
            String str = object.toString();
            // The field must be assigned before showDetail runs, because showDetail takes no
            // argument and so has to read the detail from the activity.
            activity.detail = JsonUtils.parseJson(str, ComicMitaDetailEntity.class);
            activity.showDetail();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
