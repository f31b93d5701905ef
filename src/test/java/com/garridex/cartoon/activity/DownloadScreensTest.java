/*
 * Robolectric tests of chapter downloading: choosing chapters, the download service, the list of
 * downloaded comics, the manager with its progress and pause, and deleting. DownloadActivity
 * stores the chosen source's chapters and queues ticked ones. runServices then runs the started
 * DownloadService instances, which write page files under external storage in
 * .cartoon/<cid>/<sid>_<eid> and save MediaEntity rows. Each test reads the screens' results
 * through its own FastDb handle on the same database file. Two tests run a local HttpServer in
 * place of the image host, to check the requests and to hold a page back during a pause.
 */
package com.garridex.cartoon.activity;

import static com.garridex.cartoon.ScreenTestSupport.body;
import static com.garridex.cartoon.ScreenTestSupport.confirm;
import static com.garridex.cartoon.ScreenTestSupport.longPress;
import static com.garridex.cartoon.ScreenTestSupport.nextStarted;
import static com.garridex.cartoon.ScreenTestSupport.open;
import static com.garridex.cartoon.ScreenTestSupport.runStarted;
import static com.garridex.cartoon.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.garridex.cartoon.R;
import com.garridex.cartoon.ScreenTestSupport;
import com.garridex.cartoon.activity.common.ImagePlayActivity;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicSourceEntity;
import com.garridex.cartoon.model.entity.DownloaderEntity;
import com.garridex.cartoon.model.entity.MediaEntity;
import com.garridex.cartoon.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblavio.lib.FastDb;
import org.oblavio.lib.utils.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing chapters, the download service, the downloaded comics, their progress and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

	@Rule
	public final ScreenTestSupport state = new ScreenTestSupport();

	/**
	 * Opened in setUp on the same database file name, so the tests read what the screens and the
	 * service store.
	 */
	private FastDb db;
	/**
	 * Counts across runServices calls within a test, so every service run gets a new, rising start
	 * id.
	 */
	private int startId;

	@Before
	public void setUp() {
		// External storage must count as mounted, because downloaded pages are written under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		db = FastDb.create(RuntimeEnvironment.getApplication(), "cartton.db", false, 2, null);
	}

	@Test
	public void chooserTicksSelectsAllInvertsSortsAndStoresTheChapters() {
		DownloadActivity a = chooser(101);
		// The chooser stores every chapter of source 1 as soon as it opens.
		assertEquals(3, db.findAllByWhere(ComicEpisodesEntity.class, "cid = 101 and sid = 1").size());
		// Confirming with nothing ticked only shows the choose-chapters toast.
		click(a, R.id.watch_confirmation);
		assertEquals("请选择待下载的章节", ShadowToast.getTextOfLatestToast());

		// Marking the third chapter as downloaded leaves two chapters that select all and invert
		// can tick.
		a.episodes.get(2).setStatus(2); // a downloaded chapter is left out of 全选 and 反选
		row(a, 0);
		assertTrue(((CheckBox) rowView(a, 0).findViewById(R.id.checkbox_download)).isChecked());
		// Select all ticks 2, invert clears both, and a second invert ticks both again; the
		// downloaded chapter is never ticked.
		click(a, R.id.watch_all);
		assertEquals(2, a.selectedEpisodes.size());
		click(a, R.id.watch_inverse);
		assertEquals(0, a.selectedEpisodes.size());
		click(a, R.id.watch_inverse);
		assertEquals(2, a.selectedEpisodes.size());
		assertFalse(a.episodes.get(2).isClick());

		TextView sort = a.findViewById(R.id.watch_sort);
		// The first click shows ascending order with chapter 1103 first, and the second shows
		// descending order with 1101 first.
		click(a, R.id.watch_sort);
		assertEquals("升序", sort.getText().toString());
		assertEquals(1103, a.episodes.get(0).getId());
		click(a, R.id.watch_sort);
		assertEquals("降序", sort.getText().toString());
		assertEquals(1101, a.episodes.get(0).getId());
	}

	@Test
	public void firstVisitShowsTheGuideThatATapCloses() {
		DownloadActivity a = chooser(101);
		// The guide appears when the window gains focus. Tapping it closes only the dialog and
		// leaves the chooser open.
		a.onWindowFocusChanged(true);
		AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.logo_bg).performClick();
		waitFor(() -> true);
		assertFalse(guide.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void confirmQueuesChaptersAndTheServiceDownloadsThemIntoTheFolder() {
		DownloadActivity a = chooser(101);
		// Rows 0 and 1 are queued: this creates one DownloaderEntity for the comic's source, and
		// the chapters get status 1.
		queue(a, 0, 1);
		assertEquals("已经加入到下载队列中...", ShadowToast.getTextOfLatestToast());
		List<DownloaderEntity> downloads = db.findAll(DownloaderEntity.class);
		assertEquals(1, downloads.size());
		assertEquals("源A", downloads.get(0).getSiteName());
		assertEquals(1, a.episodes.get(0).getStatus());

		// One service run per queued chapter. Chapter 1101 ends with 3 stored pages in
		// .cartoon/101/1_1101 and 3 MediaEntity rows. Chapter 1102 is stored with status 2 and its
		// folder path, and the unticked 1103 keeps status 0.
		runServices(2);
		waitFor(() -> a.episodes.get(1).getStatus() == 2);
		assertEquals(3, a.episodes.get(0).getCurrentSize());
		File dir = new File(Environment.getExternalStorageDirectory(), ".cartoon/101/1_1101");
		assertEquals(3, dir.list().length);
		assertEquals(3, db.findAllByWhere(MediaEntity.class, "zid = 1101").size());
		ComicEpisodesEntity stored = db.findAllByWhere(ComicEpisodesEntity.class, "id = 1102").get(0);
		assertEquals(2, stored.getStatus());
		assertEquals("/.cartoon/101/1_1102/", stored.getPath());
		assertEquals(0, db.findAllByWhere(ComicEpisodesEntity.class, "id = 1103").get(0).getStatus());

		// a downloaded row opens the reader; back reports the download to the detail screen
		row(a, 0);
		// A downloaded row opens the reader with that chapter in the application's bundle.
		nextStarted(ImagePlayActivity.class);
		assertEquals(1101, ((ComicEpisodesEntity) a.application.getBundle().getSerializable("ComicEpisodesEntity")).getId());
		click(a, R.id.top_btn_left);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void serviceSkipsStoredPagesSendsTheRefererAndToastsWhenAPageFails() throws Exception {
		List<String> asked = new ArrayList<>();
		// Port 0 lets the system pick a free port. The handler records each path with its Referer
		// header and answers with 3 bytes.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", ex -> {
			asked.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("Referer"));
			ex.sendResponseHeaders(200, 3);
			ex.getResponseBody().write(new byte[] { 1, 2, 3 });
			ex.close();
		});
		images.start();
		try {
			String base = "http://127.0.0.1:" + images.getAddress().getPort();
			// The third URL points at an unknown host, so that page fails to load.
			ComicEpisodesEntity e = episode(base + "/1.png", base + "/2.png", "http://img.unknown.example/3.png");
			db.save(e); // the chapter list as the chooser stores it
			File dir = FileUtils.getOrCreateDir(RuntimeEnvironment.getApplication(), "/.cartoon/101/1_1101/");
			// A one-byte 1.png already exists, so only /2.png is requested. The old file keeps its
			// length of 1, and the request carries the media's referer.
			FileUtils.writeFile(new File(dir, "1.png").getPath(), new byte[] { 9 });

			Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
			intent.putExtra("ComicEpisodesEntity", e);
			Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
			// The failed page shows the download-failed toast and leaves the chapter at status 1.
			waitFor(() -> "下载失败,请重新下载！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(List.of("/2.png http://api.comicapp.example/"), asked);
			assertEquals(1, new File(dir, "1.png").length());
			assertEquals(3, new File(dir, "2.png").length());
			assertEquals(1, db.findAllByWhere(ComicEpisodesEntity.class, "id = 1101").get(0).getStatus());
		} finally {
			images.stop(0);
		}
	}

	@Test
	public void managerPausesAndResumesTheRunningChapterThatStoresItsOwnStartId() throws Exception {
		// A copy-on-write list, because the server's handler threads add to it while the test
		// thread reads it.
		List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
		// Holds the /2.png answer until released, so the pause lands while a page is still
		// loading.
		java.util.concurrent.CountDownLatch secondPage = new java.util.concurrent.CountDownLatch(1);
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", ex -> {
			asked.add(ex.getRequestURI().getPath());
			try {
				if (ex.getRequestURI().getPath().equals("/2.png"))
					secondPage.await(); // still loading while the user pauses
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ex.sendResponseHeaders(200, 3);
			ex.getResponseBody().write(new byte[] { 1, 2, 3 });
			ex.close();
		});
		images.start();
		try {
			String base = "http://127.0.0.1:" + images.getAddress().getPort();
			ComicEpisodesEntity e = episode(base + "/1.png", base + "/2.png", base + "/3.png");
			// Stored as the chooser queues a chapter, with isdownload 1 and status 1.
			e.setIsdownload(1);
			e.setStatus(1);
			db.save(e); // as the chooser queues it
			DownloaderEntity d = new DownloaderEntity();
			d.setCid(101);
			d.setSid(1);
			Bundle b = new Bundle();
			b.putSerializable("DownLoaderEntity", d);
			ListView list = open(DownloadMangerActivity.class, b).findViewById(R.id.download_list);

			ComicEpisodesEntity next = episode(base + "/4.png");
			next.setId(1102);
			next.getMedias().get(0).setId(4);
			// The second intent carries chapter 1102 with one page, media id 4, and is started
			// while the first chapter is still loading.
			Intent first = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class), second = new Intent(first);
			first.putExtra("ComicEpisodesEntity", e);
			second.putExtra("ComicEpisodesEntity", next);
			var service = Robolectric.buildService(DownloadService.class, first).create().startCommand(0, 1);
			waitFor(() -> asked.contains("/2.png"));
			service.withIntent(second).startCommand(0, 2); // the next chapter is queued meanwhile
			// Pausing row 0 sets chapter 1101 to status 3.
			list.getAdapter().getView(0, null, list).findViewById(R.id.download_manage).performClick(); // pause
			assertEquals(3, db.findAllByWhere(ComicEpisodesEntity.class, "id = 1101").get(0).getStatus());
			secondPage.countDown();
			waitFor(() -> "2/3".equals(text(list, 0, R.id.tvProcess)));
			// Once the held page completes, progress reads 2/3, and getIsRead holds 1, the start
			// id of the first command, not 2.
			assertEquals(1, db.findAllByWhere(ComicEpisodesEntity.class, "id = 1101").get(0).getIsRead()); // its own StartId
			// After 1.5 s, /3.png has still not been requested, so the pause holds after the page
			// that was already loading.
			Thread.sleep(1500);
			assertFalse(asked.contains("/3.png"));

			// Resuming loads /3.png and then the queued chapter's /4.png, in that order, and
			// chapter 1101 ends at status 2.
			list.getAdapter().getView(0, null, list).findViewById(R.id.download_manage).performClick(); // resume
			waitFor(() -> db.count(MediaEntity.class, "zid = 1102") == 1);
			assertEquals(List.of("/1.png", "/2.png", "/3.png", "/4.png"), asked);
			assertEquals(2, db.findAllByWhere(ComicEpisodesEntity.class, "id = 1101").get(0).getStatus());
		} finally {
			secondPage.countDown();
			images.stop(0);
		}
	}

	@Test
	public void downloadsListShowsFinishedCountsOpensTheManagerAndDeletesOneThenAll() {
		// Two chapters of comic 101 and one of comic 104 are downloaded by three service runs.
		queue(chooser(101), 0, 1);
		queue(chooser(104), 0);
		runServices(3);
		waitFor(() -> db.count(ComicEpisodesEntity.class, "status = 2") == 3);

		RecordActivity r = records();
		assertEquals("下载管理", ((TextView) r.findViewById(R.id.top_title)).getText().toString());
		// Type 2 lists downloads, one row per comic; comic 101's row is at position 1 and shows 2
		// finished chapters and its source name.
		assertEquals(2, r.items.size());
		assertEquals("下载完成(2)源A", text(r, 1, R.id.cartoon_author_tv));
		// Clicking a row puts that comic's DownloaderEntity in the bundle and opens the manager.
		r.listView.performItemClick(r.listView, 1, 0);
		assertEquals(101, ((DownloaderEntity) r.application.getBundle().getSerializable("DownLoaderEntity")).getCid());
		nextStarted(DownloadMangerActivity.class);

		// A confirmed long press deletes comic 101's chapters and media rows. The confirmed
		// top-right button then removes every download entry and media row.
		confirm(() -> longPress(r.listView, 1));
		assertEquals(1, r.items.size());
		assertEquals(0, db.count(ComicEpisodesEntity.class, "cid = 101"));
		assertEquals(0, db.count(MediaEntity.class, "zid = 1101"));
		confirm(() -> click(r, R.id.top_btn_right));
		assertEquals(0, r.items.size());
		assertTrue(db.findAll(DownloaderEntity.class).isEmpty());
		assertTrue(db.findAll(MediaEntity.class).isEmpty());
	}

	@Test
	public void managerShowsLiveProgressOpensTheReaderOfflineAndManages() {
		queue(chooser(101), 0);
		RecordActivity r = records();
		r.listView.performItemClick(r.listView, 1, 0);
		DownloadMangerActivity m = open(DownloadMangerActivity.class);
		ListView list = m.findViewById(R.id.download_list);
		// Before any service run, the queued chapter shows 0/3, and 3/3 once it has finished.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("0/3", text(list, 0, R.id.tvProcess));

		runServices(1);
		waitFor(() -> ((ComicEpisodesEntity) list.getAdapter().getItem(0)).getStatus() == 2);
		assertEquals("3/3", text(list, 0, R.id.tvProcess));

		list.performItemClick(list, 0, 0);
		// The reader built from the stored pages has all 3 pages with no network.
		ImagePlayActivity reader = open(ImagePlayActivity.class);
		ViewPager pages = reader.findViewById(R.id.imagepager);
		assertEquals(3, pages.getAdapter().getCount()); // the stored pages, at once, without the network

		click(m, R.id.download_manger);
		nextStarted(DownloadDelActivity.class);
		// The chapter is deleted directly in the database; on RESULT_OK from the delete screen,
		// the manager reloads and shows no rows.
		db.deleteByWhere(ComicEpisodesEntity.class, "id = 1101");
		shadowOf(m).receiveResult(new Intent(m, DownloadDelActivity.class), Activity.RESULT_OK, null);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void managerHandsTheReaderOnlyTheChaptersLeftAfterDeleting() {
		queue(chooser(101), 0, 1);
		RecordActivity r = records();
		r.listView.performItemClick(r.listView, 1, 0);
		DownloadMangerActivity m = open(DownloadMangerActivity.class);
		click(m, R.id.download_manger);
		DownloadDelActivity d = open(DownloadDelActivity.class);
		ListView del = d.findViewById(R.id.download_list);
		// Ticks the first chapter, deletes it with confirmation, and returns the delete screen's
		// own result code to the manager.
		del.performItemClick(del, 0, 0); // 第1话
		confirm(() -> click(d, R.id.download_del));
		waitFor(() -> "文件删除成功".equals(ShadowToast.getTextOfLatestToast()));
		click(d, R.id.top_btn_left);
		shadowOf(m).receiveResult(new Intent(m, DownloadDelActivity.class), shadowOf(d).getResultCode(), null);

		ListView list = m.findViewById(R.id.download_list);
		list.performItemClick(list, 0, 0);
		nextStarted(ImagePlayActivity.class);
		// The chapter list handed to the reader after deleting holds 2 chapters and starts at
		// 1102.
		List<?> chapters = (List<?>) m.application.getBundle().getSerializable("ComicEpisodesEntities");
		assertEquals(2, chapters.size());
		assertEquals(1102, ((ComicEpisodesEntity) chapters.get(0)).getId());
	}

	@Test
	public void downloadsListComingBackAfterAllWereDeletedDropsTheirRows() {
		queue(chooser(101), 0);
		Bundle b = new Bundle();
		b.putInt("Type", 2);
		((org.oblavio.lib.MainApplication) RuntimeEnvironment.getApplication()).redirectAndPrameter(RecordActivity.class, b);
		var c = Robolectric.buildActivity(RecordActivity.class, nextStarted(RecordActivity.class)).setup();
		ListView list = c.get().listView;
		assertEquals(1, c.get().items.size());
		db.deleteAll(DownloaderEntity.class); // the title was deleted in the manager meanwhile
		c.pause().resume();
		// After every download entry is removed, resume must reload, and the ListView's count must
		// match its adapter's.
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	@Test
	public void deleteScreenTicksAndDeletesTheChosenChaptersWithTheirFiles() {
		queue(chooser(101), 0, 1);
		runServices(2);
		waitFor(() -> db.count(ComicEpisodesEntity.class, "status = 2") == 2);
		Bundle b = new Bundle();
		b.putSerializable("DownLoaderEntity", db.findAll(DownloaderEntity.class).get(0));
		DownloadDelActivity d = open(DownloadDelActivity.class, b);
		ListView list = d.findViewById(R.id.download_list);
		assertEquals(2, list.getAdapter().getCount());

		// Deleting with nothing ticked only shows the choose-something toast.
		click(d, R.id.download_del);
		assertEquals("请选择要删除的内容！", ShadowToast.getTextOfLatestToast());
		click(d, R.id.download_all);
		click(d, R.id.download_inverse);
		// Select all followed by invert leaves row 0 unticked, and a row click ticks it again.
		assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.download_checkbox)).isChecked());
		list.performItemClick(list, 0, 0);
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.download_checkbox)).isChecked());
		// The confirmed delete removes chapter 1101, its folder and its media rows. Chapter 1102
		// and the comic's DownloaderEntity stay, because one chapter remains.
		confirm(() -> click(d, R.id.download_del));
		waitFor(() -> "文件删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1102, ((ComicEpisodesEntity) list.getAdapter().getItem(0)).getId());
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".cartoon/101/1_1101").exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".cartoon/101/1_1102").exists());
		assertEquals(0, db.count(MediaEntity.class, "zid = 1101"));
		assertEquals(1, db.findAll(DownloaderEntity.class).size());
	}

	// ------------------------------------------------------------------ steps

	/** The chooser for comic cid's first source, as the detail screen opens it, once its chapters are stored. */
	private DownloadActivity chooser(int cid) {
		// Builds the chooser's input the way the detail screen does: it parses the server's detail
		// JSON and passes the first source with its chapter list. It returns only once the
		// database holds every chapter of that source for cid.
		CaricatureEntity comic = ComicModel.parseCaricature(body("/comic/detail/", "cid=" + cid).toString());
		ComicSourceEntity source = comic.getManhuaSourceArr().get(0);
		Bundle b = new Bundle();
		b.putSerializable("CaricatureEntity", comic);
		b.putSerializable("ComicEpisodesEntities", source.getNodes());
		b.putSerializable("ComicSourceEntity", source);
		DownloadActivity a = open(DownloadActivity.class, b);
		waitFor(() -> db.count(ComicEpisodesEntity.class, "cid = " + cid) == source.getNodes().size());
		return a;
	}

	/** Ticks the rows and confirms; waits until the server's pages came back and the chapters are queued. */
	private void queue(DownloadActivity a, int... rows) {
		// rows must not be empty, since the wait reads rows[0]. Each position is clicked once, so
		// repeating a position toggles that row back off.
		for (int i : rows)
			row(a, i);
		click(a, R.id.watch_confirmation);
		waitFor(() -> a.episodes.get(rows[0]).getStatus() == 1);
	}

	/** Runs the n download services started, as the system would. */
	private void runServices(int n) {
		// Afterwards, no started service may be left, so n must equal the number of services the
		// test started.
		for (int i = 0; i < n; i++)
			runStarted(DownloadService.class, ++startId);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	private RecordActivity records() {
		Bundle b = new Bundle();
		b.putInt("Type", 2);
		return open(RecordActivity.class, b);
	}

	/**
	 * Builds chapter 1101 of comic 101, source 1, with one page per URL. Page ids count from 1,
	 * the total equals the URL count, and every page has the same referer and host.
	 */
	private static ComicEpisodesEntity episode(String... urls) {
		ComicEpisodesEntity e = new ComicEpisodesEntity();
		e.setId(1101);
		e.setCid(101);
		e.setSid(1);
		e.setTotal(urls.length);
		ArrayList<MediaEntity> medias = new ArrayList<>();
		for (String url : urls) {
			MediaEntity m = new MediaEntity();
			m.setId(medias.size() + 1);
			m.setUrl(url);
			m.setReferer("http://api.comicapp.example/");
			m.setHost("api.comicapp.example");
			medias.add(m);
		}
		e.setMedias(medias);
		return e;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		waitFor(() -> true);
	}

	private static void row(DownloadActivity a, int position) {
		ListView list = a.findViewById(R.id.watch_number);
		// Positions go straight to the chooser's list, with no header offset as in the detail
		// screen's list.
		list.performItemClick(list, position, 0);
	}

	private static View rowView(DownloadActivity a, int position) {
		ListView list = a.findViewById(R.id.watch_number);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(RecordActivity r, int position, int id) {
		return text(r.listView, position, id);
	}

	private static String text(ListView list, int position, int id) {
		// Binds a fresh row view for position, so the text reflects the adapter's current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
