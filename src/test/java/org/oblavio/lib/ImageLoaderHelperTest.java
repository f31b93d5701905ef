package org.oblavio.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.garridex.cartoon.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImageLoaderHelperTest {

	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// serves a 48x48 PNG at /cover.png, and 404 for anything else
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/cover.png");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) {
				exchange.getResponseBody().write(png);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void showsFetchedImageOrFailImage() throws Exception {
		ImageLoaderHelper loader = ImageLoaderHelper.getInstance(RuntimeEnvironment.getApplication());
		loader.setFailImage(R.drawable.pic_bground);
		loader.setLoadingImage(R.drawable.loading);
		ImageView cover = new ImageView(RuntimeEnvironment.getApplication());
		ImageView missing = new ImageView(RuntimeEnvironment.getApplication());

		loader.display(cover, base + "/cover.png");
		loader.display(missing, base + "/missing.png");
		assertEquals("loading image", 120, waitForWidth(cover, 120));

		assertEquals("fetched image", 48, waitForWidth(cover, 48));
		assertEquals("fail image", 90, waitForWidth(missing, 90));
	}

	/** Runs the main looper until the view shows a bitmap of the given width, or 10 s pass. */
	private static int waitForWidth(ImageView view, int width) throws InterruptedException {
		int shown = -1;
		for (int i = 0; i < 500 && shown != width; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			shown = view.getDrawable() instanceof BitmapDrawable
					? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
			if (shown != width) {
				Thread.sleep(20);
			}
		}
		return shown;
	}
}
