package org.oblavio.lib.net.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.oblavio.lib.utils.FileUtils;

/**
 * Fetches a URL's bytes, sending the Referer and Host set with setHeaders.
 */
public class HttpDownloader {

	/**
	 * Once set, the headers go with every later download until changed.
	 */
	private String referer;
	private String host;

	public void setHeaders(String referer, String host) {
		this.referer = referer;
		this.host = host;
	}

	/** The body of url, or null when it cannot be fetched. */
	public byte[] download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Up to 10 s to connect and 30 s between reads.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (referer != null) {
				conn.setRequestProperty("Referer", referer);
			}
			if (host != null) {
				conn.setRequestProperty("Host", host);
			}
			// Any code but 200 gives null, after the redirects the connection follows itself.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			return FileUtils.readStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Disconnects only after readStream has consumed the body.
				conn.disconnect();
			}
		}
	}
}
