package org.oblavio.lib.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

	@Test
	public void clearCacheEmptiesTheCacheAndTempDirectories() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		FileUtils.writeFile(new File(app.getCacheDir(), "a").getPath(), new byte[1024]);
		FileUtils.writeFile(new File(FileUtils.getDirectory(app, "/temp/pic/"), "b").getPath(), new byte[512]);
		assertEquals("512.00B", FileUtils.getDirectorySize(app, "/temp/"));
		assertEquals("1.50KB", FileUtils.getCacheSize(app, "/temp/"));

		ActivityTracker.getInstance().clearCache(app);
		assertEquals("0.00B", FileUtils.getCacheSize(app, "/temp/"));
	}
}
