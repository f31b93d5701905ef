/*
 * Robolectric tests for the follow feed, a comic's update stream, the comic profile, the discovery
 * menu, keyword search and category browsing. Each test seeds server state with post, builds or
 * opens the screen, and waits with waitFor for its asynchronous load to land in the activity's
 * fields. It then clicks rows and buttons and checks what was launched through startedWith and
 * nextStarted, or checks what the server now returns. List positions are one more than entity
 * indexes wherever a header row sits at position 0.
 */
package com.garridex.cartoon.activity;

import static com.garridex.cartoon.ScreenTestSupport.nextStarted;
import static com.garridex.cartoon.ScreenTestSupport.open;
import static com.garridex.cartoon.ScreenTestSupport.pause;
import static com.garridex.cartoon.ScreenTestSupport.post;
import static com.garridex.cartoon.ScreenTestSupport.pull;
import static com.garridex.cartoon.ScreenTestSupport.startedWith;
import static com.garridex.cartoon.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.ScreenTestSupport;
import com.garridex.cartoon.activity.common.ImagePlayActivity;
import com.garridex.cartoon.activity.common.WebActivity;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicCateEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicMitaEntity;
import com.garridex.cartoon.model.entity.ComicMitaListEntity;
import com.garridex.cartoon.model.entity.ComicTermsEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 咪Ta feed, a comic's update stream, the comic profile, discovery, search and categories. */
@RunWith(RobolectricTestRunner.class)
public class MitaDiscoveryScreensTest {

	/**
	 * Declared as a JUnit rule so it wraps every test in this class; the static helpers imported
	 * from the same class are used alongside it.
	 */
	@Rule
	public final ScreenTestSupport state = new ScreenTestSupport();

	private MainApplication app;

