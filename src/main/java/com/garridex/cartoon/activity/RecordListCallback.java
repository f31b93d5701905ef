/*
 * Handles one page of RecordActivity's records by parsing body.list into CaricatureEntity rows.
 * The needRefresh flag, set by RecordRefreshListener and cleared by RecordLoadMoreListener,
 * decides whether the page replaces items or is appended. Rejected replies and JSON errors are
 * routed to onErrorResponse. That path shows the failure footer, attaches the empty view when
 * items is empty, and undoes the page step of a failed load-more.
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

class RecordListCallback extends MainApplication.ResponseCallback<JSONObject>
{
	final RecordActivity activity;

	RecordListCallback(RecordActivity activity, MainApplication application)
	{
		application.super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		this.activity.refreshList.onRefreshComplete();
		if (this.activity.items.size() == 0)
			this.activity.refreshList.setEmptyView(this.activity.emptyView);
		this.activity.refreshList.loadingFooterView(true, true, "加载数据失败");
		// a failed "load more" gives its page number back
		if ((!this.activity.needRefresh) && (this.activity.page > 1))
		{
			this.activity.page--;
		}
	}

	@Override
	public void onResponse(JSONObject jsonObject)
	{
		// This runs before parsing, so the spinner stops even when the reply is rejected or
		// malformed.
		this.activity.refreshList.onRefreshComplete();
		try
		{
			ArrayList<CaricatureEntity> list;
			if (jsonObject.getInt("errorCode") == 1)
			{
				list = ComicModel.parseCaricatureList(jsonObject.getJSONObject("body").getJSONArray("list").toString());
				// Only a null parse result shows the "no more data" footer.
				if (list == null)
					this.activity.refreshList.loadingFooterView(true, true, "没有数据啦");
				if (this.activity.needRefresh)
					this.activity.items.clear();
				if (list != null)
					this.activity.items.addAll(list);
				if (this.activity.items.size() == 0)
					this.activity.listView.setEmptyView(this.activity.emptyView);
				this.activity.adapter.notifyDataSetChanged();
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
}
