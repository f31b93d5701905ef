// The phone's stand-in (not a test): tab hosts as the phone runs them. Robolectric replaces TabActivity,
// TabHost and TabHost.TabSpec with recorders that build no tabs; for the session these give way to the
// framework's own code (the empty shadows below), and LocalActivityManager, which Robolectric can't run,
// runs each tab's activity with an ActivityController, embedded in the host's window.
package phone;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

class Tabs {

	/** The tab shown in a tab host, or null. */
	static Activity shown(Activity a) {
		return a instanceof ActivityGroup ? ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() : null;
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The host's activities by id; the current one follows the host's lifecycle, the others are stopped. */
	@Implements(LocalActivityManager.class)
	public static class EmbeddedActivities {

		private static final int CREATED = 1, STOPPED = 2, PAUSED = 3, RESUMED = 4;

		@RealObject
		private LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
		private final Map<String, Integer> states = new HashMap<>();
		private String current;
		private int hostState = CREATED;

		/**
		 * An id already started keeps its activity whatever the intent. The framework's manager
		 * destroys that activity and starts a new one when the intent differs.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			if (current != null && !current.equals(id)) move(current, STOPPED);
			if (!activities.containsKey(id)) {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
				Activity host = ReflectionHelpers.getField(real, "mParent");
				ReflectionHelpers.setField(Activity.class, c.get(), "mParent", host);
				Shadows.shadowOf(c.get()).setParent(host);
				ReflectionHelpers.setField(Activity.class, c.get(), "mEmbeddedID", id);
				activities.put(id, c);
				states.put(id, CREATED);
			}
			current = id;
			move(id, hostState);
			return activities.get(id).get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : activities.get(current).get();
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return activities.containsKey(id) ? activities.get(id).get() : null;
		}

		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		/**
		 * This always returns null, and dispatchCreate ignores its bundle, so no tab's state
		 * survives a re-create. The framework saves and restores each tab's state.
		 */
		@Implementation
		protected Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			host(RESUMED);
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			host(PAUSED);
		}

		@Implementation
		protected void dispatchStop() {
			host(STOPPED);
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (String id : activities.keySet()) {
				if (states.get(id) > STOPPED) move(id, STOPPED);
				activities.get(id).destroy();
			}
			activities.clear();
			current = null;
		}

		private void host(int state) {
			hostState = state;
			if (current != null) move(current, state);
		}

		private void move(String id, int to) {
			ActivityController<? extends Activity> c = activities.get(id);
			int from = states.get(id);
			if (to > from) {
				if (from == CREATED) c.start().postCreate(null);
				else if (from == STOPPED) c.restart();
				if (to == RESUMED) c.resume();
				else if (to == STOPPED) c.stop();
			} else if (to < from) {
				if (from == RESUMED) c.pause();
				if (to == STOPPED) c.stop();
			}
			states.put(id, to);
		}
	}
}
