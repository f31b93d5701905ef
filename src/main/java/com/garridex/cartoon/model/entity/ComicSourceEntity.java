/*
 * One source of a comic, held in CaricatureEntity.manhuaSourceArr and Serializable with it; sid
 * picks the source in getEpisodeNodes and download requests.
 */
package com.garridex.cartoon.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 漫画的一个来源
 */
public class ComicSourceEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int sid;

	private int cid;

	private String siteName;

	/**
	 * 秒
	 */
	private long lastTime;

	private String status;

	private String lianzai;

	private String js;

	/**
	 * 只有默认来源带章节
	 */
	private ArrayList<ComicEpisodesEntity> nodes;

	private ComicRecordEntity logArr;

	public int getSid() {
		return sid;
	}

	public int getCid() {
		return cid;
	}

	public String getSiteName() {
		return siteName;
	}

	public long getLastTime() {
		return lastTime;
	}

	public String getStatus() {
		return status;
	}

	public String getLianzai() {
		return lianzai;
	}

	public String getJs() {
		return js;
	}

	/**
	 * Empty for sources other than the default; their episodes come from getEpisodeNodes with this
	 * sid, as openReaderAt does.
	 */
	public ArrayList<ComicEpisodesEntity> getNodes() {
		return nodes;
	}

	public ComicRecordEntity getLogArr() {
		return logArr;
	}
}
