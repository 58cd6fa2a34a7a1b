/*
 * Extends the private red packet message with a send target, plus a group area name, a group area
 * and a group head picture. It adds only fields and accessors.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumSendtype;

public class RedPacketsMessage extends RedPacketsPrivateMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * sendtype is null until set. It is a field of this message, separate from
	 * RedPackets.sendtype, so setting one does not change the other.
	 */
	private EnumSendtype sendtype;
	private String groupareaname;
	private String grouparea;
	private String groupHeadPic;


	public EnumSendtype getSendtype() {
		return sendtype;
	}

	public void setSendtype(EnumSendtype sendtype) {
		this.sendtype = sendtype;
	}

	public String getGroupareaname() {
		return groupareaname;
	}

	public void setGroupareaname(String groupareaname) {
		this.groupareaname = groupareaname;
	}

	public String getGrouparea() {
		return grouparea;
	}

	public void setGrouparea(String grouparea) {
		this.grouparea = grouparea;
	}

	public String getGroupHeadPic() {
		return groupHeadPic;
	}

	public void setGroupHeadPic(String groupHeadPic) {
		this.groupHeadPic = groupHeadPic;
	}
}
