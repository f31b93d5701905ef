// The phone's stand-in (not a test): a plain stand-in for the WebView's engine, which is a renderer and is not
// rebuilt. Robolectric's WebView loads nothing; this one fetches each page the app loads (loadUrl, reload,
// goBack) through the JVM's proxy settings (the server stand-in) on a worker thread, and calls the
// app's clients on the main thread as a browser does: onPageStarted, onProgressChanged up to 100,
// onReceivedTitle with the page's <title>, onPageFinished; onReceivedError before onPageFinished when the fetch
// fails or the status is 400 or more. A javascript: load is not fetched or run: it is printed once, as the
// script that ran. The screen (Screen) prints the page's address, title and text without tags.
package phone;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class Web extends ShadowWebView {

	private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");

	@RealObject
	private WebView real;
	private final List<String> history = new ArrayList<>();
	private int index = -1;
	private String title = "", text = "";

	@Implementation
	protected void loadUrl(String url) {
		if (url.startsWith("javascript:")) {
			System.out.println("-- script run in the page: " + url.substring("javascript:".length()));
			return;
		}
		history.subList(index + 1, history.size()).clear();
		history.add(url);
		load(++index);
	}

	@Implementation
	protected void reload() {
		if (index >= 0) load(index);
	}

	@Implementation
	protected boolean canGoBack() {
		return index > 0;
	}

	@Implementation
	protected void goBack() {
		if (canGoBack()) load(--index);
	}

	@Implementation
	protected String getUrl() {
		return index < 0 ? null : history.get(index);
	}

	@Implementation
	protected String getTitle() {
		return title;
	}

	/** The page as the screen shows it: the address, its title and its text, or "" before a page. */
	String page() {
		return getUrl() == null ? "" : getUrl() + (title.isEmpty() ? "" : "\n  title: " + title) + (text.isEmpty() ? "" : "\n  " + text);
	}

	private void load(int at) {
		String url = history.get(at);
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> client().onPageStarted(real, url, null));
		new Thread(() -> {
			String html = null, error;
			int code = WebViewClient.ERROR_UNKNOWN;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				error = c.getResponseCode() >= 400 ? c.getResponseCode() + " " + c.getResponseMessage() : null;
				if (c.getResponseCode() == 404) code = WebViewClient.ERROR_FILE_NOT_FOUND;
				try (InputStream in = error == null ? c.getInputStream() : c.getErrorStream()) {
					html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			} catch (IOException e) {
				error = e.toString();
				code = WebViewClient.ERROR_CONNECT;
			}
			String failure = error, page = html;
			int errorCode = code;
			main.post(() -> finish(url, page, failure, errorCode));
		}).start();
	}

	/** What a browser does when the page is in (or the fetch failed), unless the view is gone or left the page. */
	private void finish(String url, String html, String error, int code) {
		if (wasDestroyCalled() || !url.equals(getUrl())) return;
		if (error != null) {
			title = text = "";
			// For an HTTP status of 400 or more, a real WebView calls onReceivedHttpError instead.
			// Here it is onReceivedError, with ERROR_FILE_NOT_FOUND for 404 and ERROR_UNKNOWN for
			// other statuses.
			client().onReceivedError(real, code, error, url);
		} else {
			Matcher m = TITLE.matcher(html);
			title = m.find() ? plain(m.group(1)) : "";
			text = plain(html.replaceAll("(?is)<head>.*?</head>", ""));
		}
		WebChromeClient chrome = getWebChromeClient() != null ? getWebChromeClient() : new WebChromeClient();
		for (int progress = 50; progress <= 100; progress += 50) {
			chrome.onProgressChanged(real, progress);
		}
		if (error == null) chrome.onReceivedTitle(real, title);
		client().onPageFinished(real, url);
	}

	private WebViewClient client() {
		return getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
	}

	/** Text without tags, spaces run together. */
	private static String plain(String html) {
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim().replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
	}
}
