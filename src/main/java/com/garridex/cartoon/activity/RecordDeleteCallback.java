/*
 * Tracks one delete request from RecordActivity: onStart shows a progress dialog, and both reply
 * paths dismiss it. On errorCode 1 the given entity is removed from the activity's items, or all
 * items are cleared when the entity is null. The adapter is then refreshed, and the empty view is
 * attached if nothing is left. The server msg is toasted for every parsed reply, whether or not it
 * succeeded.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.entity.CaricatureEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class RecordDeleteCallback extends MainApplication.ResponseCallback<JSONObject>
{
	private final CaricatureEntity entity;
	final RecordActivity activity;

	RecordDeleteCallback(RecordActivity activity, MainApplication application, CaricatureEntity entity)
	{
		application.super();
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		this.activity.dismissProgressDialog();
	}

	@Override
	public void onResponse(JSONObject jsonObject)
	{
		this.activity.dismissProgressDialog();
		try
		{
			if (jsonObject.getInt("errorCode") == 1)
			{
				// no entity means everything was deleted
				if (this.entity != null)
					this.activity.items.remove(this.entity);
				else
					this.activity.items.clear();
				if (this.activity.items.size() == 0)
					this.activity.listView.setEmptyView(this.activity.emptyView);
				this.activity.adapter.notifyDataSetChanged();
			}
			DialogHelper.showToast(this.activity, jsonObject.getString("msg"));
		} catch (JSONException e)
		{
			DialogHelper.showToast(this.activity, "数据解析失败");
			e.printStackTrace();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		this.activity.showProgressDialog("", "删除中...");
	}
}
