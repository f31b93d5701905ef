/*
 * Drives the slip switch with synthetic touches: a tap toggles it, a slide sets it by the side the
 * finger ends on, and the listener hears only real changes. The switch comes from the settings row
 * layout and is laid out in a real activity, so its width can set the touch positions.
 */
package org.oblavio.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garridex.cartoon.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlipSwitchTest {

	@Test
	public void tapFlipsAndSlideSetsStateAndBothReport() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View row = activity.getLayoutInflater().inflate(R.layout.setting_item, null);
		activity.setContentView(row);
		SlipSwitch slipSwitch = (SlipSwitch) row.findViewById(R.id.slipswitch);
		// Makes the switch visible, since the test needs its laid-out width.
		slipSwitch.setVisibility(View.VISIBLE);
		slipSwitch.setImageResource(R.drawable.switch_actived, R.drawable.switch_disabled, R.drawable.switch_thumb);
		slipSwitch.setSwitchState(false);
		final List<Boolean> reported = new ArrayList<Boolean>();
		slipSwitch.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				reported.add(isChecked);
			}
		});
		// Runs the pending layout, so getWidth below is the measured width and not 0.
		shadowOf(Looper.getMainLooper()).idle();
		int w = slipSwitch.getWidth();

		// A down and up at a quarter of the width with no move is a tap, turning off into on.
		touch(slipSwitch, MotionEvent.ACTION_DOWN, w / 4);
		touch(slipSwitch, MotionEvent.ACTION_UP, w / 4);
		assertTrue(slipSwitch.getSwitchState());

		// Starts near the right edge and ends at a quarter of the width, on the left side, so the
		// state becomes off.
		touch(slipSwitch, MotionEvent.ACTION_DOWN, w - 5);
		touch(slipSwitch, MotionEvent.ACTION_MOVE, w / 2);
		touch(slipSwitch, MotionEvent.ACTION_MOVE, w / 4);
		touch(slipSwitch, MotionEvent.ACTION_UP, w / 4);
		assertFalse(slipSwitch.getSwitchState());

		// a slide that ends on the side it started on changes nothing
		touch(slipSwitch, MotionEvent.ACTION_DOWN, 5);
		touch(slipSwitch, MotionEvent.ACTION_MOVE, w / 3);
		touch(slipSwitch, MotionEvent.ACTION_UP, w / 3);
		assertFalse(slipSwitch.getSwitchState());
		// Only the tap and the first slide are reported; the last slide leaves the state unchanged
		// and reports nothing.
		assertEquals(List.of(true, false), reported);
	}

	private static void touch(View view, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, and y stays at 10 for every event; only x varies.
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, 10, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
