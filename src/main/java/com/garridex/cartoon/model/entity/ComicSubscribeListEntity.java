/*
 * One page of the follow list; the JSON key "record" fills subs.
 */
package com.garridex.cartoon.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 关注列表一页
 */
public class ComicSubscribeListEntity {

	@SerializedName("record")
	private ComicSubscribeEntity[] subs;

	public ComicSubscribeEntity[] getSubs() {
		return subs;
	}
}
