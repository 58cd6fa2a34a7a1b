/*
 * Serializable base for one row of the session list. It holds the owner, session type, display
 * name, avatar, time text, summary, unread count, last message id, a transfer flag, at-records and
 * carried messages. NewestVoTools.create(Newest) picks the subclass from the type and then fills
 * each field here from the Newest, so any field added here needs a matching line there. Subclasses
 * only add per-kind fields on top.
 */
package com.belviro.hmt.vo.newest;

import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.AtRecorder;
import com.belviro.hmt.vo.SuperMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 会话列表的一条最新消息（客户端本地使用），各类型会话有对应子类
 */
public class NewestVo implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 会话所属用户 */
	private String username;
	/**
	 * Chooses which subclass NewestVoTools builds. It may be null, in which case the row is a
	 * plain NewestVo and this stays null.
	 */
	private EnumNewestType newestType;
	private String markName;
	private String headPic;
	/**
	 * Kept as text, not a Date. NewestVoTools copies it unchanged from the Newest.
	 */
	private String time;
	/**
	 * Summary text. For private and group messages, NewestVoTools first replaces the Newest's
	 * value with NewestTools.getContend of the message.
	 */
	private String contend;
	/**
	 * Primitive, so NewestVoTools turns a null count on the Newest into 0 before setting it.
	 */
	private int count;
	/** 最后一条消息的服务器id */
	private Integer id;
	private boolean ifTransferAccount;
	private List<AtRecorder> atRecorders;
	/** 离线时带来的消息 */
	private List<SuperMessage> initMessages;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public EnumNewestType getNewestType() {
		return newestType;
	}

	public void setNewestType(EnumNewestType newestType) {
		this.newestType = newestType;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isIfTransferAccount() {
		return ifTransferAccount;
	}

	public void setIfTransferAccount(boolean ifTransferAccount) {
		this.ifTransferAccount = ifTransferAccount;
	}

	public List<AtRecorder> getAtRecorders() {
		return atRecorders;
	}

	public void setAtRecorders(List<AtRecorder> atRecorders) {
		this.atRecorders = atRecorders;
	}

	/**
	 * Null unless the Newest had messages. When it did, this holds a new ArrayList of them, built
	 * by NewestVoTools.
	 */
	public List<SuperMessage> getInitMessages() {
		return initMessages;
	}

	public void setInitMessages(List<SuperMessage> initMessages) {
		this.initMessages = initMessages;
	}
}
