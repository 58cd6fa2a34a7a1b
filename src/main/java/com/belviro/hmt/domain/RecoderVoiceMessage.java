/*
 * Carries a recorded voice clip in a private chat: raw bytes, a file name, a url and its length in
 * seconds.
 */
package com.belviro.hmt.domain;

public class RecoderVoiceMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * The byte array is held by reference, not copied.
	 */
	private byte[] bytes;
	private String fileName;
	/**
	 * seconds is an int that reads 0 until it is set.
	 */
	private int seconds;
	private String url;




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

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
