package com.garridex.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.c;

import comicserver.ComicServer;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.oblavio.lib.AsyncImageLoader;
import org.oblavio.lib.BitmapLoader;
import org.oblavio.lib.FastBitmap;
import org.oblavio.lib.FastDb;
import org.oblavio.lib.ImageLoaderHelper;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.ActivityTracker;
import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.utils.Throttle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * For the tests that start the app: as a {@code @Rule} it gives each test the process-wide state of a
 * fresh start (the JVM, and with it the app's statics and the stand-ins, outlives one test), and its
 * static methods wait for the network, follow the screens the app opens, act as a finger and ask the
 * API server stand-in.
 */
public class ScreenTestSupport extends ExternalResource {

	@Override
	protected void before() {
		// Data written by an earlier test is gone from the server.
		ComicServer.startForTests().reset();
		DialogHelper.reset();
		// Statics outlive the test and would otherwise hold a dialog from a finished activity.
		ReflectionHelpers.setStaticField(DialogHelper.class, "progressDialog", null);
		// 0 lets the first tap of the test through the double-tap guard.
		ReflectionHelpers.setStaticField(Throttle.class, "lastClickTime", 0L);
		((Collection<?>) ReflectionHelpers.getField(ActivityTracker.getInstance(), "activities")).clear();
		// Each singleton is rebuilt on first use against this test's application.
		for (Class<?> loader : new Class<?>[] { ImageLoaderHelper.class, AsyncImageLoader.class, BitmapLoader.class, FastBitmap.class })
			ReflectionHelpers.setStaticField(loader, "instance", null);
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FastDb.class, "daoMap")).clear();
		c.c(true);
		c.a((UmengUpdateListener) null);
		JPushInterface.resumePush(RuntimeEnvironment.getApplication());
	}

	/** No late reply of this test reaches the next one; the next app sets up the image loader afresh. */
	@Override
	protected void after() {
		RequestQueue queue = requests();
		if (queue != null) {
			// The filter matches every request, so no reply arrives after the test. stop ends the
			// dispatcher threads.
			queue.cancelAll(request -> true);
			queue.stop();
		}
		// A configured loader keeps its old configuration on a second init, so it is destroyed for
		// the next app.
		ImageLoader.getInstance().destroy();
	}

	private static RequestQueue requests() {
		return ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "requestQueue");
	}

	/** Runs the main looper once. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds (network, services and worker threads finish meanwhile). */
	public static void waitFor(BooleanSupplier cond) {
		// 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		// Runs the looper before the first check and after each failed one, so posted callbacks
		// have run before cond is read.
		for (idle(); !cond.getAsBoolean(); idle()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				// Lets network and worker threads make progress between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The user pauses before the next tap: the replies on their way arrive and are drawn, and
	 * DialogHelper's one-second guard against a double tap has passed.
	 */
	public static void pause() {
		waitFor(() -> {
			RequestQueue queue = requests();
			if (queue == null)
				return true;
			// Volley's set of requests not yet finished. Volley changes it under this same lock.
			Collection<?> current = ReflectionHelpers.getField(queue, "mCurrentRequests");
			synchronized (current) {
				return current.isEmpty();
			}
		});
		// Clears the guard's timestamp instead of waiting out the second.
		ReflectionHelpers.setStaticField(Throttle.class, "lastClickTime", 0L);
	}

	/** The screen opened last (from an activity or the application), checked to be cls. */
	public static Intent nextStarted(Class<?> cls) {
		// peek leaves the intent queued, so the get below takes that same one.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The arguments the application handed to the screen it opened last, checked to be cls. */
	public static Bundle startedWith(Class<?> cls) {
		nextStarted(cls);
		// The app passes screen arguments through the application, not the intent extras.
		return ((MainApplication) RuntimeEnvironment.getApplication()).getBundle();
	}

	/** Starts the screen opened last, checked to be cls. */
	public static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
	}

	/** Opens cls the way the app does, handing it the arguments. */
	public static <T extends Activity> T open(Class<T> cls, Bundle arguments) {
		((MainApplication) RuntimeEnvironment.getApplication()).redirectAndPrameter(cls, arguments);
		return open(cls);
	}

	/** Runs the service started last, checked to be cls, as the system would. */
	public static <T extends Service> T runStarted(Class<T> cls, int startId) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("no service started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Flags 0, as for a plain start.
		return Robolectric.buildService(cls, intent).create().startCommand(0, startId).get();
	}

	/** The user pauses, taps what opens a confirm dialog, and presses its OK; returns that dialog. */
	public static AlertDialog confirm(Runnable open) {
		pause();
		open.run();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		return dialog;
	}

	public static void longPress(ListView list, int position) {
		// The view is null and the id 0, so this only suits listeners that read just the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
	}

	/** A finger pulls the view down by 300 pixels and lets go. */
	public static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// 1 down and 15 moves from 100 to 400, 20 pixels apart: 300 pixels in all.
		for (int y = 100; y <= 400; y += 20)
			touch(view, t, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
		touch(view, t, MotionEvent.ACTION_UP, 400);
	}

	public static void touch(View view, long downTime, int action, float y) {
		// Every event of a gesture shares the down time. x stays at 50, so the drag is straight
		// down.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** A finger taps the middle of the view; then the double-tap wait passes. */
	public static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Waits past the double-tap timeout, so the gesture detector reports a single tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A finger taps the middle of the view twice; the zoom runs its course. */
	public static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		for (int i = 0; i < 2; i++) {
			// The second down comes 100 ms after the first, within the double-tap timeout.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The screen draws frames for ms milliseconds (Robolectric draws none, so scrolls never settle). */
	public static void frames(View view, int ms) {
		// The view must be laid out: a zero width or height makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		// One frame every 16 ms, about 60 a second. 500 ms gives 32 frames.
		for (int t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.getRootView().draw(canvas);
		}
	}

	/** A finger drags across the view by dx pixels and lets go; the page settles. */
	public static void swipe(View view, int dx) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
		frames(view, 500);
	}

	/** Posts a form to the API server stand-in (through the proxy settings), as another device would, and returns its reply. */
	public static String post(String path, String form) {
		try {
			// The request goes to the proxy named in the system properties, so this host need not
			// resolve.
			HttpURLConnection connection = (HttpURLConnection) new URL("http://api.comicapp.example" + path).openConnection();
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
			return new String(connection.getInputStream().readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The body of the server's reply to a form post. */
	public static JSONObject body(String path, String form) {
		try {
			return new JSONObject(post(path, form)).getJSONObject("body");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** While r runs, the API answers every request with errorCode 0, as a server refusing it. */
	public static void refused(Runnable r) throws Exception {
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] reply = "{\"errorCode\":0,\"msg\":\"拒绝\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		String port = System.getProperty("http.proxyPort");
		// The app's connections during r go to this server. The old port comes back afterwards.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			r.run();
		} finally {
			System.setProperty("http.proxyPort", port);
			server.stop(0);
		}
	}
}
