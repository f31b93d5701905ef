/*
 * Fetches the episode list of the comic behind a read record and then opens that record's episode.
 * On errorCode 1 the parsed nodes replace episodeEntities before openRecordEpisode runs, so that
 * list holds this reply's episodes when it is called; other codes, parse failures and a null list
 * only end the progress dialog.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

class RecordEpisodesCallback extends MainApplication.RequestCallback<JSONObject> {

   final CollectActivity activity;
   /**
    * The record to open once its episodes arrive.
    */
   private final ComicRecordEntity entity;


   RecordEpisodesCallback(CollectActivity activity, MainApplication application, ComicRecordEntity entity) {
      application.super();
      this.activity = activity;
      this.entity = entity;
   }

   @Override
   public void onResponse(JSONObject object) {
      // Dismissed first so the dialog closes on every reply, including error codes and parse
      // failures; openRecordEpisode shows it again for its own request.
      this.activity.dismissProgressDialog();
      try {
         if(object.getInt("errorCode") == 1) {
            JSONObject body = object.getJSONObject("body");
            JSONArray nodes = body.getJSONArray("nodes");
            ArrayList<ComicEpisodesEntity> list = ComicModel.parseEpisodeList(nodes.toString());
            if(list != null) {
               this.activity.episodeEntities.clear();
               this.activity.episodeEntities.addAll(list);
               // Reached only when the list parsed; a failed or rejected reply never opens the
               // episode.
               this.activity.openRecordEpisode(this.entity);
            }
         }

      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      // Unlike a parsed reply, a request failure does nothing here beyond the base handling and
      // closing the dialog.
      super.onErrorResponse(error);
      this.activity.dismissProgressDialog();
   }

   @Override
   public void onStart() {
      super.onStart();
      this.activity.showProgressDialog("", "获取漫画阅读资源中...");
   }
}
