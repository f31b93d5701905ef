/*
 * Checks that the image loader first shows the loading picture in a view, then either the bitmap
 * fetched over HTTP or the fail picture. A loopback HTTP server serves one PNG and answers 404 for
 * every other path. Each view's state is read only from the width of its bitmap, so the three
 * pictures must have different widths.
 */
package org.oblavio.lib;

import static com.garridex.cartoon.ScreenTestSupport.waitFor;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.ScreenTestSupport;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImageLoaderHelperTest {

	@Rule
	public final ScreenTestSupport state = new ScreenTestSupport();

	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// serves a 48x48 PNG at /cover.png, and 404 for anything else
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/cover.png");
			// A length of -1 tells HttpServer to send no body, so the 404 reply is empty.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) {
				exchange.getResponseBody().write(png);
			}
			// Closing the exchange ends the reply; without it the client would keep waiting.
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

		// Both loads start before any waiting, so they run at the same time.
		loader.display(cover, base + "/cover.png");
		loader.display(missing, base + "/missing.png");
		waitFor(() -> width(cover) == 120); // the loading image

		waitFor(() -> width(cover) == 48); // the fetched image
		waitFor(() -> width(missing) == 90); // the fail image
	}

	/** The width of the bitmap the view shows, or -1. */
	private static int width(ImageView view) {
		// Gives -1 for no drawable or a drawable that is not a bitmap, since instanceof is false
		// on null.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}
}
