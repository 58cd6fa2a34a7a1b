/*
 * Holds a cover upload reply: a result code, a message, the remote url, and a localUrl for the
 * device file. It does not extend MallBaseData, and because result defaults to 0, an unset result
 * reads the same as success.
 */
package com.belviro.android.news.entity;

/**
 * 封面图片上传的返回结果: result为0表示成功
 */
public class ImageEntity {

	/**
	 * 0成功
	 */
	private int result;
	/**
	 * 提示信息
	 */
	private String message;
	/**
	 * 图片地址
	 */
	private String url;
	/**
	 * 本地路径
	 */
	private String localUrl;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

}
