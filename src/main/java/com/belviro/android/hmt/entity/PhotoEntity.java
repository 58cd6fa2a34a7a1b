/*
 * Describes one image by a main url, a network url and a thumbnail url, with a subId, a title and
 * three flags. The one-argument constructor fills only url, so the other fields stay null or
 * false.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class PhotoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A String rather than a boolean, unlike ifNotGif and isLoadLoca, so it is null until set.
	 */
	private String isReal;
	private String netUrl;
	private boolean ifNotGif;
	private String url;
	private String thumbnailUrl;
	/**
	 * Read through getIsLoadLoca, and starts false until setIsLoadLoca runs.
	 */
	private boolean isLoadLoca;
	private String subId;
	private String title;


	public PhotoEntity() {
	}

	public PhotoEntity(String url) {
		this.url = url;
	}

	public String getIsReal() {
		return isReal;
	}

	public void setIsReal(String isReal) {
		this.isReal = isReal;
	}

	public String getNetUrl() {
		return netUrl;
	}

	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}

	public boolean getIfNotGif() {
		return ifNotGif;
	}

	public void setIfNotGif(boolean ifNotGif) {
		this.ifNotGif = ifNotGif;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public boolean getIsLoadLoca() {
		return isLoadLoca;
	}

	public void setIsLoadLoca(boolean isLoadLoca) {
		this.isLoadLoca = isLoadLoca;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
