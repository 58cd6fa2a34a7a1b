/*
 * Stores one group chat row of the audio kind in the xUtils table GroupChatAudio. On top of
 * GroupChatEntity it adds a file path, an int time, isSendOk and ifGetNet strings, and an
 * audioPlaying flag.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.util.Date;
import java.io.Serializable;

@Table(name = "GroupChatAudio")
public class GroupChatAudio extends GroupChatEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * audioPlaying is also a column, so the flag is saved with the row. isAudioPlaying and
	 * getAudioPlaying both read this one field.
	 */
	@Column(name = "audioPlaying")
	private boolean audioPlaying;


	/**
	 * isSendOk and ifGetNet are strings, not booleans, so callers compare text values, and null is
	 * a third possible case.
	 */
	@Column(name = "isSendOk")
	private String isSendOk;
	@Column(name = "filePath")
	private String filePath;
	@Column(name = "time")
	private int time;
	@Column(name = "ifGetNet")
	private String ifGetNet;


	public String getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}























	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}



	public String getIfGetNet() {
		return ifGetNet;
	}

	public void setIfGetNet(String ifGetNet) {
		this.ifGetNet = ifGetNet;
	}





	public boolean isAudioPlaying() {
		return audioPlaying;
	}

	public void setAudioPlaying(boolean audioPlaying) {
		this.audioPlaying = audioPlaying;
	}

	public boolean getAudioPlaying() {
		return audioPlaying;
	}


}
