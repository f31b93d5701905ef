/*
 * A category whose field and param fit the matching arguments of searchCaricatures; param is an
 * int here, so it needs String.valueOf before being passed as that String.
 */
package com.garridex.cartoon.model.entity;

import java.io.Serializable;

/**
 * 分类
 */
public class ComicCateEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String field;

	private int param;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public int getParam() {
		return param;
	}

	public void setParam(int param) {
		this.param = param;
	}
}
