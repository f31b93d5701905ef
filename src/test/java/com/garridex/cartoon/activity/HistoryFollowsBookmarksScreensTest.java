/*
 * Robolectric tests that drive the reading-history, follows, bookmark and collect screens. Each
 * test seeds the server through post calls to the record, subscribe and sign endpoints, builds the
 * screen, waits for its list to fill, then clicks, long-presses or pulls. The assertions cover the
 * rows, dialogs and toasts, and the Bundle the app hands to the next screen. Results from child
 * screens are fed back with receiveResult so the parent's reload path runs. The refusal tests wrap
 * actions in ScreenTestSupport.refused and expect spinners and the loading dialog to end while
 * rows already shown stay.
 */
package com.garridex.cartoon.activity;

import static com.garridex.cartoon.ScreenTestSupport.confirm;
import static com.garridex.cartoon.ScreenTestSupport.idle;
import static com.garridex.cartoon.ScreenTestSupport.longPress;
import static com.garridex.cartoon.ScreenTestSupport.nextStarted;
import static com.garridex.cartoon.ScreenTestSupport.open;
import static com.garridex.cartoon.ScreenTestSupport.post;
import static com.garridex.cartoon.ScreenTestSupport.pull;
import static com.garridex.cartoon.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.ScreenTestSupport;
import com.garridex.cartoon.activity.common.ImagePlayActivity;
import com.garridex.cartoon.activity.common.WebActivity;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Reading history, follows (我的关注), bookmarks by comic and of one comic, and CollectActivity. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFollowsBookmarksScreensTest {

	/**
	 * Applied as a JUnit rule around every test; the static helpers imported from the same class
	 * are used throughout.
	 */
	@Rule
	public final ScreenTestSupport state = new ScreenTestSupport();

	private MainApplication app;

	@Before
	public void setUp() {
		// Cast to MainApplication because the screens hand their arguments to the next screen
		// through its getBundle, which the assertions read instead of intent extras.
		app = (MainApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void historyListsNewestFirstAndPagesWithoutRepeating() {
		// Two records in different comics; cid 104 is saved last, so a newest-first list shows it
		// at listView position 1, which is records index 0.
		post("/comic/record/save/", "cid=101&sid=1&eid=1102&picIndex=2");
		post("/comic/record/save/", "cid=104&sid=6&eid=4601&picIndex=0");
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		waitFor(() -> a.records.size() == 2);
		assertEquals("猫咪日记", ((ComicRecordEntity) a.listView.getItemAtPosition(1)).getComicArr().getTitle());
		TextView footer = (TextView) a.pullList.getFootLinearLayout().findViewById(R.id.ptr_footer_text);
		// The footer reads this text only after the request for page 2 came back empty, which
		// leaves page at 2 and the two rows unduplicated.
		waitFor(() -> "没有数据啦".equals(footer.getText().toString())); // the last row showed: page 2 was empty
		assertEquals(2, a.page);
		assertEquals(2, a.records.size());
		post("/comic/record/save/", "cid=102&sid=3&eid=2301&picIndex=0");
		// A pull reloads from page 1 and replaces the rows, so three records show rather than 2 +
		// 3 = 5, with the just-saved cid 102 first.
		pull(a.pullList);
		waitFor(() -> a.records.size() >= 3 && "没有数据啦".equals(footer.getText().toString()));
		assertEquals(3, a.records.size()); // page 1 again, in place of the old rows
		assertEquals(102, ((ComicRecordEntity) a.records.get(0)).getCid());

		a.records.add(new ComicRecordEntity()); // a record whose comic is missing, on a recycled row
		// getView(0) builds a row for a record with a comic, and that row is then passed back as
		// convertView for the comic-less record at index 3. The asserts require the adapter to
		// reset the name and hide the update label, not keep position 0's values.
		View row = a.adapter.getView(3, a.adapter.getView(0, null, a.listView), a.listView);
		assertEquals("", ((TextView) row.findViewById(R.id.cartoon_name_tv)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.cartoon_update_str).getVisibility());
	}

	@Test
	public void historyOpensAComicRecordInTheReaderAtItsPageAndSavesWhereTheReaderStopped() {
		post("/comic/record/save/", "cid=101&sid=1&eid=1102&picIndex=2");
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		waitFor(() -> a.records.size() == 1);
		// Position 1 maps to records index 0. The reader's Bundle must carry episode 1102 at
		// picIndex 2 with its 4 pages, the source's 3 episodes and the comic.
		a.listView.performItemClick(a.listView, 1, 0);
		Intent reader = nextStarted(ImagePlayActivity.class);
		Bundle b = app.getBundle();
		ComicEpisodesEntity e = (ComicEpisodesEntity) b.getSerializable("ComicEpisodesEntity");
		assertEquals(1102, e.getId());
		assertEquals(2, e.getPicIndex());
		assertEquals(4, e.getMedias().size());
		assertEquals(3, ((ArrayList<?>) b.getSerializable("ComicEpisodesEntities")).size());
		assertEquals("星海漫游", ((CaricatureEntity) b.getSerializable("CaricatureEntity")).getTitle());

		// episodes index 2 is the third episode, eid 1103, and picIndex 1 is its second page
		// because the index is 0-based. Returning this Bundle with RESULT_OK must make the screen
		// save the record and reload, so the stored record ends with eid 1103 and picIndex 1.
		ComicEpisodesEntity next = a.episodes.get(2); // the reader went on to 第3话, page 2
		next.setPicIndex(1);
		b.putSerializable("ComicEpisodesEntity", next);
		shadowOf(a).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtras(b));
		waitFor(() -> a.records.size() == 1 && ((ComicRecordEntity) a.records.get(0)).getEid() == 1103);
		assertTrue(post("/comic/record/", "type=1").contains("\"picIndex\":1"));
	}

	@Test
	public void historyOpensAWebRecordInTheWebScreenWithItsScript() {
		// A record in source 4 opens in WebActivity instead of the reader, with a url built from
		// eid 2401 and a page script taken from that source.
		post("/comic/record/save/", "cid=102&sid=4&eid=2401&picIndex=0");
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		waitFor(() -> a.records.size() == 1);
		a.listView.performItemClick(a.listView, 1, 0);
		nextStarted(WebActivity.class);
		assertEquals("http://api.comicapp.example/web/read/2401/", app.getBundle().getString("url"));
		assertEquals("document.body.style.background='#fff8e0';", app.getBundle().getString("js"));
	}

	@Test
	public void historyDeletesOneRecordAndClearsAllAfterConfirming() {
		post("/comic/record/save/", "cid=101&sid=1&eid=1101&picIndex=0");
		post("/comic/record/save/", "cid=104&sid=6&eid=4601&picIndex=0");
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		waitFor(() -> a.records.size() == 2);
		// confirm hands back the dialog the long press raised, and the test expects the deletion
		// to go through. Position 1 is the newest record, cid 104, so only cid 101 remains.
		AlertDialog asked = confirm(() -> longPress(a.listView, 1));
		assertEquals("是否确认删除该条观看记录？", shadowOf(asked).getMessage().toString());
		waitFor(() -> a.records.size() == 1);
		assertEquals(101, ((ComicRecordEntity) a.records.get(0)).getCid());
		assertEquals("已删除阅读记录", ShadowToast.getTextOfLatestToast());
		// The top-right button clears the whole history after its own confirm; the server's record
		// list must then be empty.
		confirm(() -> a.findViewById(R.id.top_btn_right).performClick());
		waitFor(() -> a.records.isEmpty());
		assertTrue(post("/comic/record/", "type=1").contains("\"record\":[]"));
	}

	@Test
	public void followsListOpenAndUnfollowOneThenAllThenTheEmptyViewOpensSearch() {
		post("/comic/subscribe/update/", "cid=101&act=set");
		post("/comic/subscribe/update/", "cid=103&act=set");
		ActivityController<LikeActivity> c = Robolectric.buildActivity(LikeActivity.class).setup();
		LikeActivity a = c.get();
		// cid 103 was followed last and is listed first, so listView position 2 (entities index 1)
		// is cid 101 and position 1 is 机甲少年.
		waitFor(() -> a.entities.size() == 2);
		assertEquals("机甲少年", a.entities.get(0).getComicArr().getTitle());
		a.listView.performItemClick(a.listView, 2, 0);
		nextStarted(MitaDetailActivity.class);
		assertEquals(101, app.getBundle().getInt("cid"));

		AlertDialog asked = confirm(() -> longPress(a.listView, 1));
		assertEquals("确定取消关注《机甲少年》吗？", shadowOf(asked).getMessage().toString());
		waitFor(() -> a.entities.size() == 1);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		confirm(() -> a.findViewById(R.id.top_btn_right).performClick());
		waitFor(() -> a.entities.isEmpty());
		assertTrue(post("/comic/subscribe/", "").contains("\"record\":[]"));

		// Resuming reloads the follows; with none left, the empty view must be attached under the
		// root layout.
		c.pause().resume();
		waitFor(() -> a.emptyView.getParent() == a.findViewById(R.id.root));
		a.emptyView.findViewById(R.id.addimage).performClick();
		nextStarted(SearchActivity.class);
		c.pause().resume(); // back from search, still following nothing
		// DialogHelper keeps its progress dialog in a static field read by reflection. Non-null
		// right after resume means a reload started, and null afterwards means it ended.
		assertNotNull(ReflectionHelpers.getStaticField(DialogHelper.class, "progressDialog"));
		waitFor(() -> ReflectionHelpers.getStaticField(DialogHelper.class, "progressDialog") == null);
		assertEquals(a.findViewById(R.id.root), a.emptyView.getParent());
	}

	@Test
	public void followsComingBackAfterLoadingMoreShowFromTheFirstPage() {
		post("/comic/subscribe/update/", "cid=101&act=set");
		ActivityController<LikeActivity> c = Robolectric.buildActivity(LikeActivity.class).setup();
		LikeActivity a = c.get();
		// With one follow, showing the last row asks for page 2. The test waits for that reply to
		// end before resuming so the two loads don't overlap.
		waitFor(() -> a.entities.size() == 1 && a.page == 2); // the last row showed: page 2 asked for
		waitFor(() -> ReflectionHelpers.getStaticField(DialogHelper.class, "progressDialog") == null); // and answered
		// Resume reloads from page 1, so the single follow shows once instead of being appended
		// again.
		c.pause().resume();
		waitFor(() -> a.entities.size() == 1);

		pull(a.refreshList); // a pull-to-refresh also shows page 1 in place of the old rows
		assertTrue(a.refreshList.isRefreshing());
		waitFor(() -> !a.refreshList.isRefreshing());
		assertEquals(1, a.entities.size());
	}

	@Test
	public void bookmarksByComicOpenTheComicsListAndDeleteOneComicOrAll() {
		// id=0 creates new bookmarks. cid 101 is saved last, so it is listed first: position 1
		// opens its bookmark list, and the long press there deletes it, leaving 102.
		post("/comic/sign/save/", "cid=102&sid=3&eid=2301&picIndex=0&id=0");
		post("/comic/sign/save/", "cid=101&sid=1&eid=1102&picIndex=1&id=0");
		RecordActivity a = openRecords();
		waitFor(() -> a.items.size() == 2);
		assertEquals("书签", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
		a.listView.performItemClick(a.listView, 1, 0);
		nextStarted(BookMarkListActivity.class);
		assertEquals(101, ((CaricatureEntity) app.getBundle().getSerializable("CaricatureEntity")).getId());

		AlertDialog asked = confirm(() -> longPress(a.listView, 1));
		assertEquals("是否删除该条漫画书签？", shadowOf(asked).getMessage().toString());
		waitFor(() -> a.items.size() == 1);
		assertEquals(102, ((CaricatureEntity) a.items.get(0)).getId());
		confirm(() -> a.findViewById(R.id.top_btn_right).performClick());
		waitFor(() -> a.items.isEmpty());
		// cid=0 asks the sign endpoint for the per-comic list, which must now be empty.
		assertTrue(post("/comic/sign/", "cid=0").contains("\"list\":[]"));
	}

	/**
	 * Three bookmarks in two comics, two of them in cid 101. Position 1 is cid 104 (saved last),
	 * so position 2 is 星海漫游.
	 */
	@Test
	public void bookmarkListOpensTheReaderAtTheEpisodeDeletesAndReportsTheChangeBack() {
		post("/comic/sign/save/", "cid=101&sid=2&eid=1202&picIndex=1&id=0");
		post("/comic/sign/save/", "cid=101&sid=1&eid=1103&picIndex=0&id=0");
		post("/comic/sign/save/", "cid=104&sid=6&eid=4601&picIndex=0&id=0");
		RecordActivity records = openRecords();
		waitFor(() -> records.items.size() == 2);
		records.listView.performItemClick(records.listView, 2, 0); // 星海漫游
		Intent request = nextStarted(BookMarkListActivity.class);
		// The recorded intent is used to build the bookmark screen by hand, since the click only
		// records the start request.
		BookMarkListActivity a = Robolectric.buildActivity(BookMarkListActivity.class, request).setup().get();
		waitFor(() -> a.bookMarks.size() == 2);
		assertEquals("星海漫游", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
		// Bookmarks are newest first, so index 1 is eid 1202 at picIndex 1. Its label shows page
		// picIndex + 1 = 2.
		assertEquals("第2话 第2页", a.bookMarks.get(1).getName());

		a.listView.performItemClick(a.listView, 2, 0);
		nextStarted(ImagePlayActivity.class);
		assertEquals(1202, ((ComicEpisodesEntity) app.getBundle().getSerializable("ComicEpisodesEntity")).getId());
		// The reader receives the episodes of the bookmark's own source, sid 2, rather than those
		// of the other bookmark's source.
		assertEquals(2, ((ArrayList<?>) app.getBundle().getSerializable("ComicEpisodesEntities")).size()); // 源B's episodes

		// Position 1 is the newer bookmark, eid 1103, so 1202 remains.
		confirm(() -> longPress(a.listView, 1));
		waitFor(() -> a.bookMarks.size() == 1);
		assertEquals(1202, a.bookMarks.get(0).getEid());
		confirm(() -> a.findViewById(R.id.top_btn_right).performClick());
		waitFor(() -> a.bookMarks.isEmpty());
		// Back after deleting must finish with RESULT_OK. Passing that result to RecordActivity
		// makes it reload, and with no bookmarks left for 101, only cid 104 is listed.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		shadowOf(records).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		waitFor(() -> records.items.size() == 1); // reloaded: only 猫咪日记 keeps bookmarks
	}

	@Test
	public void bookmarkListLeftWithoutDeletingReportsNoChange() {
		// A single bookmark, left through the top-left button with nothing deleted, must finish
		// with RESULT_CANCELED so the parent skips its reload.
		post("/comic/sign/save/", "cid=101&sid=1&eid=1103&picIndex=0&id=0");
		RecordActivity records = openRecords();
		waitFor(() -> records.items.size() == 1);
		records.listView.performItemClick(records.listView, 1, 0);
		BookMarkListActivity a = Robolectric.buildActivity(BookMarkListActivity.class, nextStarted(BookMarkListActivity.class)).setup().get();
		waitFor(() -> a.bookMarks.size() == 1);
		a.findViewById(R.id.top_btn_left).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void collectShowsSubscriptionsAndHistoryInTwoTabsWithTheirActions() {
		post("/comic/subscribe/update/", "cid=101&act=set");
		post("/comic/record/save/", "cid=102&sid=3&eid=2302&picIndex=1");
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		waitFor(() -> a.subscribeEntities.size() == 1 && a.recordItems.size() == 1);
		// A follow row opens CartoonDetailActivity with the subscription entity itself rather than
		// just a cid.
		a.subscribeView.performItemClick(a.subscribeView, 1, 0);
		nextStarted(CartoonDetailActivity.class);
		assertEquals(101, ((ComicSubscribeEntity) app.getBundle().getSerializable("ComicSubscribeEntity")).getCid());

		// The second tab moves the pager to page 1 and hides the subscription list, so actions
		// below go to the history list.
		a.findViewById(R.id.tab_discover).performClick();
		assertEquals(1, a.viewPager.getCurrentItem());
		assertEquals(View.GONE, a.subscribeListView.getVisibility());
		a.recordView.performItemClick(a.recordView, 1, 0);
		nextStarted(ImagePlayActivity.class);
		assertEquals(2302, ((ComicEpisodesEntity) app.getBundle().getSerializable("ComicEpisodesEntity")).getId());
		confirm(() -> longPress(a.recordView, 1));
		waitFor(() -> a.recordItems.isEmpty());

		a.findViewById(R.id.tab_subscribe).performClick();
		assertEquals(0, a.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, a.subscribeListView.getVisibility());
		confirm(() -> longPress(a.subscribeView, 1));
		waitFor(() -> a.subscribeEntities.isEmpty());
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertTrue(post("/comic/subscribe/", "").contains("\"record\":[]"));

		// With no follows left, the empty view's add button opens search. The top-left button then
		// raises the feedback dialog, not a back action.
		a.subscribeEmptyView.findViewById(R.id.addimage).performClick();
		nextStarted(SearchActivity.class);
		a.findViewById(R.id.top_btn_left).performClick();
		assertEquals("意见反馈", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void collectReloadsSubscriptionsWhenTheComicScreenReportsAChange() {
		post("/comic/subscribe/update/", "cid=101&act=set");
		post("/comic/subscribe/update/", "cid=104&act=set");
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		waitFor(() -> a.subscribeEntities.size() == 2);
		a.subscribeView.performItemClick(a.subscribeView, 1, 0);
		Intent detail = nextStarted(CartoonDetailActivity.class);
		// The unfollow happens on the server as if done on the comic's screen. RESULT_OK must
		// trigger a reload that drops cid 104.
		post("/comic/subscribe/update/", "cid=104&act=del"); // unfollowed on the comic's screen
		shadowOf(a).receiveResult(detail, Activity.RESULT_OK, new Intent());
		waitFor(() -> a.subscribeEntities.size() == 1);
		// Lets the remaining posted work run, so the assert sees the list after all of it is done
		// rather than a list still being updated.
		idle();
		assertEquals(101, a.subscribeEntities.get(0).getCid());
	}

	@Test
	public void historyEndsItsSpinnerAndLoadingDialogWhenTheServerRefuses() throws Exception {
		post("/comic/record/save/", "cid=101&sid=1&eid=1102&picIndex=2");
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		waitFor(() -> a.records.size() == 1);
		ScreenTestSupport.pause();
		// While the server refuses, the reader request must still close the loading dialog and the
		// pull must stop refreshing. The existing row stays.
		ScreenTestSupport.refused(() -> {
			a.listView.performItemClick(a.listView, 1, 0);
			waitFor(() -> ReflectionHelpers.getStaticField(DialogHelper.class, "progressDialog") == null);
			pull(a.pullList);
			waitFor(() -> !a.pullList.isRefreshing());
		});
		assertEquals(1, a.records.size());
	}

	@Test
	public void collectEndsItsSpinnersAndLoadingDialogAndKeepsItsPagesWhenTheServerRefuses() throws Exception {
		post("/comic/subscribe/update/", "cid=101&act=set");
		post("/comic/record/save/", "cid=102&sid=3&eid=2302&picIndex=1");
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		waitFor(() -> a.subscribeEntities.size() == 1 && a.recordItems.size() == 1);
		ScreenTestSupport.pause();
		ScreenTestSupport.refused(() -> {
			pull(a.subscribeListView);
			waitFor(() -> !a.subscribeListView.isRefreshing());
			// The load-more listeners are invoked directly. After a refused request the page
			// counters must still read 1, so a failed request does not advance them.
			new SubscribeLoadMoreListener(a).onLastItemVisible();
			ScreenTestSupport.pause();
			assertEquals(1, a.subscribePage);
			a.findViewById(R.id.tab_discover).performClick();
			pull(a.recordListView);
			waitFor(() -> !a.recordListView.isRefreshing());
			new ReadRecordLoadMoreListener(a).onLastItemVisible();
			ScreenTestSupport.pause();
			assertEquals(1, a.recordPage);
			a.recordView.performItemClick(a.recordView, 1, 0);
			waitFor(() -> ReflectionHelpers.getStaticField(DialogHelper.class, "progressDialog") == null);
		});
		assertEquals(1, a.recordItems.size());
	}

	// ------------------------------------------------------------------ helpers

	private RecordActivity openRecords() {
		// Type 1 opens RecordActivity as the bookmark list; the menu test shows downloads use Type
		// 2.
		Bundle b = new Bundle();
		b.putInt("Type", 1);
		return open(RecordActivity.class, b);
	}
}
