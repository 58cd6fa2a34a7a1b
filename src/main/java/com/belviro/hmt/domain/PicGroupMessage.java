/*
 * Carries a picture sent to a group: its url, optional raw bytes and file name, on top of
 * SuperGroupMessage.
 */
package com.belviro.hmt.domain;

public class PicGroupMessage extends SuperGroupMessage {

	private static final long serialVersionUID = 1L;
	private String url;
	/**
	 * The array is not copied on set or on get.
	 */
	private byte[] bytes;
	private String filename;




	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}





	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
