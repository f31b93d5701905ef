package org.oblavio.lib.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads streams.
 */
public class StreamUtils {

	/** Reads the stream to its end as UTF-8 text; the stream is closed. */
	public static String readStream(InputStream is) throws IOException {
		return new String(FileUtils.readStream(is), "UTF-8");
	}
}
