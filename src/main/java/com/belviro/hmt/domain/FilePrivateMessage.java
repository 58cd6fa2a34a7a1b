/*
 * Carries a file in a private chat: a url, the size, original and stored names and, optionally,
 * the raw bytes, on top of SuperPrivateMessage.
 */
package com.belviro.hmt.domain;

public class FilePrivateMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;
	private String url;
	private int filesize;
	private String originalname;
	/**
	 * bytes is neither copied on set nor on get, so one array may be shared by several holders.
	 */
	private byte[] bytes;
	private String filename;




	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public String getOriginalname() {
		return originalname;
	}

	public void setOriginalname(String originalname) {
		this.originalname = originalname;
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
