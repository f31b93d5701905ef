/*
 * One followed comic with its latest update, found in the "record" array of ComicMitaListEntity;
 * comicArr holds a single comic, not a list.
 */
package com.garridex.cartoon.model.entity;

/**
 * 咪Ta中关注的漫画及其动态
 */
public class ComicMitaEntity {

	private int cid;

	/**
	 * 1 有新动态
	 */
	private int sign;

	private CaricatureEntity comicArr;

	private Info info;

	public int getCid() {
		return cid;
	}

	public int getSign() {
		return sign;
	}

	public CaricatureEntity getComicArr() {
		return comicArr;
	}

	public Info getInfo() {
		return info;
	}

	public static class Info {

		private String title;

		/**
		 * 秒
		 */
		private long lastTime;

		public String getTitle() {
			return title;
		}

		public long getLastTime() {
			return lastTime;
		}
	}
}
