package com.garridex.cartoon.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.oblavio.lib.db.annotation.Marker;

/**
 * 漫画章节：服务器返回的章节，也是下载数据库中的一行
 */
public class ComicEpisodesEntity implements Serializable {

	/**
	 * The UID is fixed because episodes and their lists are put into Bundles for the reader.
	 */
	private static final long serialVersionUID = 4263880473218620571L;

	/**
	 * The server's episode id, kept as given: the download where-clauses match "id = <id>".
	 */
	private int id;

	/**
	 * cid, sid and id together name the download directory described on path.
	 */
	private int cid;

	private int sid;

	private String name;

	/**
	 * Non-empty when the chapter is read in the web page instead of the reader.
	 */
	private String url;

	/**
	 * 页数
	 */
	private int total;

	/**
	 * 0 waiting, 1 downloading, 2 downloaded, 3 paused
	 */
	private int status;

	private int isRead;

	private int picIndex;

	/**
	 * 1 once queued for download (local)
	 */
	private int isdownload;

	/**
	 * Pages downloaded so far (local).
	 */
	private int currentSize;

	/**
	 * Download directory, "/.cartoon/<cid>/<sid>_<id>/" (local).
	 */
	private String path;

	/**
	 * Selection on the download screens; not stored.
	 */
	@Marker
	private boolean click;

	/**
	 * MediaEntity must be Serializable, since episodes carrying medias go into Bundles.
	 */
	private ArrayList<MediaEntity> medias;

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

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getPicIndex() {
		return picIndex;
	}

	public void setPicIndex(int picIndex) {
		this.picIndex = picIndex;
	}

	public int getIsdownload() {
		return isdownload;
	}

	public void setIsdownload(int isdownload) {
		this.isdownload = isdownload;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public ArrayList<MediaEntity> getMedias() {
		return medias;
	}

	public void setMedias(ArrayList<MediaEntity> medias) {
		this.medias = medias;
	}
}
