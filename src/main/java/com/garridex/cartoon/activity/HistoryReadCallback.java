/*
 * Fetches one episode for a history record and opens the image reader on it. The reply body is
 * parsed as a single episode and bundled with the activity's episode list and the record's comic,
 * and the reader starts for a result with request code 1. A code other than 1 or a null parse ends
 * without a message; JSON errors show a toast.
 */
package com.garridex.cartoon.activity;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.garridex.cartoon.activity.common.ImagePlayActivity;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class HistoryReadCallback extends MainApplication.RequestCallback<JSONObject> {

    final HistoryActivity activity;
    private final ComicRecordEntity entity;

    HistoryReadCallback(HistoryActivity activity, MainApplication app, ComicRecordEntity entity) {
        app.super();
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Dismissed first so every success path, including the early returns, closes the dialog
        // shown in onStart.
        activity.dismissProgressDialog();
        try {
            int code = response.getInt("errorCode");
            if (code != 1) {
                return;
            }
            JSONObject object = response.getJSONObject("body");
            ComicEpisodesEntity episode = ComicModel.parseEpisode(object.toString());
            if (episode == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("ComicEpisodesEntity", episode);
            bundle.putSerializable("ComicEpisodesEntities", activity.episodes);
            // The comic comes from the record itself, whereas the download screen builds one from
            // a title.
            bundle.putSerializable("CaricatureEntity", entity.getComicArr());
            activity.app.redirectAndPrameterResult(activity, ImagePlayActivity.class, bundle, 1);
        } catch (JSONException e) {
            DialogHelper.showToast(activity, "数据解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showProgressDialog("", "获取漫画阅读资源中...");
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        activity.dismissProgressDialog();
    }
}
