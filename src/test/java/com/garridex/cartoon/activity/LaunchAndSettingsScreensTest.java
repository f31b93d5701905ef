/*
 * Robolectric tests for the launch screen, the first-run guide, the four main tabs, the "my" menu,
 * the settings rows, the QQ group list and the web screen. Settings rows are reached by adapter
 * index through the row, title and tap helpers: 0 push, 1 clear cache, 2 check update, 3 feedback,
 * 4 help, 5 rate, 6 QQ groups, 7 about. Several tests run against a test server and wait for its
 * replies before asserting on toasts, dialogs and the activity started next.
 */
package com.garridex.cartoon.activity;

import static com.garridex.cartoon.ScreenTestSupport.confirm;
import static com.garridex.cartoon.ScreenTestSupport.idle;
import static com.garridex.cartoon.ScreenTestSupport.nextStarted;
import static com.garridex.cartoon.ScreenTestSupport.open;
import static com.garridex.cartoon.ScreenTestSupport.pull;
import static com.garridex.cartoon.ScreenTestSupport.runStarted;
import static com.garridex.cartoon.ScreenTestSupport.touch;
import static com.garridex.cartoon.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.ScreenTestSupport;
import com.garridex.cartoon.activity.common.HelpActivity;
import com.garridex.cartoon.activity.common.WebActivity;
import com.garridex.cartoon.model.entity.SystemEntity;
import com.garridex.cartoon.util.PrefsUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.service.UpdateAppService;
import org.oblavio.lib.utils.FileUtils;
import org.oblavio.lib.widget.SlipSwitch;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndSettingsScreensTest {

	@Rule
	public final ScreenTestSupport state = new ScreenTestSupport();

	@Test
	public void launchShowsTheGuideOnTheFirstRunThenTheMainTabs() {
		// Idling the main looper for 1100 ms lets the logo's delayed step run. The first launch
		// goes to the guide and the second, within the same test, goes to the main tabs.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(logo.isFinishing());
		nextStarted(HelpActivity.class);

		logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(logo.isFinishing());
		nextStarted(MainActivity.class);
	}

	@Test
	public void guideSwipesItsDotsAndItsStartButtonOpensTheMainTabsOnlyOnTheFirstRun() {
		MainApplication app = MainApplication.getInstance();
		// redirect without a Bundle makes the guide's start button open the main tabs. After
		// redirectAndPrameter with a Bundle, the same button only closes the guide, and nothing is
		// started.
		app.redirect(HelpActivity.class);
		HelpActivity help = open(HelpActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewPager);
		ViewGroup dots = (ViewGroup) help.findViewById(R.id.viewGroup);
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to the last of the 3 pages must mark dot 2 as current and dot 0 as other.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.ic_schedule_current, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_schedule_other, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		help.findViewById(R.id.btn_start).performClick();
		assertTrue(help.isFinishing());
		nextStarted(MainActivity.class);

		app.redirectAndPrameter(HelpActivity.class, new Bundle());
		help = open(HelpActivity.class);
		((ViewPager) help.findViewById(R.id.viewPager)).setCurrentItem(2);
		help.findViewById(R.id.btn_start).performClick();
		assertTrue(help.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void mainHasFourTabsSwitchesThemChecksForAnUpdateOnOpenAndBackLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] titles = { "咪Ta", "发现", "我的", "更多" };
		Class<?>[] screens = { NewsMitaActivity.class, FoundActivity.class, InfomationActivity.class, SettingActivity.class };
		for (int i = 0; i < 4; i++) {
			// Tabs are tagged "1" to "4"; each tag's indicator title and content activity are
			// checked against the arrays above at the same index.
			TabHost.TabSpec tab = shadowOf(main.getTabHost()).getSpecByTag(String.valueOf(i + 1));
			assertEquals(titles[i], ((TextView) shadowOf(tab).getIndicatorAsView().findViewById(org.oblavio.lib.R.id.lib_tab_title)).getText().toString());
			assertEquals(screens[i].getName(), shadowOf(tab).getContentAsIntent().getComponent().getClassName());
		}
		main.switchTab("3");
		assertEquals("3", main.getTabHost().getCurrentTabTag());
		// Opening the main screen checks for an update, and the server offers V1.1, so its dialog
		// is expected.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本 V1.1", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

		ActivityController<InfomationActivity> tab = Robolectric.buildActivity(InfomationActivity.class);
		// The tab activity is given main as its parent before setup, so back on main reaches it.
		shadowOf(tab.get()).setParent(main);
		tab.setup();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tab.get().isFinishing()); // on a device a tab's finish also finishes its parent
	}

	@Test
	public void myMenuOpensHistoryFollowsDownloadsAndBookmarks() {
		InfomationActivity my = Robolectric.buildActivity(InfomationActivity.class).setup().get();
		MainApplication app = my.application;
		assertEquals("我的下载", ((TextView) my.findViewById(R.id.my_download_ll).findViewById(R.id.menu_btn)).getText().toString());
		my.findViewById(R.id.my_histroy_ll).performClick();
		nextStarted(HistoryActivity.class);
		my.findViewById(R.id.my_collect_ll).performClick();
		nextStarted(LikeActivity.class);
		my.findViewById(R.id.my_download_ll).performClick();
		nextStarted(RecordActivity.class);
		// Downloads and bookmarks share RecordActivity and differ only by Type, 2 here and 1 for
		// bookmarks.
		assertEquals(2, app.getBundle().getInt("Type"));
		my.findViewById(R.id.my_bookmark_ll).performClick();
		nextStarted(RecordActivity.class);
		assertEquals(1, app.getBundle().getInt("Type"));
	}

	@Test
	public void pushRowAndItsSwitchEachToggleOnceAndSaveTheState() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SlipSwitch push = (SlipSwitch) row(a, 0).findViewById(R.id.slipswitch);
		// Push starts on. Tapping the row turns it off and stores "false" as text under
		// isOpenPushKey; a touch down and up on the switch itself turns it back on.
		assertTrue(push.getSwitchState());
		tap(a, 0);
		assertFalse(push.getSwitchState());
		assertEquals("false", PrefsUtil.load(a, "isOpenPushKey"));
		long t = SystemClock.uptimeMillis();
		touch(push, t, MotionEvent.ACTION_DOWN, 5);
		touch(push, t, MotionEvent.ACTION_UP, 5);
		assertTrue(push.getSwitchState());
		assertEquals("true", PrefsUtil.load(a, "isOpenPushKey"));
	}

	@Test
	public void clearCacheRowShowsTheSizeAndClearsAfterAConfirm() throws Exception {
		// Mounted external storage is set first so the cache directory resolves and the size can
		// be shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(a, 1);
		assertEquals("缓存已为空，不需再清除", ShadowToast.getTextOfLatestToast());

		FileUtils.writeFile(new File(FileUtils.getDirectory(a, "/temp/pic/"), "p.png").getPath(), new byte[2048]);
		// The row text is computed when the adapter binds it, so the list is rebound after writing
		// the file. 2048 bytes then shows as 2.00KB, and 0.00B after clearing.
		a.adapter.notifyDataSetChanged();
		assertEquals("清空缓存(2.00KB)", title(a, 1));
		confirm(() -> tap(a, 1));
		waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("清空缓存(0.00B)", title(a, 1));
	}

	@Test
	public void checkUpdateRowSaysWhenCurrentOrOfflineAndItsDialogHasTheServiceDownloadTheApk() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		PackageInfo installed = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
		assertEquals("当前版本：V1.0", ((TextView) row(a, 2).findViewById(R.id.tv_value)).getText().toString());
		// With the installed versionCode raised to 2 the check must say there is no update. Set
		// back to 1 below, the V1.1 offer appears.
		installed.versionCode = 2;
		tap(a, 2);
		waitFor(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));

		String port = System.getProperty("http.proxyPort");
		// Proxy port 1 makes the request fail so the timeout toast shows. The finally block puts
		// the old port back so later requests reach the server again.
		System.setProperty("http.proxyPort", "1");
		try {
			tap(a, 2);
			waitFor(() -> "连接超时".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}

		installed.versionCode = 1;
		tap(a, 2);
		waitFor(() -> "发现新版本 V1.1".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// Accepting the offer is expected to start UpdateAppService, which runStarted runs here.
		// One notification must show during the download and none once the install intent for
		// temp/cartoon.apk has started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		runStarted(UpdateAppService.class, 1);
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "temp/cartoon.apk");
		assertEquals(Uri.fromFile(apk), install.getData());
		assertTrue(apk.length() > 0);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void feedbackRowSendsTheFormToTheServer() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(a, 3);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(form).getView()).setText("希望增加夜间模式");
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void helpRateQQGroupsAndAboutRowsOpenTheirScreens() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(a, 4);
		nextStarted(HelpActivity.class);
		assertNotNull("the guide then only closes", a.application.getBundle());
		tap(a, 5);
		// The rate row opens the market page for the app's own package id.
		assertEquals("market://details?id=com.garridex.cartoon", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
		tap(a, 6);
		nextStarted(QQGroupActivity.class);
		tap(a, 7);
		nextStarted(WebActivity.class);
		assertEquals("关于我们", a.application.getBundle().getString("title"));
		assertEquals("http://api.comicreader.example/about/comic/", a.application.getBundle().getString("url"));
	}

	@Test
	public void qqGroupsComeFromTheServerAndJoinByKeyOrOpenTheWebEntry() {
		MainApplication.getInstance().redirect(QQGroupActivity.class);
		QQGroupActivity q = open(QQGroupActivity.class);
		waitFor(() -> q.systemEntities.size() == 2);
		SystemEntity first = q.systemEntities.get(0);
		pull(q.refreshListView);
		assertTrue(q.isRefreshing);
		// A pull replaces the list with new objects, still two, which is why the first entry's
		// identity is compared.
		waitFor(() -> q.systemEntities.get(0) != first);
		assertEquals(2, q.systemEntities.size());
		shadowOf(q.listView).populateItems();
		assertEquals("漫画交流群", ((TextView) q.listView.getChildAt(1).findViewById(R.id.cartoon_name_tv)).getText().toString());

		q.listView.performItemClick(null, 1, 0);
		// The first group joins through the mobile QQ URI carrying the group key.
		assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DKx7f3Qe9Lm2",
				shadowOf(q.getApplication()).getNextStartedActivity().getDataString());
		// With activity checking on, the same start finds no handler, so the screen must fall back
		// to a toast.
		shadowOf(q.getApplication()).checkActivities(true);
		q.listView.performItemClick(null, 1, 0);
		assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());
		q.listView.performItemClick(null, 2, 0);
		nextStarted(WebActivity.class);
		assertEquals("http://api.comicapp.example/web/qq/", q.application.getBundle().getString("url"));
	}

	@Test
	public void qqGroupsPullEndsWhenTheServerRefuses() throws Exception {
		MainApplication.getInstance().redirect(QQGroupActivity.class);
		QQGroupActivity q = open(QQGroupActivity.class);
		waitFor(() -> q.systemEntities.size() == 2);
		ScreenTestSupport.refused(() -> {
			pull(q.refreshListView);
			assertTrue(q.refreshListView.isRefreshing());
			waitFor(() -> !q.refreshListView.isRefreshing());
		});
		assertEquals(2, q.systemEntities.size());
	}

	@Test
	public void webPageShowsTitleProgressAndErrorRunsItsScriptAfterALoadAndSendsLinksOut() {
		Bundle js = new Bundle();
		js.putString("js", "hideAds()");
		String url = "http://api.comicapp.example/web/qq/";
		// The title, url and the Bundle holding the script go to WebActivity through the
		// application.
		MainApplication.getInstance().redirectWeb("群组", url, false, true, true, js);
		WebActivity w = open(WebActivity.class);
		WebView view = (WebView) w.findViewById(R.id.webview);
		assertEquals("群组", ((TextView) w.findViewById(R.id.top_title)).getText().toString());
		assertEquals(url, shadowOf(view).getLastLoadedUrl());

		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, url, null);
		assertEquals(View.VISIBLE, w.findViewById(R.id.loading).getVisibility());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
		ProgressBar progress = (ProgressBar) w.findViewById(R.id.inner_progress);
		assertEquals(40, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(view, url);
		// On page finish the script from the Bundle is run by loading it as a javascript: url, and
		// the loading view is hidden.
		assertEquals("javascript:hideAds()", shadowOf(view).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, w.findViewById(R.id.loading).getVisibility());

		shadowOf(view).setCanGoBack(true);
		w.findViewById(R.id.page_back).performClick();
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		// The refresh button and the top-right button both reload, giving two reload calls.
		w.findViewById(R.id.page_refresh).performClick();
		w.findViewById(R.id.top_btn_right).performClick();
		assertEquals(2, shadowOf(view).getReloadInvocations());

		// Returning true means the WebView does not load the link itself; it is handed to another
		// app with the link as its data, as downloads are.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://api.comicapp.example/web/x/"));
		assertEquals("http://api.comicapp.example/web/x/", shadowOf(w.getApplication()).getNextStartedActivity().getDataString());
		shadowOf(view).getDownloadListener().onDownloadStart("http://api.comicapp.example/download/cartoon.apk", "", "", "", 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(w.getApplication()).getNextStartedActivity().getAction());

		client.onPageStarted(view, url, null);
		// An error between page start and finish must leave the error image visible after the
		// finish.
		client.onReceivedError(view, -2, "offline", url);
		client.onPageFinished(view, url);
		assertEquals(View.VISIBLE, w.findViewById(R.id.error_iv).getVisibility());
	}

	private static View row(SettingActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.setting_list);
		// populateItems lays out the rows. Subtracting the first visible position turns adapter
		// index i into the child index, since ListView children exist only for visible rows.
		shadowOf(list).populateItems();
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static String title(SettingActivity a, int i) {
		return ((TextView) row(a, i).findViewById(R.id.tv_title)).getText().toString();
	}

	private static void tap(SettingActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.setting_list);
		// The row view is passed along with position i and id i, so the click handler sees the
		// same row the user would tap.
		list.performItemClick(row(a, i), i, i);
	}
}
