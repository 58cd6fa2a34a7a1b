/*
 * Describes one file message in a private chat, stored by xUtils in the PrivateChatFileHistroy
 * table, adding the file's title, size, type, path and status columns to what PrivateChatEntity
 * maps.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PrivateChatFileHistroy")
public class PrivateChatFile extends PrivateChatEntity {
	@Column(name = "file_title")
	private String file_title;
	/**
	 * Kept as a long, so sizes beyond the int range are stored whole.
	 */
	@Column(name = "file_size")
	private long file_size;
	@Column(name = "file_type")
	private String file_type;
	/**
	 * This column name is upper case unlike the others, so queries must use "FILE_PATH" as
	 * written.
	 */
	@Column(name = "FILE_PATH")
	private String FILE_PATH;
	@Column(name = "file_status")
	private String file_status;
	/**
	 * Status is a free string column; this class fixes no set of values.
	 */
	@Column(name = "isSendOk")
	private String isSendOk;//状态
	/**
	 * Each new instance starts as "NO" until setIsGetNet changes it.
	 */
	@Column(name = "isGetNet")
	private String isGetNet ="NO";

	@Column(name = "netUUid")
	private String netUUid;

	public String getFILE_PATH() {
		return FILE_PATH;
	}
	public void setFILE_PATH(String fILE_PATH) {
		FILE_PATH = fILE_PATH;
	}
	public String getIsSendOk() {
		return isSendOk;
	}
	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}
	public String getIsGetNet() {
		return isGetNet;
	}
	public void setIsGetNet(String isGetNet) {
		this.isGetNet = isGetNet;
	}

	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
	public String getFile_title() {
		return file_title;
	}
	public void setFile_title(String file_title) {
		this.file_title = file_title;
	}
	public long getFile_size() {
		return file_size;
	}
	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}
	public String getFile_status() {
		return file_status;
	}
	public void setFile_status(String file_status) {
		this.file_status = file_status;
	}
	public String getNetUUid() {
		return netUUid;
	}
	public void setNetUUid(String netUUid) {
		this.netUUid = netUUid;
	}
}
