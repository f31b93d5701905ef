// The phone's stand-in (not a test; Phone.main runs it through JUnit, which is how Robolectric runs code).
// Robolectric boots the manifest's application (with the storage card mounted, as on a phone from power-on, and
// web pages loaded by Web); the session opens the manifest's launcher activity (or the
// one named on the command line), and then does what the phone does: it creates every activity the app
// starts, pauses and stops the one below, destroys the finished ones, hands results back, gives the front
// one's window focus, turns the screen as the front one asks (the phone is held upright) and hands it the
// change as its manifest's configChanges say, runs the services the app starts (one instance each, destroyed
// when it stops itself), and lets time pass while the app's worker threads (Volley, image loader, services) do
// their work. It reads commands from standard input, one a line, and prints the screen (see Screen) after each.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblavio.lib.MainApplication;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp", shadows = { Tabs.RealTabActivity.class, Tabs.RealTabHost.class,
		Tabs.RealTabSpec.class, Tabs.EmbeddedActivities.class, Web.class, Screen.ShownToasts.class, PhoneSession.MountedCard.class })
public class PhoneSession {

	static final String SERVER_THREADS = "comic-server";
	private static final String HELP = "commands: tap ID|TEXT, double ID|TEXT, row N [LIST], long N [LIST], pick TEXT, "
			+ "type [FIELD] TEXT, swipe left|right|up|down, key NAME, back, wait, screenshot FILE.png, quit";
	private static final long SLICE = 50;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<Activity, IntentForResult> startedBy = new HashMap<>();
	private final Set<View> activityWindows = new HashSet<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final Map<String, Integer> lastStartIds = new HashMap<>();
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private Application app;
	private final Screen screen = new Screen();

