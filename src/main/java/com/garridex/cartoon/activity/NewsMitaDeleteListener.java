/*
 * Handles the server reply to deleting one entry, or all entries, from NewsMitaActivity's list.
 * The progress dialog is dismissed first on both success and failure. On errorCode 1 the held
 * entity is removed, or the whole list is cleared when it is null, and the adapter is refreshed.
 * The server's msg is toasted whatever the errorCode, so rejections are reported as well.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.entity.ComicMitaEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class NewsMitaDeleteListener extends MainApplication.ResponseCallback<JSONObject>
{
	private final ComicMitaEntity entity;
	final NewsMitaActivity activity;

	NewsMitaDeleteListener(NewsMitaActivity activity, MainApplication application, ComicMitaEntity entity)
	{
		application.super();
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		this.activity.dismissProgressDialog();
		super.onErrorResponse(error);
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
					this.activity.entities.remove(this.entity);
				else
					this.activity.entities.clear();
				if (this.activity.entities.size() == 0)
					this.activity.listView.setEmptyView(this.activity.emptyView);
				this.activity.adapter.notifyDataSetChanged();
			}
			// A missing msg key makes getString throw, which ends in the parse-failure toast
			// instead.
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
	}
}
