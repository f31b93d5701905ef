/*
 * Tests unzipping and the boolean results of writeFile and copyFile, and checks that the source
 * file is not left open. openHandles counts descriptors in /proc/self/fd that link to a file, so
 * it works only on Linux; FileDownloaderTest uses it too.
 */
package org.oblavio.lib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Writing, copying and unzipping files. */
public class FileUtilsTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unzipMakesFolderEntriesAndTheFilesInThem() throws Exception {
		File zip = tmp.newFile("pics.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// The trailing slash makes this a folder entry, which unzip must turn into a
			// directory.
			zos.putNextEntry(new ZipEntry("pics/"));
			zos.closeEntry();
			zos.putNextEntry(new ZipEntry("pics/1.png"));
			zos.write(new byte[] { 1, 2, 3 });
			zos.closeEntry();
		}
		File out = tmp.newFolder("out");
		FileUtils.unzip(zip, out.getPath());
		assertTrue(new File(out, "pics").isDirectory());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(out, "pics/1.png").toPath()));
	}

	@Test
	public void writeAndCopySayWhetherTheDataWasSavedAndLeaveNoFileOpen() throws Exception {
		File src = new File(tmp.getRoot(), "a.png");
		assertTrue(FileUtils.writeFile(src.getPath(), new byte[] { 7 }));
		// The parent folders do not exist, so a write or copy there must return false rather than
		// throw.
		File missing = new File(tmp.getRoot(), "no/such/folder");
		assertFalse(FileUtils.writeFile(new File(missing, "b.png").getPath(), new byte[] { 7 }));

		assertTrue(FileUtils.copyFile(src, new File(tmp.getRoot(), "c.png")));
		assertEquals(1, new File(tmp.getRoot(), "c.png").length());
		assertFalse(FileUtils.copyFile(src, new File(missing, "c.png")));
		assertEquals(0, openHandles(src));
	}

	/** How many of this process's open files are f (Linux). */
	public static long openHandles(File f) throws Exception {
		// Canonical, because the links in /proc/self/fd point to resolved paths and a temporary
		// folder may sit behind a symlink.
		Path target = f.getCanonicalFile().toPath();
		// The directory stream holds a descriptor of its own, so try-with-resources closes it.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(target);
				} catch (Exception e) {
					// A descriptor that closes between listing and reading, or cannot be read, is
					// not counted.
					return false;
				}
			}).count();
		}
	}
}
