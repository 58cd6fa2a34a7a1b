/*
 * Bundles what the rich text editor needs when it opens: starting HTML, a unique code, title bar
 * text and background, a request code, the audio, video and image upload addresses, and a type.
 * The whole set can be passed as one serialized value.
 */
package com.belviro.android.news.entity;

import java.io.Serializable;

/**
 * 打开富文本编辑器时传入的参数
 */
public class RichEditEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 初始内容
	 */
	private String html;
	/**
	 * 唯一码
	 */
	private String uniqCode;
	/**
	 * 标题栏文字
	 */
	private String title;
	/**
	 * 标题栏背景
	 */
	private int topBg;
	/**
	 * 请求码
	 */
	private int requestCode;
	/**
	 * 音频上传地址
	 */
	private String voiceUrl;
	/**
	 * 视频上传地址
	 */
	private String videoUrl;
	/**
	 * 图片上传地址
	 */
	private String imageUrl;
	/**
	 * 类型, mall为商城
	 */
	private String type;

	/**
	 * Leaves the strings null and the ints 0, for the setters to fill one by one.
	 */
	public RichEditEntity() {
	}
	
	/**
	 * Argument order matters because neighbours share types. voiceUrl, videoUrl and imageUrl are
	 * all Strings, so swapping two still compiles but sends uploads to the wrong address. topBg
	 * and requestCode are both ints.
	 */
	public RichEditEntity(String html, String uniqCode, String title, int topBg, int requestCode, String voiceUrl, String videoUrl, String imageUrl, String type) {
		this.html = html;
		this.uniqCode = uniqCode;
		this.title = title;
		this.topBg = topBg;
		this.requestCode = requestCode;
		this.voiceUrl = voiceUrl;
		this.videoUrl = videoUrl;
		this.imageUrl = imageUrl;
		this.type = type;
	}
	
	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getUniqCode() {
		return uniqCode;
	}

	public void setUniqCode(String uniqCode) {
		this.uniqCode = uniqCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTopBg() {
		return topBg;
	}

	public void setTopBg(int topBg) {
		this.topBg = topBg;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
