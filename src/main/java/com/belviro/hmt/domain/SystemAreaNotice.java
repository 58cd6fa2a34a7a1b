/*
 * System notice that adds a link URL to the fields of SystemNotice.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class SystemAreaNotice extends SystemNotice {

	private static final long serialVersionUID = 1L;
	private String linkUrl;


	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}


}
