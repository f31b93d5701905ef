package com.garridex.cartoon.model.entity;

import java.io.Serializable;

/**
 * 漫画章节中的一页图片
 */
public class MediaEntity implements Serializable {

	/**
	 * Fixed so that pages serialized before a change to the class still deserialize.
	 */
	private static final long serialVersionUID = 7710439532184203641L;

	/**
	 * The server's page id, the key: a page downloaded again updates its row.
	 */
	private int id;

	/**
	 * Id of the episode the page belongs to.
	 */
	private int zid;

	private String url;

	private String host;

	private String referer;

	/**
	 * Local file of a downloaded page.
	 */
	private String savepath;

	public int getId() {
		return id;
	}

	/**
	 * Unlike 0, a nonzero id is written on save as the row's key.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getZid() {
		return zid;
	}

	public void setZid(int zid) {
		this.zid = zid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getSavepath() {
		return savepath;
	}

	public void setSavepath(String savepath) {
		this.savepath = savepath;
	}
}
