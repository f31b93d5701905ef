/*
 * A download record for one comic and source, Serializable so it fits in a Bundle. Progress is
 * currentSize over totalSize: with 30 of 120, 30 * 100 / 120 gives 25, but 30 / 120 * 100 gives 0
 * in int arithmetic.
 */
package com.garridex.cartoon.model.entity;

import java.io.Serializable;

/**
 * 一部漫画在一个来源下的下载记录
 */
public class DownloaderEntity implements Serializable {

	private static final long serialVersionUID = 2093517704630928136L;

	/**
	 * Numbered by the database on save.
	 */
	private int id;

	private int cid;

	private int sid;

	/**
	 * Id of the first episode queued.
	 */
	private int zid;

	private int totalSize;

	private int currentSize;

	private String pic;

	private String title;

	/**
	 * pic, title and siteName are stored in the record itself, so a download row can be shown from
	 * local data alone.
	 */
	private String siteName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getZid() {
		return zid;
	}

	public void setZid(int zid) {
		this.zid = zid;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
}
