/*
 * Stores a red-packet entry in table GroupChatRedPackets, on top of the GroupChatEntity fields. It
 * holds the packet id and type, the nickname of the person who grabbed it and a message.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GroupChatRedPackets")
public class GroupChatRedPackets  extends GroupChatEntity {
	/**
	 * Declared as this table's id column but given no accessor in this class, so none of this
	 * class's own methods can reach it.
	 */
	@Column(name = "id",isId=true)
	private int id;
	@Column(name = "RED_PAPPER_ID")
	private int RED_PAPPER_ID;
	@Column(name = "RED_PAPPER_TYPE")
	private String  RED_PAPPER_TYPE;

	@Column(name = "nickName")
	private String nickName; //抢红包人的昵称
	@Column(name = "content")
	private String content; //留言
	
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public int getRED_PAPPER_ID() {
		return RED_PAPPER_ID;
	}

	public void setRED_PAPPER_ID(int rED_PAPPER_ID) {
		RED_PAPPER_ID = rED_PAPPER_ID;
	}

	public String getRED_PAPPER_TYPE() {
		return RED_PAPPER_TYPE;
	}

	public void setRED_PAPPER_TYPE(String rED_PAPPER_TYPE) {
		RED_PAPPER_TYPE = rED_PAPPER_TYPE;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
