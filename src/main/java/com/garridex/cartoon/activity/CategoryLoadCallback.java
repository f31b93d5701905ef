/*
 * Appends the category list from the server reply to the activity's categories and refreshes the
 * adapter, wrapping the request in a progress dialog shown in onStart and dismissed on both reply
 * paths.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.entity.ComicCateEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

class CategoryLoadCallback extends MainApplication.RequestCallback<JSONObject> {

	final CategoryActivity activity;

	CategoryLoadCallback(CategoryActivity activity, MainApplication application) {
		application.super();
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject object) {
		this.activity.dismissProgressDialog();

		try {
			if (object.getInt("errorCode") == 1) {
				JSONArray body = object.getJSONArray("body");
				// Here body is an array, unlike the object bodies of the other replies; entries
				// are appended without clearing, so each successful load adds to what is already
				// listed.
				ArrayList<ComicCateEntity> list = ComicApi.parseCates(body.toString());
				if (list != null) {
					this.activity.categories.addAll(list);
					this.activity.categoryAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		this.activity.dismissProgressDialog();
	}

	@Override
	public void onStart() {
		super.onStart();
		this.activity.showProgressDialog("", "加载中...");
	}
}
