package com.garridex.cartoon.model.entity;

import android.content.Context;

import java.util.ArrayList;

import org.oblavio.lib.FastDb;

/**
 * 下载管理模块
 * 
 */
public class DownloadUtility {

	/**
	 * fastdb对象
	 */
	private FastDb fastDb;

	public DownloadUtility(Context context) {
		// Opens or creates the local database at version 2; every instance built here shares that
		// file.
		fastDb = FastDb.create(context, "cartton.db", false, 2, null);
	}

	public FastDb getFastDb() {
		return fastDb;
	}

	public void delete(Object object) {
		fastDb.delete(object);
	}

	/**
	 * 获取现在缓存中存在的图片地址
	 * 
	 * @param entity
	 */
	public void joinLocalImages(ComicEpisodesEntity entity) {
		// The id is joined into the where text as an int, so no quoting is needed.
		String where = "zid = " + entity.getId();
		ArrayList<MediaEntity> images = (ArrayList<MediaEntity>) fastDb
				.findAllByWhere(MediaEntity.class, where);

		// Images are attached only when every page is stored; for example 18 of 20 leaves the
		// entity untouched and its status unchanged.
		if (images != null && images.size() == entity.getTotal()) {
			entity.setMedias(images);
			// Status 2 is set only when the stored count equals the chapter total.
			entity.setStatus(2);
		}
	}

	/**
	 * 获取下载的所有章节
	 * 
	 * @param cid
	 * @param sid
	 * @return
	 */
	public ArrayList<ComicEpisodesEntity> getComicEpisodesEntites(int cid,
			int sid) {
		String where = "cid = " + cid;
		where += " and sid = " + sid;

		return (ArrayList<ComicEpisodesEntity>) fastDb
				.findAllByWhere(ComicEpisodesEntity.class, where);
	}

	/**
	 * 获取下载并且已经下载的章节
	 * 
	 * @param cid
	 * @param sid
	 * @return
	 */
	public ArrayList<ComicEpisodesEntity> getDownloadEpisodesEntities(int cid,
			int sid) {
		String where = "cid = " + cid;
		where += " and sid = " + sid;
		where += " and isdownload=1";
		// Returns null when the query returns null.
		ArrayList<ComicEpisodesEntity> episodes = (ArrayList<ComicEpisodesEntity>) fastDb.findAllByWhere(
				ComicEpisodesEntity.class, where);

		if (episodes != null)
		{
			for (ComicEpisodesEntity entity : episodes) {
				String whe = "zid = " + entity.getId();
				ArrayList<MediaEntity> medias = (ArrayList<MediaEntity>) fastDb
						.findAllByWhere(MediaEntity.class, whe);
				// Medias are left unset for chapters with no stored images instead of being set to
				// an empty list.
				if (medias != null && medias.size() != 0)
					entity.setMedias(medias);
			}
		}

		return episodes;
	}

	public void saveChapter(ArrayList<ComicEpisodesEntity> list) {
		// Each chapter is saved on its own with no check for an existing row; a chapter already
		// stored keeps its row, since its id is the key.
		for (ComicEpisodesEntity episode : list) {
			fastDb.save(episode);
		}
	}


	/**
	 * 根据漫画ID 源ID 和漫画章节ID 来获取数据库中的漫画章节
	 * @param comicId
	 * @param sId
	 * @param episodeId
	 * @return
	 */
	public ComicEpisodesEntity getComicEpisodesEntity(int comicId, int sId,
			int episodeId) {
		String where = "cid = " + comicId;
		where += " and sid = " + sId;
		where += " and " + "id = " + episodeId;
		
		// cid, sid and id together are expected to match at most one row; if several match, only
		// the first in the "desc" order is returned.
		ArrayList<ComicEpisodesEntity> episodes = (ArrayList<ComicEpisodesEntity>) fastDb
				.findAllByWhereOrdered(ComicEpisodesEntity.class, where, "desc");
		
		if(episodes!=null && episodes.size()>0)
		{
			return episodes.get(0);
		}else
		{
			return null;
		}
		
	}

}
