/*
 * Serializable pair of a display name and a URL string. The two-argument constructor takes the
 * name first, and the no-argument constructor leaves both fields null.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class UrlEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String urlName;
	private String url;


	public UrlEntity() {
	}

	public UrlEntity(String urlName, String url) {
		this.urlName = urlName;
		this.url = url;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
