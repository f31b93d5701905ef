package org.oblavio.lib.utils;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the open activities in the order they were created.
 */
public class ActivityTracker {

	private static final ActivityTracker instance = new ActivityTracker();
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static ActivityTracker getInstance() {
		return instance;
	}

	public synchronized void add(Activity activity) {
		activities.add(activity);
	}

	public synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	/** The activity opened last, or null when none is open. */
	public synchronized Activity currentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public synchronized void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/** Leaves the app: every open activity is finished. */
	public void exit(Context context) {
		finishAll();
	}

	/** Empties the app's cache directory and the temp directory, image cache included. */
	public void clearCache(Context context) throws Exception {
		for (File dir : new File[] { context.getCacheDir(), FileUtils.getOrCreateDir(context, "/temp/") }) {
			File[] files = dir.listFiles();
			if (files == null) {
				throw new Exception("cannot list " + dir);
			}
			for (File f : files) {
				FileUtils.deleteRecursively(f);
			}
		}
	}
}
