/*
 * Checks that downloadToFile copies a reply body with no declared length into a file, reports the
 * final byte count to its progress callback, and closes both the input stream and the file.
 */
package org.oblavio.lib.http.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.http.entity.BasicHttpEntity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.oblavio.lib.utils.FileUtilsTest;

/** Saving a reply's body into a file. */
public class FileDownloaderTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bodyWithoutLengthIsSavedAndBothStreamsAreClosed() throws Exception {
		boolean[] closed = { false };
		// An entity with no length set reports -1, so the copy cannot rely on a known total.
		BasicHttpEntity entity = new BasicHttpEntity(); // no Content-Length: -1
		entity.setContent(new ByteArrayInputStream(new byte[] { 1, 2, 3, 4 }) {
			@Override
			public void close() throws IOException {
				closed[0] = true;
			}
		});
		File file = new File(tmp.getRoot(), "1.png");
		long[] last = new long[2];
		// The callback stores the byte count in last[1] when called with finished true, and in
		// last[0] otherwise.
		new FileDownloader().downloadToFile(entity, (total, done, finished) -> last[finished ? 1 : 0] = done, file.getPath(), false);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(file.toPath()));
		// The finished call must report all 4 bytes even though the total was unknown.
		assertEquals(4, last[1]);
		assertTrue(closed[0]);
		assertEquals(0, FileUtilsTest.openHandles(file));
	}
}
