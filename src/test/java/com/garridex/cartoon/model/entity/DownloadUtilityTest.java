/*
 * Tests DownloadUtility and the FastDb it exposes: chapters and their page rows are saved, then
 * read back as downloaded chapters, joined to their local images, and updated or deleted both by
 * where clause and by key. Pages refer to their chapter through zid, and a chapter counts as
 * complete when its stored pages reach its total.
 */
package com.garridex.cartoon.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garridex.cartoon.ScreenTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblavio.lib.FastDb;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilityTest {

	@Rule
	public final ScreenTestSupport state = new ScreenTestSupport();

	private DownloadUtility utility;
	private FastDb db;

	@Before
	public void setUp() {
		utility = new DownloadUtility(RuntimeEnvironment.getApplication());
		// The test writes pages and runs its queries through the utility's own database, so both
		// work on the same rows.
		db = utility.getFastDb();
	}

	private static ComicEpisodesEntity episode(int id, int cid, int sid, int total) {
		ComicEpisodesEntity e = new ComicEpisodesEntity();
		e.setId(id);
		e.setCid(cid);
		e.setSid(sid);
		e.setTotal(total);
		e.setName("ep" + id);
		// Every helper episode is marked as clicked and named "ep" followed by its id, for example
		// ep701.
		e.setClick(true);
		return e;
	}

	/**
	 * A page is tied to its chapter only through zid, which holds the chapter's id.
	 */
	private void savePage(int id, int zid) {
		MediaEntity m = new MediaEntity();
		m.setId(id);
		m.setZid(zid);
		m.setUrl("http://img/" + id + ".png");
		db.save(m);
	}

	@Test
	public void downloadedChaptersCarryTheirStoredPages() {
		ComicEpisodesEntity queued = episode(701, 5, 3, 2);
		// Only this chapter is flagged as downloaded, so getDownloadEpisodesEntities returns it
		// alone even though 702 is also saved.
		queued.setIsdownload(1);
		utility.saveChapter(new ArrayList<ComicEpisodesEntity>(Arrays.asList(queued, episode(702, 5, 3, 2))));
		savePage(1, 701);
		savePage(2, 701);
		savePage(3, 702);

		ArrayList<ComicEpisodesEntity> downloaded = utility.getDownloadEpisodesEntities(5, 3);
		assertEquals(1, downloaded.size());
		assertEquals(2, downloaded.get(0).getMedias().size());
		assertEquals("http://img/1.png", downloaded.get(0).getMedias().get(0).getUrl());

		ComicEpisodesEntity partial = episode(702, 5, 3, 2);
		// Chapter 702 has one stored page out of a total of 2, so joinLocalImages leaves its
		// status at 0 and attaches no pages.
		utility.joinLocalImages(partial);
		assertEquals(0, partial.getStatus());
		assertNull(partial.getMedias());

		ComicEpisodesEntity complete = episode(701, 5, 3, 2);
		// Chapter 701 has both of its 2 pages stored, so its status becomes 2 and the pages are
		// attached.
		utility.joinLocalImages(complete);
		assertEquals(2, complete.getStatus());
		assertEquals(2, complete.getMedias().size());
	}

	@Test
	public void rowsAreUpdatedAndDeletedByWhereAndByKey() {
		utility.saveChapter(new ArrayList<ComicEpisodesEntity>(Arrays.asList(episode(701, 5, 3, 2), episode(702, 5, 3, 2))));
		ComicEpisodesEntity e = episode(701, 5, 3, 2);
		e.setStatus(1);
		// The where clause limits the update to chapter 701; the later check shows 702 keeps its
		// default value.
		db.update(e, "cid = 5 and sid = 3 and id = 701");
		ComicEpisodesEntity stored = utility.getComicEpisodesEntity(5, 3, 701);
		assertEquals(1, stored.getStatus());
		stored.setCurrentSize(2);
		// Without a where clause the row is updated by its key, which the stored copy carries.
		db.update(stored);
		assertEquals(2, utility.getComicEpisodesEntity(5, 3, 701).getCurrentSize());
		assertEquals(0, utility.getComicEpisodesEntity(5, 3, 702).getCurrentSize());

		// A page downloaded again is updated by its server id, not stored twice.
		savePage(9, 701);
		MediaEntity again = new MediaEntity();
		again.setId(9);
		again.setZid(701);
		again.setSavepath("/sd/9.png");
		// The update finds the page by its server id 9, so one row remains and now holds the save
		// path.
		db.update(again);
		List<MediaEntity> pages = db.findAllByWhere(MediaEntity.class, "zid = 701");
		assertEquals(1, pages.size());
		assertEquals("/sd/9.png", pages.get(0).getSavepath());

		// Downloader rows are numbered on save and deleted by that key.
		for (int cid = 5; cid <= 6; cid++) {
			DownloaderEntity d = new DownloaderEntity();
			d.setCid(cid);
			d.setSid(3);
			db.save(d);
		}
		List<DownloaderEntity> downloaders = db.findAll(DownloaderEntity.class);
		// Rows come back numbered on save, and deleting the first by its key leaves only the row
		// for cid 6.
		db.delete(downloaders.get(0));
		downloaders = db.findAll(DownloaderEntity.class);
		assertEquals(1, downloaders.size());
		assertEquals(6, downloaders.get(0).getCid());

		db.deleteByWhere(ComicEpisodesEntity.class, "cid = 5 and sid = 3 and id = 701");
		assertNull(utility.getComicEpisodesEntity(5, 3, 701));
		// Deleting 701 by where clause leaves 702 as the only chapter of comic 5, source 3.
		assertEquals(1, utility.getComicEpisodesEntites(5, 3).size());
	}
}
