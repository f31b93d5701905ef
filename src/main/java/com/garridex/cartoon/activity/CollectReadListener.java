/*
 * Runs the request that fetches one episode's reading resources for the collection screen and
 * opens the image reader with the result. onStart shows a progress dialog, and both onSuccess and
 * onError dismiss it. On success, a response whose errorCode is 1 has its body parsed into an
 * episode. That episode, the activity's episode list and the record's comic are bundled and passed
 * to ImagePlayActivity with request code 1.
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

// ============ 获取漫画阅读资源的请求回调 ============

class CollectReadListener extends MainApplication.RequestCallback<JSONObject> {
    final CollectActivity activity;
    private final ComicRecordEntity entity;

    CollectReadListener(CollectActivity activity, MainApplication application, ComicRecordEntity entity) {
        // RequestCallback is an inner class of MainApplication, so its constructor needs an
        // enclosing instance; the qualified application.super() supplies it.
        application.super();
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissProgressDialog();
        try {
            // Any errorCode other than 1, or a body that parses to null, leaves the user on this
            // screen with no message, because the dialog is already dismissed.
            if (response.getInt("errorCode") == 1) {
                ComicEpisodesEntity episode = ComicModel.parseEpisode(response.getJSONObject("body").toString());
                if (episode != null) {
                    Bundle bundle = new Bundle();
                    // These three keys are the same ones ImagePlayActivity reads back from its
                    // bundle, so renaming one here breaks the reader.
                    bundle.putSerializable("ComicEpisodesEntity", episode);
                    bundle.putSerializable("ComicEpisodesEntities", activity.episodeEntities);
                    bundle.putSerializable("CaricatureEntity", entity.getComicArr());
                    activity.application.redirectAndPrameterResult(activity, ImagePlayActivity.class, bundle, 1);
                }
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
