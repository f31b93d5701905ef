/*
 * Handles the server reply to an add-to-download-queue request for the episodes picked in a
 * DownloadActivity. On success it pairs each returned episode with the selected episode at the
 * same index and copies its media list across. It then starts each download through the activity.
 * Error codes and malformed JSON are reported as toasts.
 */
package com.garridex.cartoon.activity;

import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class AddToQueueCallback extends MainApplication.ResponseCallback<JSONObject> {
    final DownloadActivity activity;

    AddToQueueCallback(DownloadActivity activity, MainApplication mainApplication) {
        // ResponseCallback is an inner class of MainApplication, so its superclass constructor
        // must be bound to an enclosing MainApplication instance this way.
        mainApplication.super();
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            int errorCode = response.getInt("errorCode");
            // Only errorCode 1 takes the success path; any other value shows the server's "msg"
            // text instead.
            if (errorCode == 1) {
                DialogHelper.showToast(activity, "已经加入到下载队列中...");
                String data = response.getJSONObject("body").getJSONArray("data").toString();
                ArrayList<ComicEpisodesEntity> entities = ComicModel.parseEpisodeList(data);
                // Pairing is by index, so it runs only when the parsed list has exactly as many
                // entries as activity.selectedEpisodes. With 3 selected and 3 returned,
                // selected[0] takes entities[0]'s medias, and so on. On a null list or a size
                // mismatch no download starts, although the queued toast has already been shown.
                if (entities != null && entities.size() == activity.selectedEpisodes.size()) {
                    for (int i = 0, size = entities.size(); i < size; i++) {
                        ComicEpisodesEntity entity = activity.selectedEpisodes.get(i);
                        entity.setMedias(entities.get(i).getMedias());
                        activity.downloadEpisode(entity);
                    }
                }
            } else {
                DialogHelper.showToast(activity, response.getString("msg"));
            }
        } catch (JSONException e) {
            DialogHelper.showToast(activity, "数据解析失败");
            e.printStackTrace();
        }
    }
}
