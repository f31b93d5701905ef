/*
 * Network callback that loads one episode's pages into ImagePlayActivity. onStart shows a progress
 * dialog and both onSuccess and onError dismiss it. A response whose errorCode is 1 is parsed into
 * a ComicEpisodesEntity, marked read and stored as activity.epi, then its media list is shown in
 * whichever view the activity uses: the ViewPager if present, otherwise a list with an
 * ImagePlayAdapter sized to the screen. Both paths jump to activity.pointer and then refresh the
 * title and progress.
 */
package com.garridex.cartoon.activity.common;

import com.android.volley.VolleyError;
import com.garridex.cartoon.adapter.ImagePlayAdapter;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class EpisodeLoadCallback extends MainApplication.RequestCallback<JSONObject> {
	final ImagePlayActivity activity;

	EpisodeLoadCallback(ImagePlayActivity activity, MainApplication app) {
		app.super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject t) {
		activity.dismissProgressDialog();
		try {
			// Any other errorCode, or a body that parses to null, leaves the current episode and
			// views unchanged without a message.
			if (t.getInt("errorCode") == 1) {
				ComicEpisodesEntity episodeEntity = ComicModel.parseEpisode(t.getJSONObject("body").toString());
				if (episodeEntity != null) {
					activity.epi = episodeEntity;
					activity.epi.setIsRead(1);
					if (activity.pager != null) {
						activity.pager.setAdapter(activity.new ImagePagerAdapter(activity.epi.getMedias()));
						// Restores the saved page position in the new pager; a value of 0, as set
						// by an episode pick, opens at the first page.
						activity.pager.setCurrentItem(activity.pointer);
					} else {
						activity.adapter = new ImagePlayAdapter(activity, activity.epi.getMedias());
						activity.adapter.setSize(activity.screenWidth, activity.screenHeight);
						activity.listView.setAdapter(activity.adapter);
						activity.listView.setSelection(activity.pointer);
					}
					activity.updateTitleAndProgress();
				}
			}
		} catch (JSONException e) {
			// Shows a toast that parsing failed; the progress dialog was already dismissed above.
			DialogHelper.showToast(activity, "数据解析失败");
			e.printStackTrace();
		}
	}

	@Override
	public void onError(VolleyError e) {
		super.onError(e);
		activity.dismissProgressDialog();
	}

	@Override
	public void onStart() {
		// The dialog is shown before the base onStart runs.
		activity.showProgressDialog("", "加载章节中...");
		super.onStart();
	}
}
