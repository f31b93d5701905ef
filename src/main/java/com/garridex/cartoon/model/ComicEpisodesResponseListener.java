/*
 * Handles a JSON chapter-list response. When errorCode is 1, it parses the nodes array under body
 * into episodes and passes them, with the stored eid, comic and activity, to owner.openReader. Any
 * other code, a null parse result or a JSONException leaves the reader unopened.
 */
package com.garridex.cartoon.model;

import android.app.Activity;

import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

/**
 * Class Note:
 * 解析章节列表并打开阅读
 */
class ComicEpisodesResponseListener extends MainApplication.ResponseListener<JSONObject>
{
	final ComicModel owner;
	private final int eid;
	private final CaricatureEntity comic;
	private final Activity activity;

	ComicEpisodesResponseListener(ComicModel owner, MainApplication application,
			int eid, CaricatureEntity comic, Activity activity)
	{
		// ResponseListener is an inner class of MainApplication, so its constructor needs this
		// enclosing instance.
		application.super();
		this.owner = owner;
		this.eid = eid;
		this.comic = comic;
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response)
	{
		try
		{
			if (response.getInt("errorCode") == 1)
			{
				JSONObject body = response.getJSONObject("body");
				ArrayList<ComicEpisodesEntity> episodes = ComicModel.parseEpisodeList(body
						.getJSONArray("nodes").toString());
				if (episodes != null)
				{
					owner.openReader(eid, episodes, comic,activity);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
