/*
 * Fills the paged subscription list. subscribeRefreshing, set by the refresh or load-more
 * listener, decides whether the reply replaces or extends subscribeEntities. Non-1 error codes and
 * parse failures go through onErrorResponse, which dismisses the progress dialog, ends the
 * refresh, shows a failure footer and, for load-more, steps the page back.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

class SubscribeListCallback extends MainApplication.RequestCallback<JSONObject> {

	final CollectActivity activity;

	SubscribeListCallback(CollectActivity activity, MainApplication application) {
		application.super();
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject object) {
		try {
			// Dismissed inside the try so it happens before any parsing; onErrorResponse dismisses
			// again on the failure paths.
			this.activity.dismissProgressDialog();
			if (object.getInt("errorCode") == 1) {
				JSONObject body = object.getJSONObject("body");
				JSONArray records = body.getJSONArray("record");
				ArrayList<ComicSubscribeEntity> list = ComicModel.parseSubscribeList(records.toString());
				// The old list is cleared only after a page has parsed, so a failed refresh keeps
				// the subscriptions already shown.
				if (this.activity.subscribeRefreshing) {
					this.activity.subscribeEntities.clear();
				}

				if (list == null || list.size() == 0) {
					this.activity.subscribeListView.loadingFooterView(true,
							true, "没有数据啦");
				}

				if (list != null) {
					this.activity.subscribeEntities.addAll(list);
				}

				if (this.activity.subscribeEntities.size() == 0) {
					this.activity.subscribeView
							.setEmptyView(this.activity.subscribeEmptyView);
				}

				this.activity.subscribeAdapter.notifyDataSetChanged();
				this.activity.subscribeListView.onRefreshComplete();
			} else {
				onErrorResponse(new VolleyError(object.optString("msg")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onErrorResponse(new VolleyError(e));
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		this.activity.dismissProgressDialog();
		this.activity.subscribeListView.onRefreshComplete();
		if (this.activity.subscribeEntities.size() == 0) {
			this.activity.subscribeListView
					.setEmptyView(this.activity.subscribeEmptyView);
		}

		this.activity.subscribeListView.loadingFooterView(true, true, "加载数据失败");
		// a failed "load more" must not advance the page
		if (!this.activity.subscribeRefreshing) {
			// Example: load-more raised subscribePage from 3 to 4; a failure brings it back to 3,
			// so the next scroll retries page 4.
			--this.activity.subscribePage;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		this.activity.showProgressDialog("", "正在获取中...");
	}
}
