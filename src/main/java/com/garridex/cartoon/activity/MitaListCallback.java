/*
 * Fills the list from one page of records and shows a loading view as the empty view while the
 * request runs. On errorCode 1 it ends the pull, replaces the rows on refresh or appends them on
 * load-more, and sets the no-more-data footer for an empty page. Other codes and JSON failures go
 * to onError, which cleans up and steps page back.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.entity.ComicMitaListEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class MitaListCallback extends MainApplication.RequestCallback<JSONObject> {

    final MitaActivity activity;

    MitaListCallback(MitaActivity activity, MainApplication app) {
        app.super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            int code = response.getInt("errorCode");
            if (code != 1) {
                onError(new VolleyError(response.optString("msg")));
                return;
            }
            // The pull is completed here, before parsing; failure paths complete it in onError
            // instead.
            activity.refreshList.onRefreshComplete();
            JSONObject object = response.getJSONObject("body");
            String str = object.getJSONArray("record").toString();
            ArrayList<ComicMitaListEntity> entities = ComicApi.parseMitaListEntities(str);
            if (activity.refresh) {
                activity.entities.clear();
            }
            if (entities == null || entities.size() == 0) {
                activity.refreshList.loadingFooterView(true, true, "没有数据啦");
            }
            if (entities != null) {
                activity.entities.addAll(entities);
            }
            if (activity.entities.size() == 0) {
                activity.refreshList.setEmptyView(activity.emptyView);
            }

            activity.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            DialogHelper.showToast(activity, "数据解析失败");
            e.printStackTrace();
            onError(new VolleyError(e));
        }
    }

    @Override
    public void onError(VolleyError error) {
        activity.refreshList.onRefreshComplete();
        activity.refreshList.loadingFooterView(true, true, "加载数据失败");
        super.onError(error);
        // roll back the page that failed to load
        if (!activity.refresh && activity.page > 1) {
            // Example: if a load-more fails on page 5, page goes back to 4, so the next scroll
            // requests 5 again.
            activity.page--;
        }
        if (activity.entities.size() == 0) {
            activity.refreshList.setEmptyView(activity.emptyView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading view acts as the empty view until a reply with no rows swaps in emptyView.
        activity.refreshList.setEmptyView(activity.loadingView);
    }
}
