package org.oblavio.lib.network;

import android.content.Context;

import com.android.volley.VolleyError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.ActivityTracker;
import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.utils.JsonUtils;

/**
 * Shows a progress dialog while the request runs, then hands the reply's body (for an array T, the
 * body's record list), parsed into the subclass's T, to onSuccess; a reply whose errorCode is not
 * 1, an unparsable body or a network error goes to onFailure.
 */
public class ProgressDialogCallback<T> extends MainApplication.ResponseListener<JSONObject> {

	private final Context appContext;

	public ProgressDialogCallback(Context context) {
		((MainApplication) context.getApplicationContext()).super();
		appContext = context.getApplicationContext();
	}

	@Override
	public void onStart() {
		DialogHelper.showProgress(ActivityTracker.getInstance().currentActivity(), null, "正在加载...");
	}

	@Override
	public void onResponse(JSONObject json) {
		if (json.optInt("errorCode") != 1) {
			onFailure(json.optString("msg"));
			return;
		}
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		Object body = json.opt("body");
		if (type instanceof Class && ((Class<?>) type).isArray() && body instanceof JSONObject) {
			body = ((JSONObject) body).opt("record"); // a list's rows are body.record
		}
		T result = JsonUtils.parseJson(String.valueOf(body), type);
		if (result == null) {
			onFailure("数据解析失败");
		} else {
			onSuccess(result);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		onFailure("网络连接失败");
	}

	public void onSuccess(T result) {
		DialogHelper.dismissProgress();
	}

	public void onFailure(String err) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(appContext, err);
	}
}
