/*
 * A reading record parsed by parseReadRecords; cid, sid and eid are the comic, source and episode.
 */
package com.garridex.cartoon.model.entity;

import java.io.Serializable;

/**
 * 阅读记录
 */
public class ComicRecordEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cid;

	private int sid;

	private int eid;

	/**
	 * 1 漫画, 其他为网页
	 */
	private int type;

	private String url;

	private String js;

	private String nodeName;

	/**
	 * A CaricatureEntity, the type openReaderAt takes together with the record's eid and sid.
	 */
	private CaricatureEntity comicArr;

	public int getCid() {
		return cid;
	}

	public int getSid() {
		return sid;
	}

	public int getEid() {
		return eid;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getJs() {
		return js;
	}

	public String getNodeName() {
		return nodeName;
	}

	public CaricatureEntity getComicArr() {
		return comicArr;
	}
}
