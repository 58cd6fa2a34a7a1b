/*
 * Group video message that adds a length in seconds, a video URL and a picture URL to
 * SuperGroupMessage.
 */
package com.belviro.hmt.domain;

public class VideoGroupMessage extends SuperGroupMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * An Integer, so an unknown length is null; nothing here checks that it is positive.
	 */
	private Integer videoSeconds;
	private String videoUrl;
	private String videoPicUrl;




	public Integer getVideoSeconds() {
		return videoSeconds;
	}

	public void setVideoSeconds(Integer videoSeconds) {
		this.videoSeconds = videoSeconds;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoPicUrl() {
		return videoPicUrl;
	}

	public void setVideoPicUrl(String videoPicUrl) {
		this.videoPicUrl = videoPicUrl;
	}




}
