/*
 * Tests the pull-to-refresh list: pulls that start a refresh, item positions shifted by the header
 * row, and the last-row listener that loads more pages. A real activity shows a subscribe layout
 * whose root is the view, with 30 rows. The counters refreshed and lastVisible record each
 * listener call, and the main looper is idled after each gesture or scroll so layout and posted
 * work run.
 */
package org.oblavio.lib.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garridex.cartoon.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView view;
	private ListView list;
	private ArrayAdapter<String> adapter;
	private int refreshed;
	private int lastVisible;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = (PullToRefreshListView) activity.getLayoutInflater().inflate(R.layout.layout_subscribe, null);
		activity.setContentView(view);
		list = view.getRefreshableView();
		// Rows are named "row 0" to "row 29", so a row's text gives its data index.
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows(0, 30));
		view.setAdapter(adapter);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshed++;
			}
		});
		view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				lastVisible++;
			}
		});
		// Lays out the list before any test touches or scrolls it.
		idle();
	}

	@Test
	public void pullPastHeaderRefreshesAndPositionsCountHeader() {
		// pull(20) moves the finger 60 px in total, from 100 to 160, which is not enough to
		// refresh; pull(200) moves it 240 px.
		pull(20);
		assertEquals("a short pull does not refresh", 0, refreshed);
		pull(200);
		assertEquals(1, refreshed);
		// Ends the refresh, so the item click below works on a list that is idle again.
		view.onRefreshComplete();

		final int[] clicked = { -1 };
		view.setOnItemClickListener((parent, v, position, id) -> clicked[0] = position);
		// Position 1 holds "row 0": the header takes position 0, and the click listener gets the
		// list's own position, not the data index.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(1, clicked[0]);
		assertEquals("row 0", list.getItemAtPosition(1));

		// In disabled mode the same 240 px pull starts no refresh.
		view.setMode(PullToRefreshBase.Mode.DISABLED);
		pull(200);
		assertEquals(1, refreshed);
	}

	@Test
	public void lastRowLoadsMoreOncePerPageUntilFinished() {
		assertEquals(0, lastVisible);
		scrollToEnd();
		assertEquals(1, lastVisible);
		// While the footer shows loading, reaching the last row again must not call the listener.
		view.loadingFooterView(true, false, "数据加载中...");
		scrollToEnd();
		assertEquals("no second load while the page is loading", 1, lastVisible);

		// Twenty new rows make 50; reaching the new last row is a new page and calls the listener
		// again.
		adapter.addAll(rows(30, 50));
		scrollToEnd();
		assertEquals(2, lastVisible);
		view.onRefreshComplete();
		// The second flag marks the end of the data, after which the last row must not trigger
		// loading.
		view.loadingFooterView(true, true, "没有数据啦");
		adapter.notifyDataSetChanged();
		scrollToEnd();
		assertEquals("no load after the last page", 2, lastVisible);

		// With a page limit of 20, the five added rows form a page shorter than the limit, and the
		// count must stay at 2.
		view.setPageLimit(20);
		adapter.addAll(rows(50, 55));
		scrollToEnd();
		assertEquals("a short page is the last one", 2, lastVisible);
	}

	private void pull(int distance) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, 100);
		// Moves in 10 px steps from 100 to 140 + distance; every event shares one down time, so
		// they form one gesture.
		for (int y = 100; y <= 140 + distance; y += 10) {
			touch(t, MotionEvent.ACTION_MOVE, y);
		}
		touch(t, MotionEvent.ACTION_UP, 140 + distance);
		idle();
	}

	private void touch(long downTime, int action, float y) {
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void scrollToEnd() {
		idle();
		// getCount includes the header and footer rows, so this selects the list's very last row.
		list.setSelection(list.getCount() - 1);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rows(int from, int to) {
		List<String> rows = new ArrayList<String>();
		for (int i = from; i < to; i++) {
			rows.add("row " + i);
		}
		return rows;
	}
}
