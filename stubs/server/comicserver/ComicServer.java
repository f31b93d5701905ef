// Stand-in for the comic reader's API server (http://api.comicapp.example/, plus the about page on
// http://api.comicreader.example/), which can't be had here. It answers every URL the app calls from
// its own small data file (data.json beside this file) and keeps the user's follows, reading records,
// bookmarks and feedback in memory. It is also an HTTP proxy for those hosts: the app keeps its URLs and
// is pointed at this server with the JVM settings http.proxyHost/http.proxyPort. JDK only.
package comicserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The comic API server stand-in. Tests call {@link #startForTests()}; {@link #main} runs it alone.
 */
public class ComicServer implements HttpHandler {

	/**
	 * Requests are served only when their host is one of these two names or the loopback address;
	 * BASE prefixes every URL the server hands out, so covers, pages and web links all come back
	 * through this proxy.
	 */
	static final String HOST = "api.comicapp.example";
	static final String BASE = "http://" + HOST;
	static final String ABOUT_HOST = "api.comicreader.example";

	/**
	 * The single shared instance that startForTests creates on its first call and returns on every
	 * later one.
	 */
	private static ComicServer forTests;

	private final HttpServer http;
	/**
	 * The parsed data.json. The constructor writes parent ids into its nested source and episode
	 * maps, so the indices below point into the same mutable objects.
	 */
	private final Map<String, Object> data;
	/**
	 * A LinkedHashMap keeps the file's comic order, and search and together go through comics in
	 * that order.
	 */
	private final Map<Integer, Map<String, Object>> comics = new LinkedHashMap<>();
	private final Map<Integer, Map<String, Object>> sources = new HashMap<>();
	private final Map<Integer, Map<String, Object>> episodes = new HashMap<>();
	private final Map<String, String> webTitles = new HashMap<>();

	// The user's state. Insertion order is age: the newest entry is last.
	private final Map<Integer, long[]> follows = new LinkedHashMap<>(); // cid -> {id, created}
	/**
	 * picIndex is the page index within the episode. Saving a record removes and re-inserts the
	 * entry, so the comic read most recently is always last.
	 */
	private final Map<Integer, int[]> records = new LinkedHashMap<>(); // cid -> {sid, eid, picIndex}
	private final List<Map<String, Object>> bookmarks = new ArrayList<>();
	private final List<Map<String, Object>> feedback = new ArrayList<>();
	/**
	 * Follow ids and bookmark ids are counters that reset does not rewind, so ids stay unique
	 * across tests.
	 */
	private int nextFollowId = 1, nextSignId = 1;

	/** Starts a server on the loopback address; port 0 picks a free one. */
	public static ComicServer start(int port) throws IOException {
		// Binding port 0 lets the OS choose a free port, and port() reports it afterwards.
		return new ComicServer(port);
	}

	/**
	 * Starts the server once (later calls return the same one) on a free loopback port and points the
	 * JVM's HTTP proxy settings at it.
	 */
	public static synchronized ComicServer startForTests() {
		// The method is synchronized, so concurrent first calls still start only one server.
		if (forTests == null) {
			try {
				forTests = start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// The proxy properties are set again on every call, not just the first, so a test that
		// clears them gets them back.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(forTests.port()));
		return forTests;
	}

	public static void main(String[] args) throws IOException {
		// An optional first argument is the port; with none, the OS picks one, and the message
		// shows which.
		ComicServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("ComicServer (stand-in) listening on 127.0.0.1:" + server.port()
				+ "; use it as the HTTP proxy, e.g. curl -x http://127.0.0.1:" + server.port() + " " + BASE + "/comic/");
	}

	private ComicServer(int port) throws IOException {
		// data.json is read from the classpath next to this class; if it is missing,
		// getResourceAsStream gives null and construction fails.
		try (InputStream in = ComicServer.class.getResourceAsStream("data.json")) {
			data = m(Json.parse(new String(in.readAllBytes(), UTF_8)));
		}
		// Each source and episode gets its owning comic's id (and each episode its source's sid)
		// written into it, so later lookups by sid or eid alone can check ownership, as source()
		// and record saving do.
		for (Object c : l(data.get("comics"))) {
			Map<String, Object> comic = m(c);
			comics.put(n(comic.get("id")), comic);
			webTitles.put(s(comic.get("shareUrl")), s(comic.get("title")));
			for (Object so : l(comic.get("sources"))) {
				Map<String, Object> source = m(so);
				source.put("cid", comic.get("id"));
				sources.put(n(source.get("sid")), source);
				for (Object e : l(source.get("episodes"))) {
					Map<String, Object> episode = m(e);
					episode.put("cid", comic.get("id"));
					episode.put("sid", source.get("sid"));
					episodes.put(n(episode.get("id")), episode);
					webTitles.put(s(episode.get("url")), comic.get("title") + " " + episode.get("name"));
				}
			}
		}
		// Discovery, mita and QQ entries also get web pages; an entry with no "title" uses its
		// "name".
		for (String list : new String[] { "discovery", "mita", "qq" })
			for (Object o : l(data.get(list)))
				webTitles.put(s(m(o).get("url")), s(m(o).containsKey("title") ? m(o).get("title") : m(o).get("name")));
		// Entries whose URL was missing or empty were all stored under "" by s(); removing that
		// key keeps "/web/" from matching them.
		webTitles.remove("");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		// Four worker threads can run handle at once; this is why the API calls are synchronized
		// on the server below.
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Forgets the user's follows, reading records, bookmarks and feedback. */
	public synchronized void reset() {
		// Only user state is cleared; the loaded data and the id counters stay.
		follows.clear();
		records.clear();
		bookmarks.clear();
		feedback.clear();
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		// The order of the branches matters: fixed paths (about, web pages, images, the APK) are
		// checked before the generic API dispatch, which answers 404 JSON for anything it does not
		// know.
		try {
			String path = ex.getRequestURI().getPath();
			// As a proxy the server gets absolute URIs that carry the host. A direct request has
			// only a path, so the Host header is used with any ":port" suffix stripped; with no
			// header at all the host becomes "null" and gets the 502 below.
			String host = ex.getRequestURI().getHost();
			if (host == null)
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			if (!host.equals(HOST) && !host.equals(ABOUT_HOST) && !host.equals("127.0.0.1") && !host.equals("localhost")) {
				send(ex, 502, "text/plain; charset=utf-8", ("This stand-in serves only " + HOST + " and " + ABOUT_HOST).getBytes(UTF_8));
			} else if (path.equals("/about/comic/")) {
				Map<String, Object> about = m(data.get("about"));
				html(ex, 200, s(about.get("title")), s(about.get("text")));
			} else if (path.startsWith("/web/")) {
				String title = webTitles.get(BASE + path);
				if (title == null)
					html(ex, 404, "404", "没有这个页面");
				else
					html(ex, 200, title, "这是“" + title + "”的网页（服务端替身）。");
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path));
			} else if (path.equals(s(m(data.get("version")).get("path")).substring(BASE.length()))) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else {
				// The request body is read outside the lock, so a slow upload holds up no other
				// request.
				Map<String, String> p = params(ex);
				Map<String, Object> reply;
				// All user state (follows, records, bookmarks, feedback and the counters) is read
				// and changed only under this lock, which reset() also takes.
				synchronized (this) {
					try {
						reply = api(path, p);
					} catch (IllegalArgumentException e) {
						reply = fail(e.getMessage());
					}
				}
				send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
						Json.write(reply == null ? fail("没有这个接口: " + path) : reply).getBytes(UTF_8));
			}
		} catch (RuntimeException e) {
			// Any other runtime failure, such as a ClassCastException from malformed data, gives a
			// 500 with a JSON failure body.
			send(ex, 500, "application/json; charset=utf-8", Json.write(fail(e.toString())).getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The exact length is sent up front, so the body is written in one piece, never chunked.
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void html(HttpExchange ex, int status, String title, String text) throws IOException {
		title = escape(title);
		send(ex, status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + escape(text) + "</p></body></html>").getBytes(UTF_8));
	}

	private static String escape(String s) {
		// "&" must be replaced first, or the "&" in the new "&lt;" and "&gt;" would be escaped
		// again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** GET query and POST form (or JSON) parameters alike. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		// Query parameters go in first and body parameters after, so a body value replaces a query
		// value of the same name.
		form(ex.getRequestURI().getRawQuery(), p);
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
		if (body.startsWith("{")) {
			// A JSON body's values are turned into strings with toString, so numbers come through
			// as text and num() parses them later; a JSON null stays null.
			for (Map.Entry<String, Object> e : m(Json.parse(body)).entrySet())
				p.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
		} else {
			form(body, p);
		}
		return p;
	}

	private static void form(String query, Map<String, String> p) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			// A pair without "=" is kept with an empty value, which str() then treats as absent.
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** A parameter, or null when absent, empty or "null". */
	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		// The literal "null" counts as absent because clients send String.valueOf of a missing
		// value; the value is returned trimmed.
		return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
	}

	private static int num(Map<String, String> p, String key, int def) {
		String v = str(p, key);
		if (v == null)
			return def;
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			// This IllegalArgumentException becomes a failure reply in handle; an absent parameter
			// instead gives the default.
			throw new IllegalArgumentException("参数 " + key + " 不是数字: " + v);
		}
	}

	// ---------------------------------------------------------------- API

	/** The reply for an API path, or null when there is no such endpoint. */
	private Map<String, Object> api(String path, Map<String, String> p) {
		switch (path) {
		case "/comic/":
			// The plain list is a keyword search with no category; type 0 means every type.
			return ok(map("record", page(p, search(str(p, "keyword"), null, null, num(p, "type", 0)))));
		case "/comic/cates/": {
			int type = num(p, "type", 0);
			List<Object> list = new ArrayList<>();
			// A category whose own type is 0 is listed for every requested type.
			for (Object o : l(data.get("cates")))
				if (type == 0 || n(m(o).get("type")) == 0 || n(m(o).get("type")) == type)
					list.add(map("name", m(o).get("name"), "field", m(o).get("field"), "param", m(o).get("param")));
			return ok(list);
		}
		case "/manhua/searchConfig/": {
			Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
			for (Object o : l(data.get("cates"))) {
				String field = s(m(o).get("field"));
				// Categories are grouped by field in the order each field first appears; a group's
				// display name comes from the "fields" map in data.json.
				Map<String, Object> g = groups.computeIfAbsent(field,
						f -> map("name", m(data.get("fields")).get(f), "field", f, "items", new ArrayList<>()));
				// ischeck is worked out before the add, so it is true only for the first item of
				// each group.
				l(g.get("items")).add(map("name", m(o).get("name"), "param", m(o).get("param"), "ischeck", l(g.get("items")).isEmpty()));
			}
			return ok(map("categories", new ArrayList<Object>(groups.values())));
		}
		case "/manhua/search/":
			return ok(map("record", page(p, search(str(p, "keyword"), str(p, "field"), str(p, "param"), num(p, "type", 0)))));
		case "/comic/feedback/": {
			String content = str(p, "content");
			if (content == null)
				return fail("反馈内容为空");
			// Feedback type defaults to 1, and its time is in Unix seconds from now().
			feedback.add(map("type", num(p, "type", 1), "content", content, "created", now()));
			// The reply returns a copy of all the feedback kept so far, so a later change to the
			// list does not touch a reply already built.
			return ok("感谢您的反馈", map("list", new ArrayList<Object>(feedback)));
		}
		case "/comic/version/":
			return ok(data.get("version"));
		case "/comic/discovery/":
			return ok(map("terms", data.get("discovery")));
		case "/comic/qqGroup/":
			return ok(map("qq", map("ANDROID", data.get("qq"))));
		case "/comic/together/": {
			Map<String, Object> c = comic(num(p, "cid", 0));
			List<Object> terms = new ArrayList<>();
			// A related comic is any other comic sharing at least one category with this one (see
			// shareCate).
			for (Map<String, Object> other : comics.values())
				if (other != c && shareCate(c, other))
					terms.add(map("type", other.get("type"), "cid", other.get("id"), "name", other.get("title"), "icon", pic(other), "url", ""));
			List<Map<String, Object>> mitas = mitas(n(c.get("id")), 0);
			// The "贴吧" term appears only when the comic has mita entries of type 3; the "咪Ta" term
			// appears when it has any mita entries at all.
			if (!mitas(n(c.get("id")), 3).isEmpty())
				terms.add(map("type", 3, "cid", c.get("id"), "name", "贴吧", "icon", BASE + "/img/icon/tieba.png", "url", ""));
			if (!mitas.isEmpty())
				terms.add(map("type", 4, "cid", c.get("id"), "name", "咪Ta", "icon", BASE + "/img/icon/mita.png", "url", ""));
			return ok(map("comic", comicJson(c), "terms", terms));
		}
		case "/comicmita/": {
			List<Object> list = new ArrayList<>();
			// The followed comics are listed newest follow first. Each shows its newest mita
			// entry, or else the last episode of its first source.
			for (Integer cid : newestFirst(follows.keySet())) {
				List<Map<String, Object>> news = mitas(cid, 0);
				Map<String, Object> info;
				if (!news.isEmpty()) {
					info = map("title", news.get(0).get("title"), "lastTime", news.get(0).get("lastTime"));
				} else {
					Map<String, Object> source = m(l(comic(cid).get("sources")).get(0));
					info = map("title", "更新至" + lastEpisode(source).get("name"), "lastTime", source.get("lastTime"));
				}
				list.add(map("cid", cid, "sign", sign(cid), "comicArr", comicJson(comic(cid)), "info", info));
			}
			return ok(map("record", page(p, list)));
		}
		case "/comicmita/mita/": {
			int cid = num(p, "cid", 0);
			// cid 0 means every comic, so it is looked up only when nonzero, to turn an unknown
			// cid into a failure reply.
			if (cid != 0)
				comic(cid);
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> e : mitas(cid, num(p, "type", 0))) {
				// Each item is a copy, so removing "id" and adding the comic fields leaves the
				// data.json entry untouched.
				Map<String, Object> item = new LinkedHashMap<>(e);
				item.remove("id");
				if (n(e.get("cid")) != 0) {
					item.put("comicTitle", comic(n(e.get("cid"))).get("title"));
					item.put("comicPic", pic(comic(n(e.get("cid")))));
				}
				list.add(item);
			}
			return ok(map("record", page(p, list)));
		}
		case "/comic/detail/": {
			Map<String, Object> c = comic(num(p, "cid", 0));
			int[] rec = records.get(n(c.get("id")));
			// The detail opens on the source of the comic's reading record, or else the first
			// source; only that source carries its episode nodes and the others send null, which
			// the app fetches through /comic/nodes/.
			int defaultSid = rec != null ? rec[0] : n(m(l(c.get("sources")).get(0)).get("sid"));
			List<Object> list = new ArrayList<>();
			for (Object so : l(c.get("sources"))) {
				Map<String, Object> source = m(so);
				int sid = n(source.get("sid"));
				list.add(map("sid", sid, "cid", c.get("id"), "siteName", source.get("siteName"), "lastTime", source.get("lastTime"),
						"status", "更新至" + lastEpisode(source).get("name"), "lianzai", c.get("lianzai"), "js", source.get("js"),
						"nodes", sid == defaultSid ? nodes(source) : null, "logArr", logArr(n(c.get("id")), sid)));
			}
			Map<String, Object> body = comicJson(c);
			body.put("manhuaSourceArr", list);
			return ok(body);
		}
		case "/comic/nodes/": {
			Map<String, Object> source = source(num(p, "cid", 0), num(p, "sid", 0));
			return ok(map("nodes", nodes(source), "logArr", logArr(n(source.get("cid")), n(source.get("sid")))));
		}
		case "/comic/view/": {
			Map<String, Object> e = episode(num(p, "eid", 0));
			return ok(episodeJson(e, true));
		}
		case "/comic/download/": {
			Map<String, Object> source = source(num(p, "cid", 0), num(p, "sid", 0));
			List<Object> list = new ArrayList<>();
			// A missing eids parameter becomes the single item "null", which fails the lookup
			// below. The first bad id fails the whole request, so a reply has either all the
			// episodes or none.
			for (String eid : String.valueOf(str(p, "eids")).split(",")) {
				// A non-numeric id is looked up as -1, which matches no episode.
				Map<String, Object> e = episodes.get(eid.trim().matches("\\d+") ? Integer.valueOf(eid.trim()) : -1);
				if (e == null || !e.get("sid").equals(source.get("sid")))
					return fail("该来源没有章节 " + eid);
				// Episodes that have a URL are web episodes with no pages of their own, so they
				// cannot be downloaded.
				if (!s(e.get("url")).isEmpty())
					return fail("网页章节不能下载: " + e.get("name"));
				list.add(episodeJson(e, true));
			}
			return ok(map("data", list));
		}
		case "/comic/subscribe/": {
			List<Object> list = new ArrayList<>();
			for (Integer cid : newestFirst(follows.keySet()))
				list.add(map("id", follows.get(cid)[0], "cid", cid, "sign", sign(cid), "created", follows.get(cid)[1], "comicArr", comicJson(comic(cid))));
			return ok(map("record", page(p, list)));
		}
		case "/comic/subscribe/update/": {
			int cid = n(comic(num(p, "cid", 0)).get("id"));
			String act = String.valueOf(str(p, "act"));
			if (act.equals("set")) {
				// Following again keeps the first id and time, and keeps the comic in its old
				// place in the newest-first order.
				if (!follows.containsKey(cid))
					follows.put(cid, new long[] { nextFollowId++, now() });
				return mM("关注成功");
			} else if (act.equals("del")) {
				follows.remove(cid);
				return mM("已取消关注");
			}
			return fail("不认识的操作: " + act);
		}
		case "/comic/subscribe/delete/": {
			int cid = num(p, "cid", 0);
			// cid 0 clears every follow.
			if (cid == 0)
				follows.clear();
			else
				follows.remove(n(comic(cid).get("id")));
			return mM("已取消关注");
		}
		case "/comic/record/": {
			int type = num(p, "type", 0);
			List<Object> list = new ArrayList<>();
			for (Integer cid : newestFirst(records.keySet()))
				if (type == 0 || n(comic(cid).get("type")) == type)
					list.add(recordJson(cid));
			return ok(map("record", page(p, list)));
		}
		case "/comic/record/save/": {
			Map<String, Object> e = episode(num(p, "eid", 0));
			// The eid alone finds the episode; cid and sid must still match it, or the save is
			// refused.
			if (n(e.get("cid")) != num(p, "cid", 0) || n(e.get("sid")) != num(p, "sid", 0))
				return fail("章节不属于该漫画或来源");
			// Removing before putting moves the comic to the end of the LinkedHashMap, so it is
			// listed first as the newest record.
			records.remove(n(e.get("cid")));
			records.put(n(e.get("cid")), new int[] { n(e.get("sid")), n(e.get("id")), num(p, "picIndex", 0) });
			return ok("已保存阅读记录", null);
		}
		case "/comic/record/delete/": {
			int cid = num(p, "cid", 0), type = num(p, "type", 0);
			if (cid != 0)
				records.remove(n(comic(cid).get("id")));
			else
				records.keySet().removeIf(c -> type == 0 || n(comic(c).get("type")) == type);
			return ok("已删除阅读记录", null);
		}
		case "/comic/sign/": {
			int cid = num(p, "cid", 0);
			if (cid != 0)
				comic(cid);
			List<Object> list = new ArrayList<>();
			List<Integer> marked = new ArrayList<>();
			// With cid 0 the reply lists the comics that have bookmarks, each once, in the order
			// of their newest bookmark; with a cid it lists that comic's bookmarks, newest first.
			for (Map<String, Object> b : newestFirst(bookmarks)) {
				if (cid == 0 && !marked.contains(n(b.get("cid"))))
					marked.add(n(b.get("cid")));
				else if (cid != 0 && n(b.get("cid")) == cid)
					list.add(new LinkedHashMap<>(b));
			}
			for (Integer c : marked)
				list.add(comicJson(comic(c)));
			return ok(map("list", page(p, list)));
		}
		case "/comic/sign/save/": {
			Map<String, Object> e = episode(num(p, "eid", 0));
			if (n(e.get("cid")) != num(p, "cid", 0) || n(e.get("sid")) != num(p, "sid", 0))
				return fail("章节不属于该漫画或来源");
			int picIndex = num(p, "picIndex", 0), id = num(p, "id", 0);
			// The default name is the episode name plus a 1-based page number: picIndex 4 gives
			// "第5页".
			String name = str(p, "name") != null ? str(p, "name") : e.get("name") + " 第" + (picIndex + 1) + "页";
			// nextSignId moves on only for a new bookmark; an edit keeps the id it was given.
			Map<String, Object> b = map("signId", id != 0 ? id : nextSignId++, "cid", e.get("cid"), "sid", e.get("sid"), "eid", e.get("id"),
					"picIndex", picIndex, "name", name, "siteName", sources.get(n(e.get("sid"))).get("siteName"));
			// An edit drops the old entry and appends the new one, so the edited bookmark becomes
			// the newest; an unknown id adds nothing.
			if (id != 0 && !bookmarks.removeIf(old -> n(old.get("signId")) == id))
				return fail("没有这个书签: " + id);
			bookmarks.add(b);
			return ok("已添加书签", null);
		}
		case "/comic/sign/delete/": {
			int id = num(p, "id", 0), cid = num(p, "cid", 0);
			// The id deletes one bookmark; otherwise cid deletes all of that comic's, and neither
			// deletes every bookmark.
			if (id != 0) {
				if (!bookmarks.removeIf(b -> n(b.get("signId")) == id))
					return fail("没有这个书签: " + id);
			} else if (cid != 0) {
				int c = n(comic(cid).get("id"));
				bookmarks.removeIf(b -> n(b.get("cid")) == c);
			} else {
				bookmarks.clear();
			}
			return ok("已删除书签", null);
		}
		default:
			// null tells handle that there is no such endpoint, and it sends a 404.
			return null;
		}
	}

	private static Map<String, Object> ok(Object body) {
		return ok("成功", body);
	}

	private static Map<String, Object> ok(String msg, Object body) {
		// In this API, errorCode 1 means success and 0 failure; "body" is left out when there is
		// none.
		Map<String, Object> r = map("errorCode", 1, "msg", msg);
		if (body != null)
			r.put("body", body);
		return r;
	}

	private static Map<String, Object> fail(String msg) {
		return map("errorCode", 0, "msg", msg);
	}

	/** Follow replies carry their message as "mM" too, where some screens read it. */
	private static Map<String, Object> mM(String msg) {
		Map<String, Object> r = ok(msg, map("mM", msg));
		r.put("mM", msg);
		return r;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** One page of a list, by the "page" (from 1) and "limit" parameters. */
	private static List<Object> page(Map<String, String> p, List<Object> all) {
		// The page is numbered from 1, and a limit or page below 1 is raised to 1. With 25 items
		// and limit 20, page 2 gives from = 20 and items 20 to 24, and page 3 gives an empty list,
		// not an error.
		int limit = Math.max(1, num(p, "limit", 20)), from = (Math.max(1, num(p, "page", 1)) - 1) * limit;
		// The copy keeps the reply from being a view that later changes to the full list would
		// show through.
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size())));
	}

	private static <T> List<T> newestFirst(java.util.Collection<T> c) {
		List<T> list = new ArrayList<>(c);
		// Reversing the insertion order puts the newest entry first.
		java.util.Collections.reverse(list);
		return list;
	}

	// ---------------------------------------------------------------- data

	private Map<String, Object> comic(int cid) {
		Map<String, Object> c = comics.get(cid);
		if (c == null)
			throw new IllegalArgumentException("没有这部漫画: " + cid);
		return c;
	}

	private Map<String, Object> source(int cid, int sid) {
		Map<String, Object> source = sources.get(sid);
		// The comic is checked first, so an unknown cid fails before an unknown sid does.
		comic(cid);
		if (source == null || n(source.get("cid")) != cid)
			throw new IllegalArgumentException("漫画 " + cid + " 没有来源 " + sid);
		return source;
	}

	private Map<String, Object> episode(int eid) {
		Map<String, Object> e = episodes.get(eid);
		if (e == null)
			throw new IllegalArgumentException("没有这个章节: " + eid);
		return e;
	}

	private static Map<String, Object> lastEpisode(Map<String, Object> source) {
		List<Object> list = l(source.get("episodes"));
		// The episode list is taken to be in reading order, with the newest episode last.
		return m(list.get(list.size() - 1));
	}

	private static String pic(Map<String, Object> c) {
		return BASE + "/img/cover/" + c.get("id") + ".png";
	}

	private Map<String, Object> comicJson(Map<String, Object> c) {
		// isSub comes from the live follow map, so every reply shows the follow state at the time
		// it is built.
		return map("id", c.get("id"), "title", c.get("title"), "pic", pic(c), "director", c.get("director"), "lianzai", c.get("lianzai"),
				"content", c.get("content"), "type", c.get("type"), "isSub", follows.containsKey(n(c.get("id"))) ? 1 : 0,
				"hits", c.get("hits"), "share", c.get("share"), "shareUrl", c.get("shareUrl"), "cates", c.get("cates"));
	}

	private Map<String, Object> episodeJson(Map<String, Object> e, boolean withMedias) {
		int[] rec = records.get(n(e.get("cid")));
		// An episode counts as read only when it is the one in the comic's reading record, and
		// only then does it take the saved picIndex.
		boolean read = rec != null && rec[1] == n(e.get("id"));
		Map<String, Object> j = map("id", e.get("id"), "cid", e.get("cid"), "sid", e.get("sid"), "name", e.get("name"), "url", s(e.get("url")),
				"total", e.get("total"), "status", 0, "isRead", read ? 1 : 0, "picIndex", read ? rec[2] : 0);
		if (withMedias) {
			List<Object> medias = new ArrayList<>();
			// Page images are numbered from 1 to total, and each media id is eid × 100 + page: eid
			// 7, page 3 gives 703.
			for (int i = 1; i <= n(e.get("total")); i++)
				medias.add(map("id", n(e.get("id")) * 100 + i, "url", BASE + "/img/page/" + e.get("cid") + "/" + e.get("sid") + "/" + e.get("id") + "/" + i + ".png",
						"host", HOST, "referer", BASE + "/"));
			j.put("medias", medias);
		}
		return j;
	}

	private List<Object> nodes(Map<String, Object> source) {
		List<Object> list = new ArrayList<>();
		for (Object e : l(source.get("episodes")))
			list.add(episodeJson(m(e), false));
		return list;
	}

	/** The reading record of a comic; its type is 1 for an episode read in the reader, 2 for a web (video) one. */
	private Map<String, Object> recordJson(int cid) {
		int[] rec = records.get(cid);
		Map<String, Object> e = episodes.get(rec[1]);
		// An episode with a URL is a web one; its record sends its source's "js" along with the
		// URL.
		boolean web = !s(e.get("url")).isEmpty();
		return map("cid", cid, "sid", rec[0], "eid", rec[1], "type", web ? 2 : 1, "nodeName", e.get("name"), "url", s(e.get("url")),
				"js", web ? sources.get(rec[0]).get("js") : "", "picIndex", rec[2], "comicArr", comicJson(comic(cid)));
	}

	/** The comic's reading record when it is on this source, else an empty object. */
	private Map<String, Object> logArr(int cid, int sid) {
		int[] rec = records.get(cid);
		return rec != null && rec[0] == sid ? recordJson(cid) : map();
	}

	/** 1 while the newest episode of the source last read (or of any source, unread) is not the one read last. */
	private int sign(int cid) {
		int[] rec = records.get(cid);
		// A comic with no record gives 1. For example, with a record on eid 12 and source's last
		// episode 15, 12 ≠ 15 gives 1; once eid 15 is recorded it gives 0.
		return rec == null || rec[1] != n(lastEpisode(sources.get(rec[0])).get("id")) ? 1 : 0;
	}

	/** Mita entries of a comic (0 = all) and type (0 = all), newest first. */
	private List<Map<String, Object>> mitas(int cid, int type) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Object o : l(data.get("mita")))
			if ((cid == 0 || n(m(o).get("cid")) == cid) && (type == 0 || n(m(o).get("type")) == type))
				list.add(m(o));
		// Negating lastTime sorts the entries newest first.
		list.sort(Comparator.comparingLong(o -> -((Number) o.get("lastTime")).longValue()));
		return list;
	}

	private static boolean shareCate(Map<String, Object> a, Map<String, Object> b) {
		for (Object x : l(a.get("cates")))
			if (l(b.get("cates")).contains(x))
				return true;
		return false;
	}

	/**
	 * Comics matching a keyword (title, author or summary), a category field and param, and a type
	 * (0 = any). The field "order" sorts instead: param 0 by hits, 1 by latest update.
	 */
	private List<Object> search(String keyword, String field, String param, int type) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> c : comics.values()) {
			if (type != 0 && n(c.get("type")) != type)
				continue;
			if (keyword != null && !(s(c.get("title")) + "\n" + c.get("director") + "\n" + c.get("content")).toLowerCase().contains(keyword.toLowerCase()))
				continue;
			if (field != null && !field.equals("order")) {
				// "sources" holds the nested source maps, not category values, so it cannot be
				// filtered on.
				if (!c.containsKey(field) || field.equals("sources"))
					throw new IllegalArgumentException("没有这个分类字段: " + field);
				Object v = c.get(field);
				// A list-valued field matches if any element's text equals param; a single value
				// must equal it.
				if (!(v instanceof List ? l(v).stream().anyMatch(x -> s(x).equals(param)) : s(v).equals(param)))
					continue;
			}
			found.add(c);
		}
		// The sort runs after filtering, so keyword and type still narrow an ordered search.
		if ("order".equals(field)) {
			if (!Arrays.asList("0", "1").contains(param))
				throw new IllegalArgumentException("没有这个排序: " + param);
			String key = param.equals("0") ? "hits" : "updated";
			found.sort(Comparator.comparingLong(c -> -((Number) c.get(key)).longValue()));
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> c : found)
			list.add(comicJson(c));
		return list;
	}

	// ---------------------------------------------------------------- files

	/** A small solid PNG; its colour comes from the path, its size from the kind of image. */
	static byte[] png(String path) throws IOException {
		int w = 48, h = 48;
		if (path.startsWith("/img/cover/")) {
			w = 90;
			h = 120;
		} else if (path.startsWith("/img/page/")) {
			w = 360;
			h = 480;
		}
		// & binds tighter than |, so each channel is the hash's low seven bits with 0x40 set, that
		// is 64 to 127: a mid-dark colour that stays the same for a given path.
		int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		// Each PNG row is one filter byte (0, none) followed by three RGB bytes per pixel; a 48×48
		// icon is 48 × 145 = 6960 bytes.
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		// DeflaterOutputStream writes the zlib stream that the PNG IDAT chunk expects; closing it
		// finishes the stream before the bytes are read.
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		// IHDR: width and height, bit depth 8, colour type 2 (RGB), and compression, filter and
		// interlace all 0, as the PNG standard defines them.
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		// A PNG chunk's CRC covers the type and the data, not the length field.
		crc.update(type.getBytes(UTF_8));
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array());
		out.write(type.getBytes(UTF_8));
		out.write(body);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** The "APK" of the latest version: a small zip that only says what it is. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			// The version shown comes from the same "version" entry that /comic/version/ serves,
			// so both agree.
			zip.write(("Stand-in update package, version " + m(data.get("version")).get("version") + "\n").getBytes(UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- JSON values

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		// The arguments alternate key and value; a LinkedHashMap keeps JSON keys in that order,
		// and an odd count fails with an index error.
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> m(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> l(Object o) {
		return (List<Object>) o;
	}

	private static int n(Object o) {
		// Any JSON number (Integer, Long or Double) becomes an int.
		return ((Number) o).intValue();
	}

	private static String s(Object o) {
		// null becomes the empty string; callers rely on this to test for a missing URL with
		// isEmpty().
		return o == null ? "" : o.toString();
	}
}
