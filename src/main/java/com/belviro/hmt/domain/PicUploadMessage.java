/*
 * Carries a picture in a private chat: a url, raw bytes and a file name. The name field is spelled
 * fileName here but filename in PicGroupMessage, so their accessors differ.
 */
package com.belviro.hmt.domain;

public class PicUploadMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;
	private String url;
	private byte[] bytes;
	private String fileName;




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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
