/*
 * After a subscribe request succeeds with errorCode 1, reloads the comic detail through
 * loadDetail; other codes and parse errors are only logged.
 */
package com.garridex.cartoon.activity;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

class CartoonSubscribeCallback extends MainApplication.RequestCallback<JSONObject> {

	final CartoonDetailActivity activity;

	CartoonSubscribeCallback(CartoonDetailActivity activity, MainApplication application) {
		application.super();
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject object) {
		try {
			if (object.getInt("errorCode") == 1) {
				this.activity.loadDetail();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
