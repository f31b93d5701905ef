/*
 * Sends form posts through the app's request queue to a loopback server that echoes the posted
 * code and page into a JSON reply. Each callback appends a string to events, and the tests wait
 * until the expected count has arrived. hits counts the requests that reach the server, which
 * shows whether a reply came from the cache.
 */
package org.oblavio.lib;

import static com.garridex.cartoon.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.garridex.cartoon.ScreenTestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblavio.lib.network.ProgressDialogCallback;
import org.oblavio.lib.utils.request.ApiRequest;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

	@Rule
	public final ScreenTestSupport state = new ScreenTestSupport();

	static class Page {
		String name;
	}

	private MainApplication app;
	private HttpServer server;
	private String url;
	private int hits;
	private final List<Object> events = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		app = (MainApplication) RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Replies with the errorCode and page of the posted form, cacheable for a minute.
		server.createContext("/", exchange -> {
			// Incremented on the server's thread; cachedRepliesAreKeptApartByParams reads it to
			// count real round trips.
			hits++;
			String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			HashMap<String, String> p = new HashMap<String, String>();
			// Splits a form such as code=1&page=2 into code→1 and page→2; a pair without '=' maps
			// to an empty value, and nothing is URL-decoded.
			for (String kv : form.split("&")) {
				String[] a = kv.split("=");
				p.put(a[0], a.length > 1 ? a[1] : "");
			}
			// For code=1 and page=3 the reply is
			// {"errorCode":1,"msg":"m1","body":{"name":"page3"}}.
			byte[] body = ("{\"errorCode\":" + p.get("code") + ",\"msg\":\"m" + p.get("code")
					+ "\",\"body\":{\"name\":\"page" + p.get("page") + "\"}}").getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void request(String url, int code, int page, MainApplication.ResponseListener<JSONObject> l) {
		request(url, code, page, false, l);
	}

	private void request(String url, int code, int page, boolean cache, MainApplication.ResponseListener<JSONObject> l) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", String.valueOf(code));
		params.put("page", String.valueOf(page));
		ApiRequest r = new ApiRequest(url, params, l);
		// Only the four-argument overload passes true; the other one always sends uncached
		// requests.
		r.setCacheEnabled(cache);
		app.addToRequestQueue(r, app);
	}

	/** Idles the main looper, where Volley delivers, until n events have arrived. */
	private void awaitEvents(int n) {
		waitFor(() -> events.size() >= n);
		// The equality check fails if more events than expected arrived while waiting.
		assertEquals(n, events.size());
	}

	@Test
	public void repliesReachEveryCallbackKind() throws Exception {
		request(url, 1, 1, app.new RequestCallback<JSONObject>() {
			@Override
			public void onStart() {
				events.add("start");
			}

			@Override
			public void onSuccess(JSONObject json) {
				events.add("success " + json.optJSONObject("body").optString("name"));
			}
		});
		// onStart is checked before any waiting, so it must be called inside addToRequestQueue,
		// before the reply.
		assertEquals("start", events.get(0));
		awaitEvents(2);
		assertEquals("success page1", events.get(1));

		request(url, 1, 2, app.new ResponseCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				events.add("response " + json.optInt("errorCode"));
			}
		});
		awaitEvents(3);
		assertEquals("response 1", events.get(2));

		// The name "page3" reaching Page.name shows the reply's body object is parsed into the
		// callback's type.
		request(url, 1, 3, new ProgressDialogCallback<Page>(app) {
			@Override
			public void onSuccess(Page page) {
				super.onSuccess(page);
				events.add("parsed " + page.name);
			}
		});
		awaitEvents(4);
		assertEquals("parsed page3", events.get(3));
	}

	@Test
	public void failuresReachOnFailureAndOnError() throws Exception {
		// With code 0 the reply goes to onFailure with msg "m0", not to onSuccess.
		request(url, 0, 1, new ProgressDialogCallback<Page>(app) {
			@Override
			public void onFailure(String err) {
				super.onFailure(err);
				events.add("failure " + err);
			}
		});
		awaitEvents(1);
		assertEquals("failure m0", events.get(0));

		// With the server stopped, the next two requests fail at the network level, and the two
		// callback kinds report this differently.
		server.stop(0);
		request(url, 1, 1, new ProgressDialogCallback<Page>(app) {
			@Override
			public void onFailure(String err) {
				events.add("network failure");
			}
		});
		request(url, 1, 1, app.new RequestCallback<JSONObject>() {
			@Override
			public void onError(VolleyError error) {
				events.add("error");
			}
		});
		awaitEvents(3);
		// Both failures are in flight together, so their order is not fixed and only their
		// presence is checked.
		assertTrue(events.contains("network failure") && events.contains("error"));
	}

	@Test
	public void cachedRepliesAreKeptApartByParams() throws Exception {
		// Pages 1, 2, 1 must give two hits: page 2 is not answered from page 1's cache entry, and
		// the second page 1 is.
		for (int page : new int[] { 1, 2, 1 }) {
			request(url, 1, page, true, new ProgressDialogCallback<Page>(app) {
				@Override
				public void onSuccess(Page p) {
					events.add(p.name);
				}
			});
			// Each reply must arrive before the next request, so the repeated page 1 can find the
			// first one cached.
			awaitEvents(events.size() + 1);
		}
		assertEquals("[page1, page2, page1]", events.toString());
		assertEquals(2, hits);
	}
}
