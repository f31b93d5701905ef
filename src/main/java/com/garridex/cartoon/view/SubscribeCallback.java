/*
 * Volley callback for one subscribe or unsubscribe request started by ComicInfoView. onStart
 * disables the favourite button and shows a progress dialog; onSuccess and onError re-enable it
 * and dismiss the dialog. When the response has errorCode 1, it flips the entity's flag from the
 * value captured when the request was sent and redraws the button through initSubBtn.
 */
package com.garridex.cartoon.view;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.entity.CaricatureEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class SubscribeCallback extends MainApplication.RequestCallback<JSONObject> {
	final ComicInfoView comicInfoView;
	private final TextView	favButton;
	private final CaricatureEntity entity;
	/**
	 * Captured when the request is sent, so both the progress text and the flip use the state at
	 * that moment.
	 */
	private final int wasSubscribed;
	SubscribeCallback(ComicInfoView comicInfoView, MainApplication mainApplication, TextView favButton, CaricatureEntity entity, int wasSubscribed) {
		// RequestCallback is an inner class of MainApplication, so it needs this enclosing
		// instance.
		mainApplication.super();
		this.comicInfoView = comicInfoView;
		this.favButton = favButton;
		this.entity = entity;
		this.wasSubscribed = wasSubscribed;
	}

	@Override
	public void onSuccess(JSONObject response) {
		favButton.setEnabled(true);
		DialogHelper.dismissProgress();
		try {
			int returnFlag = response.getInt("errorCode");
			if (returnFlag == 1) {
				//标记数据已更新
				comicInfoView.isUpdataData = true;
				//若就旧状态为1(关注)则本次为0(未关注)
				entity.setIsSub(wasSubscribed == 0 ? 1 : 0);
				comicInfoView.initSubBtn(entity, favButton);
			}
			// Shown for any errorCode; a missing errorCode or msg throws JSONException and shows
			// the parse-failure toast instead.
			DialogHelper.showToast(comicInfoView.context, response.getString("msg"));
		} catch (JSONException e) {
			DialogHelper.showToast(comicInfoView.context, "数据解析失败");
			e.printStackTrace();
		}
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		favButton.setEnabled(true);
		DialogHelper.dismissProgress();
	}

	@Override
	public void onStart() {
		super.onStart();
		favButton.setEnabled(false);
		DialogHelper.showProgress(comicInfoView.context, "", 
				wasSubscribed == 0 ? "收藏中..." : "取消收藏中...");
	}
}
