/*
 * Holds a group chat message's text, title and font settings on top of SuperGroupMessage.
 */
package com.belviro.hmt.domain;

import com.belviro.domain.FontDomain;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.pojo.SuperGroupMessageVo;

/**
 * @describe 群聊消息
 */
public class GroupMessage extends SuperGroupMessage {

	private static final long serialVersionUID = 1L;

	private FontDomain fontDomian;
	private String title;
	private String contend;

	public FontDomain getFontDomian() {
		return fontDomian;
	}

	public void setFontDomian(FontDomain fontDomian) {
		this.fontDomian = fontDomian;
	}

	public GroupMessage() {
		super();
		this.setType(EnumMessageType.GROUP_CHAT);
	}
	/**
	 * Unlike the no-argument constructor, this one sets whatever type it is given, e.g.
	 * GROUP_NOTICE, on the same text fields.
	 */
	public GroupMessage(EnumMessageType enumMessageType) {
		this.setType(enumMessageType);
	}
	
	/**
	 * Only contend is copied here; title and font stay null, and the rest is left to the
	 * SuperGroupMessage constructor.
	 */
	public GroupMessage(SuperGroupMessageVo superGroupMessageVo) {
		super(superGroupMessageVo);
		this.contend = superGroupMessageVo.getContend();
	}

	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Builds a message from a sample value object with empty text and ids 1 and 12, then drops it,
	 * so it only checks that construction runs.
	 */
	public static void main(String[] args) {
		SuperGroupMessageVo superGroupMessageVo = new SuperGroupMessageVo();
		superGroupMessageVo.setContend("");
		superGroupMessageVo.setId(1);
		superGroupMessageVo.setBranchmessageid(12);
		new GroupMessage(superGroupMessageVo);
	}
}
