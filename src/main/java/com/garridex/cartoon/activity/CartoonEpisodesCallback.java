/*
 * Loads the episode list for one source page. On errorCode 1 the nodes array becomes episode
 * entities and logArr becomes the read record; both feed the shared episodes list and adapter and
 * are stored under this page in episodesBySource and recordsBySource.
 */
package com.garridex.cartoon.activity;

import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.JsonUtils;

class CartoonEpisodesCallback extends MainApplication.RequestCallback<JSONObject> {

   final CartoonDetailActivity activity;
   /**
    * Key under which this reply's episodes and record are stored in the two per-source maps.
    */
   private final int page;


   CartoonEpisodesCallback(CartoonDetailActivity activity, MainApplication application, int page) {
      application.super();
      this.activity = activity;
      this.page = page;
   }

   @Override
   public void onResponse(JSONObject object) {
      try {
         if(object.getInt("errorCode") == 1) {
            JSONObject body = object.getJSONObject("body");
            JSONArray nodes = body.getJSONArray("nodes");
            JSONObject log = body.getJSONObject("logArr");
            ArrayList<ComicEpisodesEntity> list = ComicModel.parseEpisodeList(nodes.toString());
            // A null parse result keeps the current episodes, adapter record and maps untouched.
            if(list != null) {
               this.activity.episodes.clear();
               ComicRecordEntity record = JsonUtils.parseJson(log.toString(), ComicRecordEntity.class);
               this.activity.episodeAdapter.setRecord(record);
               // Runs while the episodes list has just been cleared; addAll fills it on the next
               // line.
               this.activity.infoView.chanageReadBtn(record, this.activity.episodes);
               this.activity.episodes.addAll(list);
               this.activity.episodeAdapter.notifyDataSetChanged();
               this.activity.episodesBySource.put(this.page, list);
               this.activity.recordsBySource.put(this.page, record);
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
