package com.garridex.cartoon.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.garridex.cartoon.activity.common.ImagePlayActivity;
import com.garridex.cartoon.activity.common.WebActivity;
import com.garridex.cartoon.model.entity.BookMarkEntity;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicCateEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicMitaDetailEntity;
import com.garridex.cartoon.model.entity.ComicMitaEntity;
import com.garridex.cartoon.model.entity.ComicMitaListEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;
import com.garridex.cartoon.model.entity.ComicSourceEntity;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;
import com.garridex.cartoon.model.entity.ComicSubscribeListEntity;
import com.garridex.cartoon.model.entity.ComicTermsEntity;
import com.garridex.cartoon.model.entity.SystemEntity;

import comicserver.ComicServer;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.JsonUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ComicApi and ComicModel against the API server stand-in, their replies parsed into the entities the screens read; CartoonApplication's web screen. */
@RunWith(RobolectricTestRunner.class)
public class ComicModelTest {

	private MainApplication app;
	private ComicModel model;
	private ComicApi api;

	@Before
	public void setUp() {
		ComicServer.startForTests().reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		model = new ComicModel(app);
		api = new ComicApi(app);
	}

	/** Idles the paused main looper, where Volley delivers, until the condition holds. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue("no reply in time", done.getAsBoolean());
	}

	/** Sends one request and returns its reply after checking that errorCode is 1. */
	private JSONObject ok(Consumer<MainApplication.ResponseListener<JSONObject>> request) throws Exception {
		final Object[] reply = new Object[1];
		request.accept(app.new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				reply[0] = response;
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				reply[0] = error;
			}
		});
		await(() -> reply[0] != null);
		JSONObject json = (JSONObject) reply[0];
		assertEquals(json.toString(), 1, json.getInt("errorCode"));
		return json;
	}

	private JSONObject body(Consumer<MainApplication.ResponseListener<JSONObject>> request) throws Exception {
		return ok(request).getJSONObject("body");
	}

	@Test
	public void comicDetailNodesAndPagesParse() throws Exception {
		CaricatureEntity comic = ComicModel.parseCaricature(body(l -> model.getComicDetail(101, l)).toString());
		assertEquals("星海漫游", comic.getTitle());
		assertFalse(comic.getContent().isEmpty());
		ComicSourceEntity source = comic.getManhuaSourceArr().get(0);
		assertEquals(101, source.getCid());
		assertEquals(3, source.getNodes().size());
		assertFalse(source.getStatus().isEmpty());
		assertNull(comic.getManhuaSourceArr().get(1).getNodes());

		JSONObject nodes = body(l -> model.getEpisodeNodes(1, 101, 2, l));
		ArrayList<ComicEpisodesEntity> episodes = ComicModel.parseEpisodeList(nodes.getJSONArray("nodes").toString());
		assertEquals(2, episodes.size());
		assertEquals(2, episodes.get(1).getSid());
		assertEquals(101, episodes.get(1).getCid());
		assertNotNull(JsonUtils.parseJson(nodes.getJSONObject("logArr").toString(), ComicRecordEntity.class));

		ComicEpisodesEntity episode = ComicModel.parseEpisode(body(l -> model.getComicView(1, 1102, l)).toString());
		assertEquals(4, episode.getTotal());
		assertEquals(4, episode.getMedias().size());
		assertNotNull(episode.getMedias().get(0).getReferer());
	}

	@Test
	public void searchFindsByKeywordAndByCategory() throws Exception {
		ArrayList<CaricatureEntity> found = ComicModel.parseCaricatureList(
				body(l -> model.searchCaricatures(true, 1, null, null, 0, "星海", l)).getJSONArray("record").toString());
		assertEquals(1, found.size());
		assertEquals(101, found.get(0).getId());
		found = ComicModel.parseCaricatureList(
				body(l -> model.searchCaricatures(true, 1, "cates", "3", 1, "", l)).getJSONArray("record").toString());
		assertEquals(1, found.size());
		assertEquals("竹林剑客", found.get(0).getTitle());
	}

	@Test
	public void downloadReturnsPagesInSelectionOrder() throws Exception {
		ArrayList<ComicEpisodesEntity> selected = ComicModel.parseEpisodeList(
				body(l -> model.getEpisodeNodes(1, 101, 1, l)).getJSONArray("nodes").toString());
		selected.remove(1);
		java.util.Collections.reverse(selected);
		CaricatureEntity comic = new CaricatureEntity();
		comic.setId(101);
		ArrayList<ComicEpisodesEntity> data = ComicModel.parseEpisodeList(
				body(l -> model.downloadEpisodes(selected, comic, l)).getJSONArray("data").toString());
		assertEquals(1103, data.get(0).getId());
		assertEquals(1101, data.get(1).getId());
		assertEquals(data.get(0).getTotal(), data.get(0).getMedias().size());
	}

	@Test
	public void followShowsInTheSubscribeListsUntilDeleted() throws Exception {
		body(l -> model.updateSubscribe(102, "set", l));
		body(l -> model.updateSubscribe(101, "set", l));
		JSONObject page = body(l -> model.getSubscribeList(true, 1, l));
		ArrayList<ComicSubscribeEntity> subs = ComicModel.parseSubscribeList(page.getJSONArray("record").toString());
		assertEquals(2, subs.size());
		assertEquals("星海漫游", subs.get(0).getComicArr().getTitle());
		assertEquals(2, JsonUtils.parseJson(page.toString(), ComicSubscribeListEntity.class).getSubs().length);
		assertEquals(1, ComicModel.parseCaricature(body(l -> model.getComicDetail(101, l)).toString()).getIsSub());

		assertNotNull(body(l -> model.deleteSubscribe(101, l)).getString("mM"));
		assertEquals(1, body(l -> model.getSubscribeList(true, 1, l)).getJSONArray("record").length());
		ok(l -> model.deleteSubscribe(0, l));
		assertEquals(0, body(l -> model.getSubscribeList(true, 1, l)).getJSONArray("record").length());
	}

	@Test
	public void readRecordShowsInHistoryAndInTheDetailUntilDeleted() throws Exception {
		ok(l -> model.saveReadRecord(101, 1202, 2, 1, l));
		ArrayList<ComicRecordEntity> records = ComicModel.parseReadRecords(
				body(l -> model.getReadRecords(true, 1, 1, l)).getJSONArray("record").toString());
		assertEquals(1202, records.get(0).getEid());
		assertEquals("第2话", records.get(0).getNodeName());
		assertEquals(101, records.get(0).getComicArr().getId());
		ComicSourceEntity source = ComicModel.parseCaricature(body(l -> model.getComicDetail(101, l)).toString())
				.getManhuaSourceArr().get(1);
		assertEquals(1202, source.getLogArr().getEid());

		ok(l -> model.deleteReadRecord(0, 1, l));
		assertEquals(0, body(l -> model.getReadRecords(true, 1, 1, l)).getJSONArray("record").length());
	}

	@Test
	public void bookmarkShowsInBothBookmarkListsUntilDeleted() throws Exception {
		ok(l -> model.saveSignRecord(1, 101, 1101, 2, 0, null, l));
		ArrayList<BookMarkEntity> marks = ComicModel.parseBookMarks(
				body(l -> model.getSignRecords(true, 1, 101, l)).getJSONArray("list").toString());
		BookMarkEntity mark = marks.get(0);
		assertEquals(1101, mark.getEid());
		assertEquals("源A", mark.getSiteName());
		assertTrue(mark.getSignId() > 0);
		ArrayList<CaricatureEntity> comics = ComicModel.parseCaricatureList(
				body(l -> model.getSignRecords(true, 1, 0, l)).getJSONArray("list").toString());
		assertEquals(101, comics.get(0).getId());

		ok(l -> model.deleteSignRecord(mark.getSignId(), 101, l));
		assertEquals(0, body(l -> model.getSignRecords(true, 1, 101, l)).getJSONArray("list").length());
	}

	@Test
	public void openReaderAtFetchesTheEpisodesAndOpensTheReaderAtTheChosenOne() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		CaricatureEntity comic = new CaricatureEntity();
		comic.setId(101);
		model.openReaderAt(1102, 1, comic, activity);
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ImagePlayActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		Bundle bundle = app.getBundle();
		assertEquals(1102, ((ComicEpisodesEntity) bundle.getSerializable("ComicEpisodesEntity")).getId());
		assertEquals(3, ((ArrayList<?>) bundle.getSerializable("ComicEpisodesEntities")).size());
		assertEquals(comic, bundle.getSerializable("CaricatureEntity"));
	}

	@Test
	public void anErrorCodeOtherThanOneOpensNoReader() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		CaricatureEntity comic = new CaricatureEntity();
		comic.setId(101);
		final JSONObject[] reply = new JSONObject[1];
		// Source 3 belongs to another comic, so the server answers with errorCode 0.
		model.getEpisodeNodes(1, 101, 3, new ComicEpisodesResponseListener(model, app, 1102, comic, activity) {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				reply[0] = response;
			}
		});
		await(() -> reply[0] != null);
		assertEquals(0, reply[0].getInt("errorCode"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void comicApiCategoryAndDiscoveryRepliesParse() throws Exception {
		ArrayList<ComicCateEntity> list = ComicApi.parseCates(ok(l -> api.requestCates(2, l)).getJSONArray("body").toString());
		assertEquals("机战", list.get(list.size() - 1).getName());
		assertEquals("cates", list.get(list.size() - 1).getField());
		assertEquals(4, list.get(list.size() - 1).getParam());

		ArrayList<ComicTermsEntity> terms = ComicApi.parseTerms(body(l -> api.requestDiscovery(l)).getJSONArray("terms").toString());
		assertEquals(101, terms.get(0).getCid());
		ComicMitaDetailEntity together = JsonUtils.parseJson(body(l -> api.requestTogether(101, l)).toString(), ComicMitaDetailEntity.class);
		assertEquals("星海漫游", together.getComic().getTitle());
		assertFalse(together.getTerms().isEmpty());
		assertNotNull(ComicApi.parseSearchConfig(body(l -> api.requestSearchConfig(l)).toString()));
	}

	@Test
	public void comicApiMitaAndQqGroupRepliesParse() throws Exception {
		ArrayList<ComicMitaListEntity> mitas = ComicApi.parseMitaListEntities(
				body(l -> api.requestMitaList(false, 1, 101, 1, l)).getJSONArray("record").toString());
		assertEquals(1103, mitas.get(0).getEid());
		assertEquals("星海漫游", mitas.get(0).getComicTitle());

		body(l -> model.updateSubscribe(101, "set", l));
		JSONObject page = body(l -> api.requestMitaPage(false, 1, l));
		ArrayList<ComicMitaEntity> news = ComicApi.parseMitaEntities(page.getJSONArray("record").toString());
		assertEquals(101, news.get(0).getCid());
		assertNotNull(news.get(0).getInfo().getTitle());
		assertEquals(1, JsonUtils.parseJson(page.toString(), ComicMitaListEntity.class).getMitas().length);

		ArrayList<SystemEntity> groups = ComicApi.parseSystemEntities(
				body(l -> api.requestQqGroup(l)).getJSONObject("qq").getJSONArray("ANDROID").toString());
		assertEquals(1, groups.get(0).getType());
		assertFalse(groups.get(0).getKey().isEmpty());
	}

	@Test
	public void redirectWebOpensTheAppsWebScreen() {
		app.redirectWeb("关于", "http://api.comicreader.example/about/comic/");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://api.comicreader.example/about/comic/", app.getBundle().getString("url"));
	}

	@Test
	public void parseMethodsGiveNullForAMalformedBody() {
		String bad = "{\"record\":";
		assertNull(ComicModel.parseEpisodeList(bad));
		assertNull(ComicModel.parseEpisode(bad));
		assertNull(ComicModel.parseCaricature(bad));
		assertNull(ComicModel.parseCaricatureList(bad));
		assertNull(ComicModel.parseSubscribeList(bad));
		assertNull(ComicModel.parseReadRecords(bad));
		assertNull(ComicModel.parseBookMarks(bad));
		assertNull(ComicApi.parseCates(bad));
		assertNull(ComicModel.parseEpisodeList("{\"id\":1}"));
	}
}
