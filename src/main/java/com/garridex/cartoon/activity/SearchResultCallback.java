/*
 * Drives SearchActivity's result list through one request: onStart sets the loading view as the
 * empty view, and the reply either fills results or falls through to onErrorResponse. On errorCode
 * 1, body.record is parsed into CaricatureEntity rows that replace or extend results according to
 * the refresh flag. Rejected replies and JSON errors share the failure path. It stops the spinner,
 * shows the failure footer, rolls back page after a failed load-more, and restores the regular
 * empty view when nothing is shown.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

/**
 * Loads search results page by page; refresh being true means a fresh search that replaces the
 * results.
 */
class SearchResultCallback extends MainApplication.ResponseCallback<JSONObject>
{
	final SearchActivity activity;

	SearchResultCallback(SearchActivity activity, MainApplication application)
	{
		application.super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		this.activity.refreshList.onRefreshComplete();
		this.activity.refreshList.loadingFooterView(true, true, "加载数据失败");
		super.onErrorResponse(error);
		// a failed "load more" gives its page number back
		if ((!this.activity.refresh) && (this.activity.page > 1))
		{
			this.activity.page--;
		}
		// This check is what makes a failed first search show the empty view instead of the
		// loading view left by onStart.
		if (this.activity.results.size() == 0)
			this.activity.refreshList.setEmptyView(this.activity.emptyView);
	}

	@Override
	public void onResponse(JSONObject jsonObject)
	{
		try
		{
			ArrayList<CaricatureEntity> list;
			if (jsonObject.getInt("errorCode") == 1)
			{
				this.activity.refreshList.onRefreshComplete();
				String str = jsonObject.getJSONObject("body").getJSONArray("record").toString();
				list = ComicModel.parseCaricatureList(str);
				if (this.activity.refresh)
					this.activity.results.clear();
				if ((list == null) || (list.size() == 0))
					this.activity.refreshList.loadingFooterView(true, true, "没有数据啦");
				if (list != null)
				{
					this.activity.results.addAll(list);
				}
				this.activity.resultAdapter.notifyDataSetChanged();
				// Replaces onStart's loading view with the regular empty view when the search
				// found nothing.
				if (this.activity.results.size() == 0)
					this.activity.refreshList.setEmptyView(this.activity.emptyView);
			}
			else
				onErrorResponse(new VolleyError(jsonObject.optString("msg")));
		} catch (JSONException e)
		{
			DialogHelper.showToast(this.activity, "数据解析失败");
			e.printStackTrace();
			onErrorResponse(new VolleyError(e));
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		this.activity.refreshList.setEmptyView(this.activity.loadingView);
	}
}
