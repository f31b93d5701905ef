/*
 * Robolectric tests that drive the comic detail screen, the chapter reader and the web page screen
 * through their widgets, with server answers and stored state provided through the
 * ScreenTestSupport rule and its static helpers. Most tests go the same way: detail(cid) opens the
 * detail screen and waits for chapters, then reader(...) clicks a chapter row, keeps the intent
 * that started ImagePlayActivity, builds the reader from it and waits for pages. Keeping that
 * intent lets a test later feed the reader's result back into the detail screen with
 * receiveResult. Server-side effects such as reading records, bookmarks and subscriptions are
 * checked afterwards by reading the endpoints through body(...) and set up beforehand with
 * post(...).
 */
package com.garridex.cartoon.activity;

import static com.garridex.cartoon.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.ScreenTestSupport;
import com.garridex.cartoon.activity.common.ImagePlayActivity;
import com.garridex.cartoon.activity.common.WebActivity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.DownloadUtility;
import com.garridex.cartoon.model.entity.MediaEntity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.widget.photoview.PhotoView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChapterReaderScreensTest {

	/**
	 * JUnit builds a new ScreenTestSupport for each test, so state kept by the rule is per test.
	 */
	@Rule
	public final ScreenTestSupport state = new ScreenTestSupport();

	/**
	 * Returns only once the first source's chapters are in a.episodes, so callers can index the
	 * list or click rows straight away.
	 */
	private static CartoonDetailActivity detail(int cid) {
		Bundle b = new Bundle();
		b.putInt("cid", cid);
		CartoonDetailActivity a = open(CartoonDetailActivity.class, b);
		waitFor(() -> a.episodes.size() > 0);
		return a;
	}

	/**
	 * Reads the episode that the last navigation put into the application's shared bundle, which
	 * is how the detail screen hands a chapter to the reader in these tests.
	 */
	private static ComicEpisodesEntity opened() {
		return (ComicEpisodesEntity) ((MainApplication) RuntimeEnvironment.getApplication()).getBundle()
				.getSerializable("ComicEpisodesEntity");
	}

	/**
	 * Builds a fresh row with no convertView, so the view shows the adapter's current binding for
	 * row i.
	 */
	private static View row(CartoonDetailActivity a, int i) {
		return a.episodeAdapter.getView(i, null, a.listView);
	}

	/** The intent that started the reader last. */
	private Intent readerIntent;

	/** Opens chapter row i of the detail in the reader and waits for its pages. */
	private ActivityController<ImagePlayActivity> reader(CartoonDetailActivity a, int i) {
		// List position i + 1 is chapter row i: elsewhere position 1 opens the first chapter, id
		// 1101.
		a.listView.performItemClick(null, i + 1, 0);
		// Saved in readerIntent so a test can later hand the reader's result back to the detail
		// screen as the answer to this very intent.
		readerIntent = nextStarted(ImagePlayActivity.class);
		ActivityController<ImagePlayActivity> c = Robolectric.buildActivity(ImagePlayActivity.class, readerIntent).setup();
		waitFor(() -> count(c.get()) > 0);
		return c;
	}

	/**
	 * Gives 0 while the pager has no adapter yet, so the waitFor in reader() can poll before the
	 * pages arrive.
	 */
	private static int count(ImagePlayActivity r) {
		PagerAdapter ad = ((ViewPager) r.findViewById(R.id.imagepager)).getAdapter();
		return ad == null ? 0 : ad.getCount();
	}

	/** The pager's first page once its image is shown (pages are added in front of each other). */
	private static PhotoView firstPage(ImagePlayActivity r) {
		ViewPager pager = (ViewPager) r.findViewById(R.id.imagepager);
		// The last child is taken, and the wait on its drawable means callers get a page whose
		// image has already loaded.
		PhotoView page = (PhotoView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.image);
		waitFor(() -> page.getDrawable() != null);
		return page;
	}

	private static String text(Activity r, int id) {
		return ((TextView) r.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsSourcesAndSwitchesBetweenThem() {
		// Comic 101 has two sources; the first one is checked on opening and its three chapters
		// are listed.
		CartoonDetailActivity a = detail(101);
		assertEquals(2, a.sourceGroup.getChildCount());
		RadioButton first = (RadioButton) a.sourceGroup.getChildAt(0);
		assertEquals("源A", first.getText().toString());
		assertTrue(first.isChecked());
		assertEquals(3, a.episodes.size());
		assertEquals("2017-07-17", ((TextView) a.findViewById(R.id.lastTime_tv)).getText().toString());
		assertEquals("更新至第3话", ((TextView) a.findViewById(R.id.status_tv)).getText().toString());
		assertEquals("连载中", ((TextView) a.findViewById(R.id.lianzai_tv)).getText().toString());
		assertEquals("共3页", ((TextView) row(a, 0).findViewById(R.id.total)).getText().toString());

		((RadioButton) a.sourceGroup.getChildAt(1)).performClick();
		waitFor(() -> a.episodes.size() == 2);
		assertEquals(1201, a.episodes.get(0).getId());
		first.performClick(); // cached: no request
		// No waitFor comes before this check, so switching back must refill episodes from the
		// cache at once.
		assertEquals(1101, a.episodes.get(0).getId());
	}

	@Test
	public void webChapterSavesRecordThenOpensPageWithSourceScript() throws Exception {
		CartoonDetailActivity a = detail(102);
		// Source radio buttons are looked up by an id equal to the source's sid;
		// infoViewStartsOrContinuesReading finds sid 2 as findViewById(2).
		a.sourceGroup.findViewById(4).performClick();
		waitFor(() -> a.episodes.get(0).getId() == 2401);
		// A chapter of the web source opens WebActivity, whose url and script are read from the
		// application's bundle.
		a.listView.performItemClick(null, 1, 0);
		nextStarted(WebActivity.class);
		Bundle b = ((MainApplication) RuntimeEnvironment.getApplication()).getBundle();
		assertEquals("http://api.comicapp.example/web/read/2401/", b.getString("url"));
		assertEquals("document.body.style.background='#fff8e0';", b.getString("js"));
		// The reading record is saved on the server separately, so the test waits until the record
		// list holds one entry.
		waitFor(() -> body("/comic/record/", "").optJSONArray("record").length() == 1);
		assertEquals(2401, body("/comic/record/", "").getJSONArray("record").getJSONObject(0).getInt("eid"));
	}

	@Test
	public void downloadOnlyForComicsOfType1AndReloadsOnReturn() throws Exception {
		// Comic 103 hides the download button and comic 101 shows it.
		assertEquals(View.INVISIBLE, detail(103).downloadButton.getVisibility());
		CartoonDetailActivity a = detail(101);
		assertEquals(View.VISIBLE, a.downloadButton.getVisibility());
		a.downloadButton.performClick();
		Intent download = nextStarted(DownloadActivity.class);
		// The chooser receives every chapter of the current source, three for comic 101.
		assertEquals(3, ((java.util.List<?>) ((MainApplication) RuntimeEnvironment.getApplication()).getBundle()
				.getSerializable("ComicEpisodesEntities")).size());
		// A record for the third chapter is written on the server before the chooser returns, so
		// the row-2 icon can only appear if RESULT_OK makes the detail screen reload.
		post("/comic/record/save/", "cid=101&sid=1&eid=1103&picIndex=0");
		shadowOf(a).receiveResult(download, Activity.RESULT_OK, null);
		waitFor(() -> row(a, 2).findViewById(R.id.record_iv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void readerShowsServerPagesAndJumpsWithSeekBar() {
		ImagePlayActivity r = reader(detail(101), 0).get();
		ViewPager pager = (ViewPager) r.findViewById(R.id.imagepager);
		assertEquals(3, count(r));
		assertEquals("星海漫游-第1话", text(r, R.id.top_title));
		assertEquals("1/3", text(r, R.id.page_num_tv));
		// 360 is the width of the image the server serves; the offline test expects 30, the width
		// of the stored file.
		assertEquals(360, firstPage(r).getDrawable().getIntrinsicWidth()); // the server's page image
		SeekBar seek = (SeekBar) r.findViewById(R.id.play_progress_sb);
		// Progress is a zero-based page index: 2 moves the pager to item 2 and the counter to
		// "3/3". The jump happens in onStopTrackingTouch, so the listener is called by hand after
		// setProgress.
		seek.setProgress(2);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/3", text(r, R.id.page_num_tv));
	}

	@Test
	public void tapOnPageTogglesControls() {
		ImagePlayActivity r = reader(detail(101), 0).get();
		PhotoView page = firstPage(r);
		// The first tap hides both the top bar and the bottom controls, and the second tap shows
		// them again.
		tap(page);
		assertEquals(View.INVISIBLE, r.findViewById(R.id.topview).getVisibility());
		assertEquals(View.INVISIBLE, r.findViewById(R.id.buttom_controls).getVisibility());
		tap(page);
		assertEquals(View.VISIBLE, r.findViewById(R.id.topview).getVisibility());
	}

	@Test
	public void doubleTapZoomsInAndOut() {
		PhotoView page = firstPage(reader(detail(101), 0).get());
		// The first double tap zooms to the maximum scale and the second goes back to the minimum,
		// each within 0.01.
		doubleTap(page);
		assertEquals(page.getMaximumScale(), page.getScale(), 0.01f);
		doubleTap(page);
		assertEquals(page.getMinimumScale(), page.getScale(), 0.01f);
	}

	@Test
	public void previousAndNextEpisodeStopAtTheEnds() {
		CartoonDetailActivity a = detail(101);
		// Row 1 is the second chapter, so the first up press must land on chapter 1.
		ImagePlayActivity r = reader(a, 1).get();
		r.findViewById(R.id.up_btn).performClick(); // from the opened episode, not the first
		waitFor(() -> text(r, R.id.top_title).equals("星海漫游-第1话"));
		r.findViewById(R.id.up_btn).performClick();
		// On the first chapter, up leaves the chapter as it is and only shows the
		// no-previous-chapter toast.
		assertEquals("没有上一话咯！", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.next_btn).performClick();
		waitFor(() -> text(r, R.id.top_title).equals("星海漫游-第2话"));
		r.findViewById(R.id.next_btn).performClick();
		// Chapter 3 must open at its first page, "1/3", and not keep the page index of the chapter
		// before it.
		waitFor(() -> text(r, R.id.top_title).equals("星海漫游-第3话") && text(r, R.id.page_num_tv).equals("1/3"));
		r.findViewById(R.id.next_btn).performClick();
		// On the last chapter, next only shows the no-next-chapter toast.
		assertEquals("没有下一话咯！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void episodeGridOpensThePickedEpisode() {
		ImagePlayActivity r = reader(detail(101), 0).get();
		// The top-right button opens a popup whose content is a grid with one cell per chapter.
		r.findViewById(R.id.top_btn_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView();
		assertEquals(3, grid.getAdapter().getCount());
		// Picking cell 1 closes the popup and loads chapter 2, which has four pages.
		grid.performItemClick(null, 1, 0);
		assertFalse(popup.isShowing());
		waitFor(() -> text(r, R.id.page_num_tv).equals("1/4"));
		assertEquals("星海漫游-第2话", text(r, R.id.top_title));
		// Next then moves on from the picked chapter, to chapter 3.
		r.findViewById(R.id.next_btn).performClick();
		waitFor(() -> text(r, R.id.top_title).equals("星海漫游-第3话"));
	}

	@Test
	public void bookmarkSavesThisPageOnTheServer() throws Exception {
		// Row 1 is chapter 1102; moving to progress 3 puts the bookmark on its fourth and last
		// page.
		ImagePlayActivity r = reader(detail(101), 1).get();
		SeekBar seek = (SeekBar) r.findViewById(R.id.play_progress_sb);
		seek.setProgress(3);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		r.findViewById(R.id.mark_btn).performClick();
		waitFor(() -> "已添加书签".equals(ShadowToast.getTextOfLatestToast()));
		// The bookmark list for comic 101 is read back from the server, and its first entry must
		// carry source 1, chapter 1102 and page index 3.
		JSONObject mark = body("/comic/sign/", "cid=101").getJSONArray("list").getJSONObject(0);
		assertEquals(1, mark.getInt("sid"));
		assertEquals(1102, mark.getInt("eid"));
		assertEquals(3, mark.getInt("picIndex"));
	}

	@Test
	public void leavingReaderReturnsPageAndDetailSavesRecord() {
		CartoonDetailActivity a = detail(101);
		// Without a record, the read button offers to start reading.
		assertEquals("开始阅读", ((Button) a.findViewById(R.id.btn_comic_dir_read)).getText().toString());
		ImagePlayActivity r = reader(a, 1).get();
		SeekBar seek = (SeekBar) r.findViewById(R.id.play_progress_sb);
		seek.setProgress(2);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		// Back finishes the reader with RESULT_OK and returns the episode, including the page
		// index set by the seek bar (2).
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(r.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		Intent result = shadowOf(r).getResultIntent();
		ComicEpisodesEntity e = (ComicEpisodesEntity) result.getSerializableExtra("ComicEpisodesEntity");
		assertEquals(1102, e.getId());
		assertEquals(2, e.getPicIndex());

		// The result is handed back as the answer to the intent that started the reader. The
		// detail screen then marks only row 1 as read, switches the button to continue reading,
		// and the server record holds picIndex 2.
		shadowOf(a).receiveResult(readerIntent, Activity.RESULT_OK, result);
		waitFor(() -> row(a, 1).findViewById(R.id.record_iv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.record_iv).getVisibility());
		assertEquals("继续阅读", ((Button) a.findViewById(R.id.btn_comic_dir_read)).getText().toString());
		assertEquals(2, body("/comic/record/", "").optJSONArray("record").optJSONObject(0).optInt("picIndex"));
	}

	@Test
	public void recycledRowShowsPageCountAgainAfterWebSource() {
		// Rows of the web source hide the page count. The same view is passed back as convertView
		// after switching to source 3, so the adapter has to make the count visible again on a
		// reused row.
		CartoonDetailActivity a = detail(102);
		a.sourceGroup.findViewById(4).performClick();
		waitFor(() -> a.episodes.get(0).getId() == 2401);
		View recycled = row(a, 0);
		assertEquals(View.GONE, recycled.findViewById(R.id.total).getVisibility());
		a.sourceGroup.findViewById(3).performClick();
		recycled = a.episodeAdapter.getView(0, recycled, a.listView);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.total).getVisibility());
	}

	@Test
	public void downloadedChapterIsReadFromFilesOffline() throws Exception {
		DownloadUtility db = new DownloadUtility(RuntimeEnvironment.getApplication());
		// Writes three 30x40 PNG files and saves MediaEntity rows with ids 110101 to 110103, each
		// with zid 1101, the id of chapter 1. This makes chapter 1101 count as downloaded (status
		// 2) and shows its download icon.
		for (int i = 1; i <= 3; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), i + ".png");
			ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", f);
			MediaEntity m = new MediaEntity();
			m.setId(110100 + i);
			m.setZid(1101);
			m.setSavepath(f.getPath());
			db.getFastDb().save(m);
		}
		CartoonDetailActivity a = detail(101);
		waitFor(() -> a.episodes.get(0).getStatus() == 2);
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.down_status_iv).getVisibility());
		a.listView.performItemClick(null, 1, 0);
		// The reader is opened without waiting, and the count is checked at once: stored pages
		// must not need a request.
		ImagePlayActivity r = open(ImagePlayActivity.class);
		assertEquals(3, count(r)); // at once, with no request
		assertEquals(30, firstPage(r).getDrawable().getIntrinsicWidth()); // the stored file
	}

	@Test
	public void infoViewStartsOrContinuesReading() {
		CartoonDetailActivity a = detail(101);
		Button read = (Button) a.findViewById(R.id.btn_comic_dir_read);
		assertEquals("开始阅读", read.getText().toString());
		// With no record, the read button opens the first chapter, 1101.
		read.performClick();
		nextStarted(ImagePlayActivity.class);
		assertEquals(1101, opened().getId());

		// After a record for source 2, chapter 1202, page 1, a new detail screen checks source 2
		// and opens that chapter at page index 1.
		post("/comic/record/save/", "cid=101&sid=2&eid=1202&picIndex=1");
		CartoonDetailActivity b = detail(101);
		assertTrue(((RadioButton) b.sourceGroup.findViewById(2)).isChecked());
		Button again = (Button) b.findViewById(R.id.btn_comic_dir_read);
		assertEquals("继续阅读", again.getText().toString());
		again.performClick();
		nextStarted(ImagePlayActivity.class);
		assertEquals(1202, opened().getId());
		assertEquals(1, opened().getPicIndex());
	}

	@Test
	public void infoViewFavouriteIsReportedToCaller() throws Exception {
		CartoonDetailActivity a = detail(101);
		// Leaving without a change in favourites reports RESULT_CANCELED.
		a.findViewById(R.id.top_btn_left).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

		CartoonDetailActivity b = detail(101);
		assertEquals("星海漫游", text(b, R.id.detailTitle));
		assertEquals("林岚", text(b, R.id.detailAuthor));
		Button fav = (Button) b.findViewById(R.id.detailFav);
		assertEquals("添加收藏", fav.getText().toString());
		// Favouriting changes the button text, shows the success toast and stores comic 101 in the
		// server's subscription list; back then reports RESULT_OK.
		fav.performClick();
		waitFor(() -> fav.getText().toString().equals("已收藏"));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(101, body("/comic/subscribe/", "").getJSONArray("record").getJSONObject(0).getInt("cid"));
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
	}

	@Test
	public void infoViewDescriptionExpandsAndCollapses() {
		CartoonDetailActivity a = detail(101);
		TextView desc = (TextView) a.findViewById(R.id.comic_detail_info_Desc);
		assertEquals("少女林夕驾驶旧飞船离开故乡，在星海间寻找失踪的父亲。", desc.getText().toString());
		// The description is collapsed to 2 lines, expands to 100 lines on a click of its layout,
		// and collapses again on the next click.
		assertEquals(2, desc.getMaxLines());
		a.findViewById(R.id.layout_comic_detail_info_Desc).performClick();
		assertEquals(100, desc.getMaxLines());
		a.findViewById(R.id.layout_comic_detail_info_Desc).performClick();
		assertEquals(2, desc.getMaxLines());
	}

	@Test
	public void rotateSwitchesToListModeWhereCounterFollows() throws Exception {
		ActivityController<ImagePlayActivity> c = reader(detail(101), 0);
		ImagePlayActivity r = c.get();
		// the system applies the manifest's screenOrientation, which Robolectric leaves to us
		r.setRequestedOrientation(r.getPackageManager().getActivityInfo(r.getComponentName(), 0).screenOrientation);
		r.findViewById(R.id.toggle_screen_btn).performClick();
		// The toggle button requests landscape; the qualifier change and configurationChange then
		// recreate the layout, in which R.id.imagepager is a ListView.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, r.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		ListView list = (ListView) r.findViewById(R.id.imagepager);
		assertEquals(3, list.getAdapter().getCount());
		SeekBar seek = (SeekBar) r.findViewById(R.id.play_progress_sb);
		// In list mode, seek progress 1 still gives "2/3".
		seek.setProgress(1);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals("2/3", text(r, R.id.page_num_tv));
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// A scroll with first visible item 2, one item visible and 3 items in all, followed by
		// idle, moves the counter to "3/3".
		scroll.onScroll(list, 2, 1, 3);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("3/3", text(r, R.id.page_num_tv));
		// Toggling again requests portrait.
		r.findViewById(R.id.toggle_screen_btn).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, r.getRequestedOrientation());
	}

	@Test
	public void brightnessIsAppliedAndSaved() {
		CartoonDetailActivity a = detail(101);
		ImagePlayActivity r = reader(a, 0).get();
		r.findViewById(R.id.light_btn).performClick();
		assertEquals(View.VISIBLE, r.findViewById(R.id.light_ll).getVisibility());
		SeekBar light = (SeekBar) r.findViewById(R.id.light_progress_sb);
		// Progress 51 on a 0 to 255 scale gives a window brightness of 51 / 255 = 0.2.
		light.setProgress(51);
		shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
		assertEquals(0.2f, r.getWindow().getAttributes().screenBrightness, 0.001f);
		// A second reader opens with the saved progress, 51.
		ImagePlayActivity next = reader(a, 1).get();
		assertEquals(51, ((SeekBar) next.findViewById(R.id.light_progress_sb)).getProgress());
	}

	@Test
	public void readingGuideShowsOnceAndATapClosesIt() {
		CartoonDetailActivity a = detail(101);
		// The guide is shown when the reader's window first gains focus, and a tap on its
		// background closes it.
		reader(a, 0).windowFocusChanged(true);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.logo_bg).performClick();
		assertFalse(guide.isShowing());
		pause();
		reader(a, 1).windowFocusChanged(true);
		// ProgressDialogs are left out of the count, so exactly one guide dialog must have been
		// shown across both readers.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
	}

	@Test
	public void readerOpenedWithoutAnEpisodeListReturnsItsEpisodeOnBack() {
		// A reader opened with a single episode and no chapter list must still return that episode
		// with RESULT_OK on back.
		ComicEpisodesEntity e = new ComicEpisodesEntity();
		e.setId(1101);
		Bundle b = new Bundle();
		b.putSerializable("ComicEpisodesEntity", e);
		ImagePlayActivity r = open(ImagePlayActivity.class, b);
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals(1101, ((ComicEpisodesEntity) shadowOf(r).getResultIntent().getSerializableExtra("ComicEpisodesEntity")).getId());
	}

	@Test
	public void bottomRefreshReloadsAPageThatFailedToLoad() {
		String url = "http://api.comicapp.example/web/none/";
		((MainApplication) RuntimeEnvironment.getApplication()).redirectWeb("", url, false, false, true, null);
		WebActivity w = open(WebActivity.class);
		android.webkit.WebView view = w.findViewById(R.id.webview);
		android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
		// Plays a failed load through the web client (start, error -2, finish). The refresh button
		// must then reload the page exactly once.
		client.onPageStarted(view, url, null);
		client.onReceivedError(view, -2, "offline", url);
		client.onPageFinished(view, url);
		w.findViewById(R.id.page_refresh).performClick();
		assertEquals(1, shadowOf(view).getReloadInvocations());
	}

	@Test
	public void swipePastTheLastPageOpensTheNextEpisode() {
		// With a record at page index 2, the reader opens on the last page, "3/3". A drag of -200
		// there must load the next chapter.
		post("/comic/record/save/", "cid=101&sid=1&eid=1101&picIndex=2");
		ImagePlayActivity r = reader(detail(101), 0).get();
		assertEquals("3/3", text(r, R.id.page_num_tv));
		frames(r.findViewById(R.id.imagepager), 500);
		swipe(r.findViewById(R.id.imagepager), -200);
		waitFor(() -> text(r, R.id.top_title).equals("星海漫游-第2话"));
	}
}