	@Test
	public void session() throws Exception {
		app = RuntimeEnvironment.getApplication();
		String[] args = System.getProperty("phone.args", "").split("\n");
		if (args[0].isEmpty()) {
			app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			open(args);
		}
		follow();
		String first = print(null);
		settle(2000);
		print(first);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			if (line.equals("quit")) {
				return;
			}
			try {
				command(line);
			} catch (Throwable t) {
				System.out.println("! " + t);
				if (fromApp(t)) t.printStackTrace();
			}
			settle(line.equals("wait") ? 5000 : 2000);
			print(null);
		}
		if (stack.isEmpty()) {
			System.out.println("(the app has closed)");
		}
	}

	/** True if t came from the app or the framework, not from reading the command. */
	private static boolean fromApp(Throwable t) {
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith("phone.")) return false;
			if (!e.getClassName().startsWith("java.")) return true;
		}
		return true;
	}

	/** Opens the named activity of the manifest with the arguments KEY[:TYPE]=VALUE, as a screen does. */
	private void open(String[] args) throws Exception {
		Class<?> cls = null;
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities) {
			if (info.name.equals(args[0]) || info.name.endsWith("." + args[0])) {
				cls = Class.forName(info.name);
			}
		}
		if (cls == null) {
			throw new IllegalArgumentException("no activity " + args[0] + " in the manifest");
		}
		Bundle bundle = args.length > 1 ? new Bundle() : null;
		for (int i = 1; i < args.length; i++) {
			String[] kv = args[i].split("=", 2), key = kv[0].split(":", 2);
			String type = key.length > 1 ? key[1] : "";
			if (type.equals("int")) bundle.putInt(key[0], Integer.parseInt(kv[1]));
			else if (type.equals("long")) bundle.putLong(key[0], Long.parseLong(kv[1]));
			else if (type.equals("boolean")) bundle.putBoolean(key[0], Boolean.parseBoolean(kv[1]));
			else bundle.putString(key[0], kv[1]);
		}
		if (app instanceof MainApplication) {
			((MainApplication) app).redirectAndPrameter(cls, bundle);
		} else {
			app.startActivity(new Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	private void command(String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		List<View> windows = windows();
		View top = windows.get(windows.size() - 1); // a dialog or popup takes the taps and keys
		String where = windows.size() > 1 ? "in the open dialog or menu" : "on screen";
		switch (w[0]) {
		case "tap":
			click(top, need(Screen.find(top, arg), where, arg));
			break;
		case "double":
			View v = need(Screen.find(top, arg), where, arg);
			touch(top, v);
			looper.idleFor(Duration.ofMillis(100)); // within the double-tap time
			touch(top, v);
			break;
		case "pick":
			if (windows.size() < 2) throw new IllegalStateException("no dialog or menu is open");
			click(top, need(Screen.find(top, arg), where, arg));
			break;
		case "row":
		case "long":
			row(top, arg, w[0].equals("long"));
			break;
		case "type":
			type(top, arg);
			break;
		case "swipe":
			swipe(top, arg);
			break;
		case "key":
		case "back":
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + (w[0].equals("back") ? "BACK" : arg.toUpperCase(Locale.ROOT)));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			break;
		case "wait":
			break;
		case "screenshot":
			screen.png(windows, new File(arg));
			System.out.println("wrote " + arg);
			break;
		default:
			System.out.println(HELP);
		}
	}

	private static View need(View v, String where, String what) {
		if (v == null) throw new IllegalArgumentException("nothing " + where + " is " + what);
		return v;
	}

	/** A tap: the first clickable view from v up, or the list row v sits in, or else a touch on v. */
	private static void click(View window, View v) {
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.isClickable()) {
				c.performClick();
				return;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int position = list.getPositionForView(c);
				list.performItemClick(c, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		touch(window, v);
	}

	/** A finger down and up at the centre of v, through the window (for views that read touches themselves). */
	private static void touch(View window, View v) {
		int[] at = new int[2], base = new int[2];
		v.getLocationOnScreen(at);
		window.getLocationOnScreen(base);
		float x = at[0] - base[0] + v.getWidth() / 2f, y = at[1] - base[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps or long-presses row N of the first list in the window (or of the list with the given id). */
	private void row(View window, String arg, boolean longPress) {
		String[] a = arg.split("\\s+");
		AdapterView<?> list = (AdapterView<?>) Screen.first(window,
				v -> v instanceof AdapterView && (a.length < 2 || a[1].equals(Screen.idName(v))));
		if (list == null) throw new IllegalArgumentException("no list there");
		int n = Integer.parseInt(a[0]);
		if (n < 0 || n >= list.getCount()) throw new IllegalArgumentException("no row " + n);
		if (list.getChildAt(n - list.getFirstVisiblePosition()) == null) {
			list.setSelection(n);
			looper.idle();
		}
		View row = Screen.rowView(list, n);
		long id = list.getItemIdAtPosition(n);
		if (!longPress) {
			list.performItemClick(row, n, id);
		} else if (list instanceof AbsListView) {
			ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress",
					ClassParameter.from(View.class, row), ClassParameter.from(int.class, n),
					ClassParameter.from(long.class, id));
		} else if (list.getOnItemLongClickListener() != null) {
			list.getOnItemLongClickListener().onItemLongClick(list, row, n, id);
		}
	}

	/** A finger drawn across the middle of the window: swipe left shows the next page, up scrolls down. */
	private static void swipe(View window, String direction) {
		int w = window.getWidth(), h = window.getHeight();
		int dx = direction.equals("left") ? -w * 3 / 5 : direction.equals("right") ? w * 3 / 5 : 0;
		int dy = direction.equals("up") ? -h / 2 : direction.equals("down") ? h / 2 : 0;
		if (dx == 0 && dy == 0) throw new IllegalArgumentException("swipe left, right, up or down");
		float x = (w - dx) / 2f, y = (h - dy) / 2f;
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Types TEXT into the field with the id FIELD, or else into the focused or first field. */
	private static void type(View window, String arg) {
		String[] a = arg.split("\\s+", 2);
		View field = a.length > 1 ? Screen.first(window, v -> v instanceof EditText && Screen.idName(v).equals(a[0])) : null;
		String text = field != null ? a[1] : arg;
		if (field == null) field = window.findFocus() instanceof EditText ? window.findFocus() : Screen.first(window, v -> v instanceof EditText);
		EditText edit = (EditText) need(field, "there", "a text field");
		edit.requestFocus();
		edit.setText(text);
		edit.setSelection(edit.length());
	}

	/**
	 * Lets time pass until the app has been quiet for quietMs: the clock moves on while no worker thread
	 * runs (so animations and delayed messages play out), and stands while one does (a network request),
	 * the main looper running what the workers post to it.
	 */
	private void settle(long quietMs) throws InterruptedException {
		long quiet = 0, deadline = System.currentTimeMillis() + 30000;
		while (quiet < quietMs && System.currentTimeMillis() < deadline && !stack.isEmpty()) {
			if (workersBusy()) {
				looper.idle();
				quiet = 0;
			} else {
				looper.idleFor(Duration.ofMillis(SLICE));
				quiet += SLICE;
			}
			Thread.sleep(5);
			if (follow()) {
				quiet = 0;
			}
		}
	}

	/** True while a thread of the app (not the JVM's, the server's or this one) is running. */
	private static boolean workersBusy() {
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		while (root.getParent() != null) root = root.getParent();
		Thread[] threads = new Thread[root.activeCount() + 16];
		int n = root.enumerate(threads, true);
		for (int i = 0; i < n; i++) {
			Thread t = threads[i];
			ThreadGroup g = t.getThreadGroup();
			if (t != Thread.currentThread() && g != null && g != root && !g.getName().equals(SERVER_THREADS)
					&& t.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	/** Creates the activities and runs the services the app started, winds down the finished ones; true if any did. */
	private boolean follow() {
		Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
		boolean changed = false;
		for (IntentForResult s; (s = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null; ) {
			changed = true;
			launch(s);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			changed = true;
			startService(intent);
		}
		for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, ServiceController<? extends Service>> e = it.next();
			ShadowService s = shadowOf(e.getValue().get());
			// stopSelf() stops it; stopSelf(id) only with the id of the last start (an IntentService's queue is done)
			if (s.isStoppedBySelf() && (s.getStopSelfId() == 0 || s.getStopSelfId() == lastStartIds.get(e.getKey()))) {
				changed = true;
				it.remove();
				e.getValue().destroy();
				System.out.println("-- service stopped: " + e.getValue().get().getClass().getSimpleName());
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			Activity a = c.get(), tab = Tabs.shown(a);
			if (tab != null && tab.isFinishing()) {
				a.finish(); // a tab's finish() finishes its host (Activity.finishFromChild)
			}
			if (!a.isFinishing()) continue;
			changed = true;
			stack.remove(i);
			if (i == stack.size()) {
				c.windowFocusChanged(false);
				c.pause();
				if (!stack.isEmpty()) {
					ActivityController<? extends Activity> below = stack.get(stack.size() - 1).restart();
					IntentForResult s = startedBy.get(a);
					if (s.requestCode >= 0) {
						// In a tab host the request came from the tab shown (Activity.startActivityFromChild).
						Activity caller = Tabs.shown(below.get()) != null ? Tabs.shown(below.get()) : below.get();
						shadowOf(caller).callOnActivityResult(s.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
					}
					below.resume().topActivityResumed(true).windowFocusChanged(true);
				}
				c.stop();
			}
			c.destroy();
			startedBy.remove(a);
			System.out.println("-- finished " + a.getClass().getSimpleName());
		}
		return !stack.isEmpty() && turn(stack.get(stack.size() - 1)) || changed;
	}

	private void launch(IntentForResult s) {
		ComponentName component = s.intent.getComponent();
		// An intent without a component always leaves the app here; Android would resolve it
		// against the intent filters, this app's included.
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			Bundle extras = s.intent.getExtras();
			System.out.println("-- leaves the app: " + s.intent + (extras == null ? "" : " " + extras.keySet() + " " + extras));
			return;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) below.windowFocusChanged(false).pause();
		Class<? extends Activity> cls;
		int orientation;
		try {
			cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
			orientation = app.getPackageManager().getActivityInfo(component, 0).screenOrientation;
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, s.intent);
		c.get().setRequestedOrientation(orientation); // the manifest's (Robolectric leaves it unspecified)
		turnScreen(landscape(orientation)); // before the activity is created
		c.setup().windowFocusChanged(true);
		if (below != null) below.stop();
		// Every start pushes a new instance; launch modes and flags such as
		// FLAG_ACTIVITY_CLEAR_TOP, which Android honours, are ignored.
		stack.add(c);
		startedBy.put(c.get(), s);
		activityWindows.add(c.get().getWindow().getDecorView());
		System.out.println("-- started " + cls.getSimpleName());
		if (c.get().isFinishing()) {
			print(null); // a screen that is gone at once, such as a launch screen
		}
	}

	/**
	 * Turns the screen as the front activity asks, and hands the activity the change when its configuration
	 * differs: onConfigurationChanged if its manifest's configChanges cover it, else it is created anew.
	 */
	private boolean turn(ActivityController<? extends Activity> c) {
		Activity a = c.get();
		turnScreen(landscape(a.getRequestedOrientation()));
		Configuration now = app.getResources().getConfiguration();
		// Only orientation is compared; Android hands over a change in any configuration field.
		if (ReflectionHelpers.<Configuration>getField(a, "mCurrentConfig").orientation == now.orientation) return false;
		c.configurationChange(new Configuration(now));
		if (c.get() != a) { // recreated
			startedBy.put(c.get(), startedBy.remove(a));
			activityWindows.add(c.get().getWindow().getDecorView());
		}
		return true;
	}

	/** The screen in landscape, or else upright (how the phone is held). */
	private void turnScreen(boolean land) {
		int want = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		if (app.getResources().getConfiguration().orientation == want) return;
		RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
		System.out.println("-- screen turned to " + (land ? "landscape" : "portrait"));
	}

	private static boolean landscape(int requested) {
		return requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				|| requested == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || requested == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
	}

	/** Delivers a start to the service's one instance, creating it first if it isn't running. */
	private void startService(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			System.out.println("-- service outside the app: " + intent);
			return;
		}
		String name = component.getClassName();
		ServiceController<? extends Service> c = services.get(name);
		if (c == null) {
			try {
				c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, c);
			lastStartIds.put(name, 0);
			System.out.println("-- service started: " + c.get().getClass().getSimpleName());
		}
		lastStartIds.put(name, lastStartIds.get(name) + 1);
		// Start flags are always 0; Android sets START_FLAG_REDELIVERY or START_FLAG_RETRY on a
		// redelivered or retried start.
		c.withIntent(intent).startCommand(0, lastStartIds.get(name));
	}

	/** The phone's storage card, mounted from power-on, before the app is created. */
	@Implements(Environment.class)
	public static class MountedCard extends ShadowEnvironment {
		@Implementation
		protected static String getExternalStorageState() {
			// Always mounted here; on Android the state follows the card, which can be unmounted
			// or removed.
			return Environment.MEDIA_MOUNTED;
		}
	}

	/** The windows on screen, bottom first: the top activity's, then the dialogs and popups over it. */
	private List<View> windows() {
		List<View> all = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
		View base = stack.get(stack.size() - 1).get().getWindow().getDecorView();
		List<View> windows = new ArrayList<>();
		windows.add(base);
		for (int i = all.indexOf(base) + 1; i < all.size(); i++) {
			View w = all.get(i);
			if (!activityWindows.contains(w) && w.isShown()) windows.add(w);
		}
		return windows;
	}

	/** Prints the screen, unless it reads the same as unlessSame. */
	private String print(String unlessSame) {
		String text = stack.isEmpty() ? "" : screen.text(stack.get(stack.size() - 1).get(), windows());
		if (!text.isEmpty() && !text.equals(unlessSame)) System.out.println(text);
		return text;
	}
}
