package com.garridex.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Waiting for worker threads and following started activities, for the screens1 tests. */
public class Screens1Support {

	/** Runs the main looper until cond holds (network and worker threads finish meanwhile). */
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

	/** The activity started last (from an activity or the application), checked to be of cls. */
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

	/** A finger pulls the view down by 300 pixels and lets go. */
	public static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		for (int y = 100; y <= 400; y += 20)
			touch(view, t, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
		touch(view, t, MotionEvent.ACTION_UP, 400);
	}

	public static void touch(View view, long downTime, int action, float y) {
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
