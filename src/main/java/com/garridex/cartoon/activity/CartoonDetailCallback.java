/*
 * Fills the comic detail screen from the server reply: on errorCode 1 the body is parsed into the
 * activity's caricature, then the info view, title, download button and source radio buttons are
 * populated. onStart shows a progress dialog that both reply paths dismiss.
 */
package com.garridex.cartoon.activity;

import android.view.View;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicSourceEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class CartoonDetailCallback extends MainApplication.RequestCallback<JSONObject> {

	final CartoonDetailActivity activity;

	CartoonDetailCallback(CartoonDetailActivity activity, MainApplication application) {
		application.super();
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject object) {
		this.activity.dismissProgressDialog();

		try {
			if (object.getInt("errorCode") == 1) {
				JSONObject body = object.getJSONObject("body");
				// The body is turned back into text because ComicModel.parseCaricature takes a
				// JSON string; a null result leaves the screen unchanged.
				this.activity.caricature = ComicModel.parseCaricature(body
						.toString());
				if (this.activity.caricature != null) {
					this.activity.infoView.setInfo(this.activity.caricature);
					this.activity.titleView.setText(this.activity.caricature
							.getTitle());
					// The download button is visible only for type 1; INVISIBLE keeps its layout
					// space for every other type.
					this.activity.downloadButton
							.setVisibility(this.activity.caricature.getType() == 1 ? View.VISIBLE
									: View.INVISIBLE);
					ArrayList<ComicSourceEntity> sources = this.activity.caricature
							.getManhuaSourceArr();
					this.activity.addSourceButtons(this.activity.sourceGroup,
							sources);
				}
			}
		} catch (JSONException e) {
			DialogHelper.showToast(this.activity, "数据解析失败");
			e.printStackTrace();
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// A failed request leaves the list showing its empty view.
		this.activity.listView.setEmptyView(this.activity.emptyView);
		this.activity.dismissProgressDialog();
	}

	@Override
	public void onStart() {
		super.onStart();
		this.activity.showProgressDialog("", "获取详情中...");
	}
}
