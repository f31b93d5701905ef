/*
 * Base activity that calls com.b.a.a.a(this) on resume and com.b.a.a.b(this) on pause, and runs a
 * one-time hook the first time any subclass's window gains focus. The once-only state persists
 * across launches as an internal file named after the runtime class, so each subclass has its own
 * flag.
 */
package com.garridex.cartoon.activity.common;

import java.io.IOException;

import org.oblavio.lib.AndroidActivity;
import org.oblavio.lib.utils.FileUtils;

public class TalkingDataActivity extends AndroidActivity {
	@Override
	protected void onResume() {
		super.onResume();
		com.b.a.a.a(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.b.a.a.b(this);
	}
	
	/**
	 * The marker file is keyed by getSimpleName() of the concrete subclass, for example a subclass
	 * called ReaderActivity checks a file "ReaderActivity". If writing the marker fails, only a
	 * stack trace is printed, so onFirstFocus runs again at the next focus gain.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			String name = this.getClass().getSimpleName();
			if (!FileUtils.internalFileExists(this, name)) {
				this.onFirstFocus();
				try {
					FileUtils.writeInternalFile(this, name, "isFrist".getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Hook for subclasses; it is empty here, and it runs before the marker is written.
	 */
	protected void onFirstFocus() {}
}
