/*
 * Fills the subscriptions list from one page of records while a progress dialog is shown. On
 * errorCode 1 a refresh replaces the list and a load-more appends to it; an empty or missing page
 * sets the no-more-data footer. Other codes and JSON failures go to onError, which closes the
 * dialog, ends the pull, shows the failure footer and steps page back.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

class LikeRecordCallback extends MainApplication.RequestCallback<JSONObject> {

    final LikeActivity activity;

    LikeRecordCallback(LikeActivity activity, MainApplication app) {
        app.super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Dismissed first inside the try so the dialog closes before any parsing can fail;
            // onError dismisses it again on the failure paths.
            activity.dismissProgressDialog();
            int code = response.getInt("errorCode");
            if (code == 1) {
                JSONObject object = response.getJSONObject("body");
                String str = object.getJSONArray("record").toString();
                ArrayList<ComicSubscribeEntity> entities = ComicModel.parseSubscribeList(str);
                // Cleared only after the record array has parsed, so a malformed refresh reply
                // keeps the previous rows.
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
                    activity.listView.setEmptyView(activity.emptyView);
                }

                activity.adapter.notifyDataSetChanged();
                activity.refreshList.onRefreshComplete();
            } else {
                onError(new VolleyError(response.optString("msg")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError(new VolleyError(e));
        }
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        activity.dismissProgressDialog();
        activity.refreshList.onRefreshComplete();
        if (activity.entities.size() == 0) {
            activity.refreshList.setEmptyView(activity.emptyView);
        }
        activity.refreshList.loadingFooterView(true, true, "加载数据失败");
        // roll back the page that failed to load
        if (!activity.refresh && activity.page > 1) {
            // Example: if a load-more fails on page 2, page goes back to 1, so the next scroll
            // tries page 2 again.
            activity.page--;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showProgressDialog("", "正在获取中...");
    }
}
