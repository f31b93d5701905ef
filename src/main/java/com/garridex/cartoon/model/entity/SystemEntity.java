/*
 * One entry with a title, intro and image, where type decides whether it stands for a group or a
 * web page.
 */
package com.garridex.cartoon.model.entity;

/**
 * qq群或网页
 */
public class SystemEntity {

	/**
	 * 1 qq群, 100 网页
	 */
	private int type;

	private String key;

	private String url;

	private String imageUrl;

	private String title;

	private String intro;

	public int getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}
}
