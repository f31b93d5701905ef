/*
 * Loads QQGroupActivity's group list from one server reply, reading the array at body.qq.ANDROID.
 * With errorCode 1 the entries replace the current ones when isRefreshing is set, and are appended
 * otherwise. Any other code, and any JSON error, goes through onErrorResponse. That path stops the
 * refresh spinner, attaches the empty view when nothing is held, and shows the failure footer.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.entity.SystemEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class QQGroupListListener extends MainApplication.ResponseCallback<JSONObject>
{
	final QQGroupActivity activity;

	QQGroupListListener(QQGroupActivity activity, MainApplication application)
	{
		application.super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		this.activity.refreshListView.onRefreshComplete();
		if (this.activity.systemEntities.size() == 0)
			this.activity.refreshListView.setEmptyView(this.activity.emptyView);
		this.activity.refreshListView.loadingFooterView(true, true, "加载数据失败");
	}

	@Override
	public void onResponse(JSONObject jsonObject)
	{
		try
		{
			if (jsonObject.getInt("errorCode") == 1)
			{
				ArrayList<SystemEntity> list = ComicApi
						.parseSystemEntities(jsonObject.getJSONObject("body").getJSONObject("qq").getJSONArray("ANDROID").toString());
				if (this.activity.isRefreshing)
					this.activity.systemEntities.clear();
				if ((list == null) || (list.size() == 0))
					this.activity.refreshListView.loadingFooterView(true, true, "没有数据啦");
				if (list != null)
					this.activity.systemEntities.addAll(list);
				if (this.activity.systemEntities.size() == 0)
					this.activity.listView.setEmptyView(this.activity.emptyView);
				this.activity.adapter.notifyDataSetChanged();
				// On success the spinner is stopped only after the adapter has been told about the
				// new rows.
				this.activity.refreshListView.onRefreshComplete();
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
