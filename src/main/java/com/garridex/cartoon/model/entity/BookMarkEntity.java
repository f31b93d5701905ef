/*
 * A bookmark as the server sends it, filled by ComicModel.parseBookMarks and read through getters
 * only.
 */
package com.garridex.cartoon.model.entity;

/**
 * 书签
 */
public class BookMarkEntity {

	private int signId;

	private int eid;

	private int sid;

	private String name;

	private String siteName;

	public int getSignId() {
		return signId;
	}

	public int getEid() {
		return eid;
	}

	public int getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getSiteName() {
		return siteName;
	}
}
