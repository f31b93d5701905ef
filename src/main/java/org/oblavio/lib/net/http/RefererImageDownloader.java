/*
 * Adds Referer and Host headers to the image connections Universal Image Loader opens through it.
 * MainApplication installs it, and setReferer changes the headers for connections made after the
 * call.
 */
package org.oblavio.lib.net.http;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Universal Image Loader's downloader that sends the Referer and Host last set with setReferer.
 */
public class RefererImageDownloader extends BaseImageDownloader {

	/**
	 * Volatile, since setReferer and the loader's download threads reach these fields from
	 * different threads.
	 */
	private volatile String referer;
	private volatile String host;

	public RefererImageDownloader(Context context) {
		super(context);
	}

	public void setReferer(String referer, String host) {
		this.referer = referer;
		this.host = host;
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection conn = super.createConnection(url, extra);
		// A null value sends no such header, so setReferer(null, null) stops both headers.
		if (referer != null) {
			conn.setRequestProperty("Referer", referer);
		}
		if (host != null) {
			conn.setRequestProperty("Host", host);
		}
		return conn;
	}
}
