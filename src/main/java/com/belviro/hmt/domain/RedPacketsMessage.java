package com.belviro.hmt.domain;

import com.belviro.enums.EnumSendtype;
import com.belviro.enums.EnumPacketsType;
import com.belviro.hmt.vo.SuperMessage;

public class RedPacketsMessage extends SuperMessage {

	private static final long serialVersionUID = 1L;
	private Integer pacektid;
	private EnumPacketsType packettype;
	private EnumSendtype sendtype;
	private String friendname;
	private String groupareaname;
	private String grouparea;
	private String groupHeadPic;
	private String mark;


	public Integer getPacektid() {
		return pacektid;
	}

	public void setPacektid(Integer pacektid) {
		this.pacektid = pacektid;
	}

	public EnumPacketsType getPackettype() {
		return packettype;
	}

	public void setPackettype(EnumPacketsType packettype) {
		this.packettype = packettype;
	}

	public EnumSendtype getSendtype() {
		return sendtype;
	}

	public void setSendtype(EnumSendtype sendtype) {
		this.sendtype = sendtype;
	}

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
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

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
