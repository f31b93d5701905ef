package org.oblavio.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats points in time.
 */
public class TimeUtils {

	/** millis since the epoch in the SimpleDateFormat pattern. */
	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** seconds since the epoch as date and time. */
	public static String formatTime(long seconds) {
		return format(seconds * 1000L, "yyyy-MM-dd HH:mm");
	}
}
