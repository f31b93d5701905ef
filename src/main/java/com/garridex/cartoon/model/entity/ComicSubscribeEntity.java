/*
 * A serializable holder of three int fields, a long created value and one CaricatureEntity in
 * comicArr. The setters store values as given, and toString lists all five.
 */
package com.garridex.cartoon.model.entity;

import java.io.Serializable;

public class ComicSubscribeEntity implements Serializable{

	/**
	 * The serialVersionUID is fixed; changing it makes instances serialized with the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 3618731555197124001L;

	private int id;
	
	private int cid;
	
	private int sign;
	
	private long created;
	
	private CaricatureEntity comicArr;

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

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public CaricatureEntity getComicArr() {
		return comicArr;
	}

	public void setComicArr(CaricatureEntity comicArr) {
		this.comicArr = comicArr;
	}

	@Override
	public String toString() {
		return "ComicSubscribeEntity [id=" + id + ", cid=" + cid + ", sign="
				+ sign + ", created=" + created + ", comicArr=" + comicArr
				+ "]";
	}
	
	
	
}
