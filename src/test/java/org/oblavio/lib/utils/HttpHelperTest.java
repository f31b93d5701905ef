package org.oblavio.lib.utils;

import static org.junit.Assert.assertNull;

import comicserver.ComicServer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helper's own HTTP client against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	@Test
	public void repliesOtherThan200GiveNullAndFreeThePooledConnection() throws Exception {
		// A path the server doesn't serve, so every reply here is other than 200.
		String url = "http://127.0.0.1:" + ComicServer.startForTests().port() + "/no/such/api/";
		assertNull(HttpHelper.postForJson(RuntimeEnvironment.getApplication(), null, url));
		// the shared client pools two connections to a host: a third call waits for a freed one
		CompletableFuture<Void> calls = CompletableFuture.runAsync(() -> {
			try {
				for (int i = 0; i < 3; i++)
					assertNull(HttpHelper.getJson(url));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// If a failed call kept its connection, the third call would wait, and the 10-second limit
		// turns that into a TimeoutException.
		calls.get(10, TimeUnit.SECONDS);
	}
}