	@Before
	public void setUp() {
		// Cast to MainApplication because the stream test reads the reader's hand-off through
		// getBundle rather than through intent extras.
		app = (MainApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void feedShowsFollowsWithBadgeReloadsOnResumeAndUnfollowsOnLongPress() {
		// Follow 101 first and then 103, so 103 is the newer follow and is expected at index 0.
		post("/comic/subscribe/update/", "cid=101&act=set");
		post("/comic/subscribe/update/", "cid=103&act=set");
		post("/comic/record/save/", "cid=101&sid=1&eid=1103&picIndex=0"); // 101 read to its newest episode
		// setup() runs create, start and resume, so the first page request is already in flight
		// when the controller returns.
		ActivityController<NewsMitaActivity> c = Robolectric.buildActivity(NewsMitaActivity.class).setup();
		NewsMitaActivity a = c.get();
		waitFor(() -> a.entities.size() == 2);
		assertEquals(103, a.entities.get(0).getCid()); // newest follow first
		// 103 has no reading record, so it shows the "N" badge; 101 was read up to episode 1103,
		// so its badge is hidden.
		assertEquals("N", badge(a, 0).getText().toString());
		assertEquals(View.VISIBLE, badge(a, 0).getVisibility());
		assertEquals(View.GONE, badge(a, 1).getVisibility());

		post("/comic/subscribe/update/", "cid=104&act=set");
		// The pause and resume must trigger a fresh page-1 load that picks up the follow of 104
		// made while the screen was open.
		c.pause().resume();
		waitFor(() -> a.entities.size() >= 3);
		assertEquals(3, a.entities.size()); // page 1 again, not appended to the old rows

		// With the header at position 0 and the rows now ordered 104, 103, 101, list position 2 is
		// entity index 1, which is 103.
		a.listView.performItemClick(a.listView, 2, 0); // the second row, under the header
		assertEquals(103, startedWith(MitaActivity.class).getInt("cid"));
		// Tapping the cover opens the profile rather than the stream; row 0 is 104, the newest
		// follow.
		row(a, 0).findViewById(R.id.cartoon_icon_iv).performClick();
		assertEquals(104, startedWith(MitaDetailActivity.class).getInt("cid"));
		a.findViewById(R.id.top_btn_right).performClick();
		nextStarted(HistoryActivity.class);

		ComicMitaEntity second = a.entities.get(1);
		// getChildAt counts only the visible children, so the list position is shifted by the
		// first visible one to reach the on-screen view.
		a.listView.getChildAt(2 - a.listView.getFirstVisiblePosition()).performLongClick(); // the second row
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(0); // 删除当前项
		waitFor(() -> a.entities.size() == 2);
		assertFalse(a.entities.contains(second));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		// The server's feed no longer lists 103, so the unfollow was sent to the server as well as
		// removed from the local list.
		assertFalse(post("/comicmita/", "page=1&limit=20").contains("\"cid\":103"));
	}

	@Test
	public void emptyFeedSurvivesASecondResumeAndItsImageSwitchesToDiscovery() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityController<NewsMitaActivity> c = Robolectric.buildActivity(NewsMitaActivity.class);
		// The parent has to be set before setup(), because the empty view's image switches tabs
		// through the hosting MainActivity.
		shadowOf(c.get()).setParent(main);
		NewsMitaActivity a = c.setup().get();
		waitFor(() -> a.emptyView.getParent() != null);
		int[] replies = { 0 };
		// By the time the observer is added the empty view is already attached, so the adapter's
		// change count is the only sign that the second reply has arrived.
		a.adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				replies[0]++;
			}
		});
		c.pause().resume(); // a second empty page used to add the empty view twice
		waitFor(() -> replies[0] > 0);
		// The empty view is still under the root after the second empty page, so the second load
		// did not attach it again.
		assertEquals(a.findViewById(R.id.root), a.emptyView.getParent());
		a.emptyView.findViewById(R.id.addimage).performClick();
		// Tapping the image moves the host's tab host to tab "2", the discovery tab.
		assertEquals("2", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void streamListsUpdatesAndOpensReaderOrWebByType() {
		Bundle b = new Bundle();
		b.putInt("cid", 101);
		MitaActivity a = open(MitaActivity.class, b);
		assertEquals("咪Ta", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
		waitFor(() -> a.entities.size() == 2);
		ListView list = a.refreshList.getRefreshableView();
		ComicMitaListEntity tieba = a.entities.get(0), update = a.entities.get(1);
		assertEquals(3, tieba.getType());
		assertEquals(1, update.getType());

		// Position 2 is entity index 1, the type 1 update; it opens the reader at episode 1103.
		list.performItemClick(list, 2, 0); // type 1: the reader at that episode
		nextStarted(ImagePlayActivity.class);
		// The reader gets the episode and the comic as serializables in the application's shared
		// bundle, not through the intent.
		assertEquals(1103, ((ComicEpisodesEntity) app.getBundle().getSerializable("ComicEpisodesEntity")).getId());
		assertEquals("星海漫游", ((CaricatureEntity) app.getBundle().getSerializable("CaricatureEntity")).getTitle());

		// Position 1 is the type 3 entry, which passes both its url and its js to WebActivity.
		list.performItemClick(list, 1, 0); // type 3: the web page with its script
		Bundle web = startedWith(WebActivity.class);
		assertEquals(tieba.getUrl(), web.getString("url"));
		assertEquals(tieba.getJs(), web.getString("js"));

		// an entry of a type this version does not know yet gets a row
		a.entities.addAll(com.garridex.cartoon.model.ComicApi.parseMitaListEntities("[{\"type\":5,\"cid\":101,\"title\":\"新栏目\"}]"));
		// The adapter index here has no header offset: index 2 is the entry just added, and a type
		// 5 entry still renders its title.
		assertEquals("新栏目", ((TextView) a.adapter.getView(2, null, list).findViewById(R.id.newstitle_tv)).getText().toString());
	}

	@Test
	public void streamGivesBackThePageThatFailedToLoad() {
		Bundle b = new Bundle();
		b.putInt("cid", 101);
		MitaActivity a = open(MitaActivity.class, b);
		// Once page 1 has been applied, page holds 2, the number of the next page to request.
		waitFor(() -> a.entities.size() == 2 && a.page == 2);
		pause();
		System.setProperty("http.proxyPort", "1"); // the network is down
		((PullToRefreshBase.OnLastItemVisibleListener) ReflectionHelpers.getField(a.refreshList, "lastItemListener")).onLastItemVisible();
		// The failed load is reported with a toast instead of being retried.
		waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		// The page counter is not advanced on failure, so page 2 is requested again on the next
		// scroll to the end.
		assertEquals(2, a.page); // page 3 is asked for again next time
	}

	@Test
	public void profileFollowsFlipsButtonSharesAndOpensRelatedEntries() {
		Bundle b = new Bundle();
		b.putInt("cid", 101);
		MitaDetailActivity a = open(MitaDetailActivity.class, b);
		TextView title = a.findViewById(R.id.detailTitle);
		// The title appears only after the profile request returns, so the later assertions wait
		// on it.
		waitFor(() -> "星海漫游".equals(title.getText().toString()));
		assertEquals("林岚", ((TextView) a.findViewById(R.id.detailAuthor)).getText().toString());
		assertEquals("5200", ((Button) a.findViewById(R.id.detailFavNum)).getText().toString());
		Button sub = a.findViewById(R.id.detailSubBtn);
		assertEquals("关注", sub.getText().toString());
		// Each click toggles the follow on the server; the button label changes only after the
		// reply arrives, hence the waits.
		sub.performClick();
		waitFor(() -> "已关注".equals(sub.getText().toString()));
		assertTrue(post("/comic/subscribe/", "page=1").contains("\"cid\":101"));
		sub.performClick();
		waitFor(() -> "关注".equals(sub.getText().toString()));
		assertFalse(post("/comic/subscribe/", "page=1").contains("\"cid\":101"));

		a.findViewById(R.id.share_qq_iv).performClick();
		// Sharing goes through a system chooser that wraps a send intent, and the shared text
		// names the comic, links the share page for cid 101 and includes its cover image.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("我在看《星海漫游》") && text.contains("/web/share/101/") && text.contains("/img/cover/101.png"));

		AdapterView<?> grid = a.findViewById(R.id.gridview);
		int tieba = -1, other = -1;
		// The grid's order is not assumed; the loop finds the first term of type 3 and the term
		// for comic 102 by scanning every item.
		for (int i = 0; i < grid.getCount(); i++) {
			ComicTermsEntity t = (ComicTermsEntity) grid.getItemAtPosition(i);
			if (t.getType() == 3) tieba = i;
			if (t.getCid() == 102) other = i;
		}
		// A type 3 term opens the stream for this comic, passing the type along with the cid.
		grid.performItemClick(grid, tieba, 0);
		Bundle stream = startedWith(MitaActivity.class);
		assertEquals(101, stream.getInt("cid"));
		assertEquals(3, stream.getInt("type"));
		grid.performItemClick(grid, other, 0);
		// A term for another comic opens that comic's detail page instead of its profile.
		assertEquals(102, startedWith(CartoonDetailActivity.class).getInt("cid"));
	}

	@Test
	public void profileWithoutShareTextSaysShareFailed() {
		Bundle b = new Bundle();
		b.putInt("cid", 104);
		MitaDetailActivity a = open(MitaDetailActivity.class, b);
		waitFor(() -> "猫咪日记".equals(((TextView) a.findViewById(R.id.detailTitle)).getText().toString()));
		a.findViewById(R.id.share_weixin_iv).performClick();
		// Comic 104 has no share text, so nothing is launched and a toast explains why.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("分享失败,没有分享内容！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadingBoxCancelledWithBackShowsAgainForTheNextRequest() {
		Bundle b = new Bundle();
		b.putInt("cid", 101);
		MitaDetailActivity a = open(MitaDetailActivity.class, b);
		Button sub = a.findViewById(R.id.detailSubBtn);
		waitFor(() -> "关注".equals(sub.getText().toString()));
		pause();
		sub.performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Cancelling only closes the box: the follow request still completes and flips the button.
		loading.cancel(); // back while the follow is sent
		waitFor(() -> "已关注".equals(sub.getText().toString()));
		pause();
		sub.performClick();
		// The next request shows a new loading box rather than reusing the cancelled one.
		assertTrue(ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void discoveryRowsOpenSearchCategoryModeOrWeb() {
		FoundActivity a = Robolectric.buildActivity(FoundActivity.class).setup().get();
		// Discovery lists six terms; their positions are used directly below.
		waitFor(() -> a.terms.size() == 6);
		ListView list = a.findViewById(R.id.menu_lv);
		list.performItemClick(list, 0, 0); // 搜索
		assertNull(startedWith(SearchActivity.class));
		list.performItemClick(list, 2, 0); // 看动画
		// A category row reaches SearchActivity with type 2 and a ComicCateEntity built from the
		// term's name and sort field.
		Bundle cate = startedWith(SearchActivity.class);
		assertEquals(2, cate.getInt("type"));
		ComicCateEntity e = (ComicCateEntity) cate.getSerializable("ComicCateEntity");
		assertEquals("看动画", e.getName());
		assertEquals("order", e.getField());
		list.performItemClick(list, 5, 0); // 漫画官网, a type-100 term
		assertEquals("http://api.comicapp.example/web/site/", startedWith(WebActivity.class).getString("url"));
		// Nothing is started for a comic term; the check is made on the application's shadow, so a
		// launch from either context would be caught.
		list.performItemClick(list, 3, 0); // a comic term opens nothing
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void discoveryOnAShortScreenScrollsWithEachRowInItsOwnLayout() {
		// Limiting the height to 240dp makes the six rows overflow, so the list has to scroll
		// before the later rows are laid out.
		RuntimeEnvironment.setQualifiers("+h240dp");
		FoundActivity a = Robolectric.buildActivity(FoundActivity.class).setup().get();
		waitFor(() -> a.terms.size() == 6);
		ListView list = a.findViewById(R.id.menu_lv);
		int last = list.getLastVisiblePosition();
		list.scrollListBy(list.getChildAt(0).getHeight() + 10); // the search box scrolls off, a new row comes in
		assertTrue(list.getLastVisiblePosition() > last);
		// The row that scrolled in has its own separator view, so each row is inflated from its
		// own layout rather than drawn as one long view.
		assertTrue(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.line) != null);
	}

	@Test
	public void searchByKeywordKeepsHistoryAndOpensProfile() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View history = a.findViewById(R.id.searchHistory_rl);
		Button search = a.findViewById(R.id.search_btn);
		// The right-hand top button is hidden in plain search; in category mode it opens the
		// category picker.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.top_btn_right).getVisibility());
		search.performClick();
		// An empty keyword is rejected with a toast and no request is sent.
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());

		a.searchEdit.setText("星海");
		search.performClick();
		waitFor(() -> a.results.size() == 1);
		assertEquals("星海漫游", a.results.get(0).getTitle());
		a.searchEdit.setText("");
		// Clearing the box reveals the history panel, which now holds the one word searched so
		// far.
		assertEquals(View.VISIBLE, history.getVisibility());
		ListView words = a.findViewById(R.id.history_list);
		assertEquals(1, words.getCount());
		words.performItemClick(words, 0, 0);
		// Tapping a history word copies it back into the search box.
		assertEquals("星海", a.searchEdit.getText().toString());

		ListView list = a.refreshList.getRefreshableView();
		// Position 1 is the first result under the header, comic 101, and it opens the profile.
		list.performItemClick(list, 1, 0);
		assertEquals(101, startedWith(MitaDetailActivity.class).getInt("cid"));

		a.findViewById(R.id.clear_btn).performClick();
		assertEquals(View.GONE, history.getVisibility());
		a.searchEdit.setText("x");
		// Typing text keeps the panel hidden, and clearing the history hides it as well.
		assertEquals(View.GONE, history.getVisibility());
	}

	@Test
	public void searchHistoryKeepsTheEightNewestFirstWithoutRepeats() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Ten searches over nine distinct words, with w9 searched twice: w9 is kept once at the
		// top, only the eight newest (w9 down to w2) remain, and w1 is dropped.
		for (String w : new String[] { "w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8", "w9", "w9" }) {
			a.searchEdit.setText(w);
			a.findViewById(R.id.search_btn).performClick();
		}
		pause();
		a.searchEdit.setText("");
		ListView words = a.findViewById(R.id.history_list);
		assertEquals(8, words.getCount());
		assertEquals("w9", words.getItemAtPosition(0));
		assertEquals("w2", words.getItemAtPosition(7));
	}

	@Test
	public void categoryTheServerRefusesStopsLoadingAndRefreshing() {
		Bundle b = new Bundle();
		ComicCateEntity odd = new ComicCateEntity();
		odd.setName("看漫画");
		odd.setField("order");
		odd.setParam(5); // a sort the server does not know
		b.putSerializable("ComicCateEntity", odd);
		SearchActivity a = open(SearchActivity.class, b);
		// The rejected sort leaves no results, and the list falls back to the activity's empty
		// view.
		waitFor(() -> a.refreshList.getRefreshableView().getEmptyView() == a.emptyView);
		pull(a.refreshList);
		assertTrue(a.refreshList.isRefreshing());
		// After the refused reply the pull-to-refresh must finish instead of spinning forever.
		waitFor(() -> !a.refreshList.isRefreshing());
	}

	@Test
	public void categoryModeListsTheCategoryAndPicksAnother() {
		Bundle b = new Bundle();
		ComicCateEntity hot = new ComicCateEntity();
		hot.setName("看漫画");
		hot.setField("order");
		b.putSerializable("ComicCateEntity", hot);
		b.putInt("type", 1);
		SearchActivity a = open(SearchActivity.class, b);
		assertEquals("看漫画", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
		// Category mode hides the search box and uses the category name as the title.
		assertEquals(View.GONE, a.findViewById(R.id.search_item).getVisibility());
		waitFor(() -> a.results.size() == 3); // type 1 comics by hits
		assertEquals(101, a.results.get(0).getId());
		assertEquals(104, a.results.get(2).getId());

		a.findViewById(R.id.top_btn_right).performClick(); // 分类
		CategoryActivity cats = open(CategoryActivity.class);
		waitFor(() -> cats.categories.size() == 5);
		ListView list = ((PullToRefreshListView) cats.findViewById(R.id.list)).getRefreshableView();
		list.performItemClick(list, 3, 0); // 冒险, under the header
		// Picking a category closes the picker and starts a new category search of type 1 for the
		// chosen entry.
		assertTrue(cats.isFinishing());
		Bundle pick = startedWith(SearchActivity.class);
		assertEquals(1, pick.getInt("type"));
		assertEquals("冒险", ((ComicCateEntity) pick.getSerializable("ComicCateEntity")).getName());
		SearchActivity picked = Robolectric.buildActivity(SearchActivity.class).setup().get();
		waitFor(() -> picked.results.size() == 2); // 星海漫游 and 猫咪日记
	}

	// ------------------------------------------------------------------ helpers

	/** A row of the 咪Ta list as the adapter draws it. */
	private static View row(NewsMitaActivity a, int index) {
		// A null convertView makes the adapter inflate a fresh row, so the result does not depend
		// on which rows the list has recycled.
		return a.adapter.getView(index, null, a.listView);
	}

	private static TextView badge(NewsMitaActivity a, int index) {
		ImageView cover = row(a, index).findViewById(R.id.cartoon_icon_iv);
		// The badge is taken as the second child of the cover's parent, so this helper depends on
		// that layout order.
		return (TextView) ((ViewGroup) cover.getParent()).getChildAt(1);
	}
}
