/*
 * Loads a comic's episode list for a history record and then opens that record. A progress dialog
 * covers the request. On errorCode 1 the parsed nodes array replaces the activity's episode list
 * and openEpisode is called with the same record. Other codes end silently, and JSON errors show a
 * parse-failure toast.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class HistoryEpisodesCallback extends MainApplication.RequestCallback<JSONObject> {
    final HistoryActivity activity;
    private final ComicRecordEntity entity;

    HistoryEpisodesCallback(HistoryActivity activity, MainApplication app, ComicRecordEntity entity) {
        app.super();
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Dismissed first so the dialog closes on every success path, including error codes and
        // parse failures; openEpisode shows it again for its own request.
        activity.dismissProgressDialog();
        try {
            int code = response.getInt("errorCode");
            if (code != 1) {
                return;
            }
            JSONObject object = response.getJSONObject("body");
            String str = object.getJSONArray("nodes").toString();
            ArrayList<ComicEpisodesEntity> entities = ComicModel.parseEpisodeList(str);
            // A null parse result keeps the old list and opens nothing.
            if (entities != null) {
                // The list is cleared and refilled in place, and it is filled before openEpisode
                // runs; HistoryReadCallback later passes this same list to the reader.
                activity.episodes.clear();
                activity.episodes.addAll(entities);
                activity.openEpisode(entity);
            }
        } catch (JSONException e) {
            DialogHelper.showToast(activity, "数据解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        activity.dismissProgressDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showProgressDialog("", "获取漫画阅读资源中...");
    }
}
