/*
 * A discover or recommended item; setName and setIcon_res let entries be built in code as well as
 * parsed.
 */
package com.garridex.cartoon.model.entity;

/**
 * 发现及推荐内容
 */
public class ComicTermsEntity {

	private String name;

	private String icon;

	/**
	 * 本地图标
	 */
	private int icon_res;

	/**
	 * 100 网页
	 */
	private int type;

	private String url;

	private int cid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * A drawable resource id for entries built locally; icon holds a URL instead.
	 */
	public int getIcon_res() {
		return icon_res;
	}

	public void setIcon_res(int icon_res) {
		this.icon_res = icon_res;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public int getCid() {
		return cid;
	}
}
