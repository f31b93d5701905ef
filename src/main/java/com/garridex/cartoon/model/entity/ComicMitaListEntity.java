/*
 * Filled from JSON: eid, sid and cid name the episode, source and comic, while comicTitle and
 * comicPic describe the comic without a nested object.
 */
package com.garridex.cartoon.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 漫友美图的一条(咪Ta分类下), 也是咪Ta一页的外壳(getMitas)
 */
public class ComicMitaListEntity {

	/**
	 * 1 漫画章节, 2 视频, 3 贴吧, 100 网页
	 */
	private int type;

	private String js;

	private int eid;

	private int sid;

	private int cid;

	private String comicTitle;

	private String comicPic;

	private String title;

	/**
	 * 秒
	 */
	private long lastTime;

	private String source;

	private String icon;

	private String url;

	/**
	 * The JSON key "record" fills this array; when the key is absent it stays null, so check
	 * before iterating.
	 */
	@SerializedName("record")
	private ComicMitaEntity[] mitas;

	public int getType() {
		return type;
	}

	public String getJs() {
		return js;
	}

	public int getEid() {
		return eid;
	}

	public int getSid() {
		return sid;
	}

	public int getCid() {
		return cid;
	}

	public String getComicTitle() {
		return comicTitle;
	}

	public String getComicPic() {
		return comicPic;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Seconds, so multiply by 1000 for Java time: 60 becomes 60000 ms.
	 */
	public long getLastTime() {
		return lastTime;
	}

	public String getSource() {
		return source;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public ComicMitaEntity[] getMitas() {
		return mitas;
	}
}
