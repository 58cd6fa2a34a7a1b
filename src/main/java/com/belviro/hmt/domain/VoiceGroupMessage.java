/*
 * Group voice message that adds a length in senconds, raw bytes, a file name and a URL to
 * SuperGroupMessage.
 */
package com.belviro.hmt.domain;

public class VoiceGroupMessage extends SuperGroupMessage {

	private static final long serialVersionUID = 1L;
	private int senconds;
	/**
	 * The array is stored and returned by reference, so a change a caller makes to its contents
	 * changes this message.
	 */
	private byte[] bytes;
	private String filename;
	private String url;




	public int getSenconds() {
		return senconds;
	}

	public void setSenconds(int senconds) {
		this.senconds = senconds;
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





	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
