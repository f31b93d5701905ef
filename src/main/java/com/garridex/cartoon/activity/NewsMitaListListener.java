/*
 * Handles the reply for one page of NewsMitaActivity's list by parsing body.record into entries.
 * The activity's refresh flag decides whether the page replaces the list (pull-to-refresh) or is
 * appended (load more). Rejected replies and JSON errors both go through onErrorResponse. That
 * path stops the spinner, shows the failure footer, attaches the empty view if nothing is held,
 * and steps page back after a failed load-more.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.entity.ComicMitaEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

class NewsMitaListListener extends MainApplication.ResponseCallback<JSONObject>
{
	final NewsMitaActivity activity;

	NewsMitaListListener(NewsMitaActivity activity, MainApplication application)
	{
		application.super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		this.activity.refreshList.onRefreshComplete();
		if (this.activity.entities.size() == 0)
			this.activity.refreshList.setEmptyView(this.activity.emptyView);
		this.activity.refreshList.loadingFooterView(true, true, "加载数据失败");
		// a failed "load more" gives its page number back
		if ((!this.activity.refresh) && (this.activity.page > 1))
		{
			this.activity.page--;
		}
	}

	@Override
	public void onResponse(JSONObject jsonObject)
	{
		try
		{
			String str;
			ArrayList<ComicMitaEntity> list;
			// Only errorCode 1 counts as success; any other code goes the way of a failed request.
			if (jsonObject.getInt("errorCode") == 1)
			{
				// The spinner is stopped here only on success; on the failure paths
				// onErrorResponse stops it instead.
				this.activity.refreshList.onRefreshComplete();
				str = jsonObject.getJSONObject("body").getJSONArray("record").toString();
				list = ComicApi.parseMitaEntities(str);
				if (this.activity.refresh)
					this.activity.entities.clear();
				// A null page and an empty page both show the "no more data" footer. For example,
				// a 0-item page after three full pages keeps those rows and marks the end of the
				// list.
				if ((list == null) || (list.size() == 0))
					this.activity.refreshList.loadingFooterView(true, true, "没有数据啦");
				if (list != null)
					this.activity.entities.addAll(list);
				if (this.activity.entities.size() == 0)
					this.activity.listView.setEmptyView(this.activity.emptyView);
				this.activity.adapter.notifyDataSetChanged();
			}
			else
				onErrorResponse(new VolleyError(jsonObject.optString("msg")));
		} catch (JSONException e)
		{
			e.printStackTrace();
			onErrorResponse(new VolleyError(e));
		}

	}
}
