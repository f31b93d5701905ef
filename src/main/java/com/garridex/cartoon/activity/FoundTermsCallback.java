/*
 * Takes the reply to the terms request, appends the parsed terms to the activity's list and
 * refreshes its adapter. A reply whose errorCode is not 1, or one with bad JSON, leaves the list
 * unchanged.
 */
package com.garridex.cartoon.activity;

import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.entity.ComicTermsEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

class FoundTermsCallback extends MainApplication.RequestCallback<JSONObject> {

    final FoundActivity activity;

    FoundTermsCallback(FoundActivity activity, MainApplication app) {
        // RequestCallback is an inner class of MainApplication, so its constructor needs an
        // enclosing application instance, which app.super() supplies.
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
            String str = object.getJSONArray("terms").toString();
            ArrayList<ComicTermsEntity> entities = ComicApi.parseTerms(str);

            if (entities != null) {
                activity.terms.addAll(entities);
                activity.adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
