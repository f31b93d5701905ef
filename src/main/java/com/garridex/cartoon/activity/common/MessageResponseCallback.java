/*
 * Shows the "msg" string of a JSON response as a toast on the reader activity; a response without
 * that field only prints a stack trace.
 */
package com.garridex.cartoon.activity.common;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class MessageResponseCallback extends MainApplication.RequestCallback<JSONObject> {
	final ImagePlayActivity activity;

	MessageResponseCallback(ImagePlayActivity activity, MainApplication app) {
		app.super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject t) {
		try {
			DialogHelper.showToast(activity, t.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
