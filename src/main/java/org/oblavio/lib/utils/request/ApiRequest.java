package org.oblavio.lib.utils.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

/**
 * A POST of the params whose JSON reply goes to the listener; not cached unless setCacheEnabled(true).
 */
public class ApiRequest extends Request<JSONObject> {

	private final HashMap<String, String> params;
	private final MainApplication.ResponseListener<JSONObject> listener;

	public ApiRequest(String url, HashMap<String, String> params,
			MainApplication.ResponseListener<JSONObject> listener) {
		super(Method.POST, url, listener);
		this.params = params;
		this.listener = listener;
		setShouldCache(false);
	}

	public void setCacheEnabled(boolean enabled) {
		setShouldCache(enabled);
	}

	public MainApplication.ResponseListener<JSONObject> getListener() {
		return listener;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	/** The params are part of the key, so each page of a list is cached apart. */
	@Override
	public String getCacheKey() {
		return getUrl() + "?" + params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
