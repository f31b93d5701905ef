/*
 * Calls ComicModel directly to cover paths the screen tests do not reach: an episode request
 * answered with an error code, and the static parsers given malformed or wrongly shaped JSON.
 */
package com.garridex.cartoon.model;

import static com.garridex.cartoon.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garridex.cartoon.ScreenTestSupport;
import com.garridex.cartoon.model.entity.CaricatureEntity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblavio.lib.MainApplication;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ComicModel's error paths; its replies on the way of each job are tested through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ComicModelTest {

	@Rule
	public final ScreenTestSupport state = new ScreenTestSupport();

	@Test
	public void anErrorCodeOtherThanOneOpensNoReader() throws Exception {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		ComicModel model = new ComicModel(app);
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		CaricatureEntity comic = new CaricatureEntity();
		comic.setId(101);
		// A one-element array lets the anonymous listener hand the reply back to the test thread.
		final JSONObject[] reply = new JSONObject[1];
		// Source 3 belongs to another comic, so the server answers with errorCode 0.
		model.getEpisodeNodes(1, 101, 3, new ComicEpisodesResponseListener(model, app, 1102, comic, activity) {
			@Override
			public void onResponse(JSONObject response) {
				// super runs first, so the listener's real handling has finished before reply is
				// set and waitFor releases the test.
				super.onResponse(response);
				reply[0] = response;
			}
		});
		waitFor(() -> reply[0] != null);
		assertEquals(0, reply[0].getInt("errorCode"));
		// With errorCode 0 the listener launches no reader for a result.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void parseMethodsGiveNullForAMalformedBody() {
		String bad = "{\"record\":";
		assertNull(ComicModel.parseEpisodeList(bad)); // to a list type
		assertNull(ComicModel.parseCaricature(bad)); // to a class
		// Well-formed JSON of the wrong shape also yields null rather than an exception.
		assertNull(ComicModel.parseEpisodeList("{\"id\":1}"));
	}
}
