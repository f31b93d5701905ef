/*
 * Comic detail parsed by parseCaricature and parseCaricatureList. It is Serializable, so
 * openReader can put it in a Bundle under "CaricatureEntity" for the reader screen.
 */
package com.garridex.cartoon.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 漫画
 */
public class CaricatureEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String title;

	private String pic;

	private String director;

	private String lianzai;

	private String content;

	/**
	 * 1 漫画, 其他为动画
	 */
	private int type;

	private int isSub;

	private int hits;

	private String share;

	private String shareUrl;

	/**
	 * Each entry is one source of this comic; per ComicSourceEntity, only the default source
	 * carries its episode list.
	 */
	private ArrayList<ComicSourceEntity> manhuaSourceArr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public String getDirector() {
		return director;
	}

	public String getLianzai() {
		return lianzai;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public int getIsSub() {
		return isSub;
	}

	/**
	 * Changes the follow flag on this copy only; nothing is sent to the server here.
	 */
	public void setIsSub(int isSub) {
		this.isSub = isSub;
	}

	public int getHits() {
		return hits;
	}

	public String getShare() {
		return share;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public ArrayList<ComicSourceEntity> getManhuaSourceArr() {
		return manhuaSourceArr;
	}
}
