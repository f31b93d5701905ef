package com.garridex.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Waiting for worker threads, following started activities and asking the server, for the screens5 tests. */
public class Screens5Support {

	/** Runs the main looper until cond holds (network, services and worker threads finish meanwhile). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The activity started last, checked to be of cls. */
	public static Intent nextStarted(Class<?> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the activity that was started last, checked to be of cls. */
	public static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
	}

	/** Opens cls with the arguments as the application hands them on. */
	public static <T extends Activity> T open(Class<T> cls, Bundle arguments) {
		((MainApplication) RuntimeEnvironment.getApplication()).redirectAndPrameter(cls, arguments);
		return open(cls);
	}

	/** The body of the server's reply to a form post. */
	public static JSONObject api(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.comicapp.example" + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
			return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("body");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
