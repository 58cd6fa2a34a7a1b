/*
 * Stores a short-video chat entry in table GroupChatVideoHistroy: duration, cover-image and video
 * paths, fetch flags for the cover and the video, and a send status. Next to these columns it
 * holds upload state that is never saved: a cancellable request handle, a finished flag and a
 * progress value, which last only as long as the object does.
 */
package com.belviro.android.hmt.entity;

import org.xutils.common.Callback;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GroupChatVideoHistroy")
public class GroupChatVideo extends GroupChatEntity {

	/**
	 * getId and setId below override the GroupChatEntity versions and read and write this field,
	 * so a video's id goes through this column.
	 */
	@Column(name = "id",isId=true)
	private int id;
	/**
	 * Both fetch flags start as the text "NO" and change only through their setters.
	 */
	@Column(name = "isGetNet")
	private String isGetNet = "NO"; //该图片是否被请求成功
	@Column(name = "isVideoGetNet")
	private String isVideoGetNet = "NO"; //该视频是否被请求成功
	@Column(name = "isSendOk")
	private String isSendOk;//是否发送成功
	@Column(name = "time")
	private int time;//视频时长
	@Column(name = "videoImageFilePath")
	private String videoImageFilePath;
	@Column(name = "videoFilePath")
	private String videoFilePath;

	/**
	 * Not a column, so the handle exists only in memory and is null until setCancelable is called.
	 */
	private Callback.Cancelable cancelable;

	/**视频是否上传完成,默认为true*/
	private boolean isFinish = true;
	/**
	 * Also unmapped. It starts at 0, and the setter enforces no range.
	 */
	private int uploadProgress;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public String getIsGetNet() {
		return isGetNet;
	}

	public void setIsGetNet(String isGetNet) {
		this.isGetNet = isGetNet;
	}

	public String getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}

	public String getVideoImageFilePath() {
		return videoImageFilePath;
	}

	public void setVideoImageFilePath(String videoImageFilePath) {
		this.videoImageFilePath = videoImageFilePath;
	}

	public String getVideoFilePath() {
		return videoFilePath;
	}

	public void setVideoFilePath(String videoFilePath) {
		this.videoFilePath = videoFilePath;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setIsFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public String getIsVideoGetNet() {
		return isVideoGetNet;
	}

	public void setIsVideoGetNet(String isVideoGetNet) {
		this.isVideoGetNet = isVideoGetNet;
	}

	public Callback.Cancelable getCancelable() {
		return cancelable;
	}

	public void setCancelable(Callback.Cancelable cancelable) {
		this.cancelable = cancelable;
	}
}
