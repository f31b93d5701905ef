/*
 * Fills the history list from one page of read records. A refresh reply replaces the list and a
 * load-more reply appends to it; an empty or missing page sets the no-more-data footer. Codes
 * other than 1 and JSON failures go to onError, which ends the pull, shows the failure footer and
 * steps page back.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicRecordEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class HistoryRecordCallback extends MainApplication.RequestCallback<JSONObject> {

    final HistoryActivity activity;

    HistoryRecordCallback(HistoryActivity activity, MainApplication app) {
        app.super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            int code = response.getInt("errorCode");
            if (code != 1) {
                // Turning a server failure into a VolleyError lets it share onError's cleanup with
                // network failures.
                onError(new VolleyError(response.optString("msg")));
                return;
            }
            JSONObject object = response.getJSONObject("body");
            String str = object.getJSONArray("record").toString();
            ArrayList<ComicRecordEntity> entities = ComicModel.parseReadRecords(str);
            // Cleared only after the record array has parsed, so a malformed refresh reply keeps
            // the old rows.
            if (activity.refresh) {
                activity.records.clear();
            }

            if (entities == null || entities.size() == 0) {
                activity.pullList.loadingFooterView(true, true, "没有数据啦");
            }
            if (entities != null) {
                activity.records.addAll(entities);
            }
            if (activity.records.size() == 0) {
                activity.listView.setEmptyView(activity.emptyView);
            }
            activity.adapter.notifyDataSetChanged();
            activity.pullList.onRefreshComplete();
        } catch (JSONException e) {
            DialogHelper.showToast(activity, "数据解析失败");
            e.printStackTrace();
            onError(new VolleyError(e));
        }
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        activity.pullList.onRefreshComplete();
        if (activity.records.size() == 0) {
            activity.pullList.setEmptyView(activity.emptyView);
        }
        activity.pullList.loadingFooterView(true, true, "加载数据失败");
        // roll back the page that failed to load
        if (!activity.refresh && activity.page > 1) {
            // Example: a load-more that raised page from 3 to 4 and failed sets it back to 3, so
            // the next scroll asks for 4 again.
            activity.page--;
        }
    }
}
