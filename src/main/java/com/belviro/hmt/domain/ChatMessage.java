/*
 * Builds a private text message from the content string plus an optional FontDomain carrying its
 * font size, on top of SuperPrivateMessage.
 */
package com.belviro.hmt.domain;

import com.belviro.domain.FontDomain;
import com.belviro.enums.EnumMessageType;
public class ChatMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;
	private String contend;
	private FontDomain fontDomian;

	/**
	 * A plain private text, as GroupMessage() is a plain group text.
	 */
	public ChatMessage() {
		super();
		// This runs after super(), so PRIVATE_CHAT replaces any type the parent constructor set.
		this.setType(EnumMessageType.PRIVATE_CHAT);
	}



	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

	public FontDomain getFontDomian() {
		return fontDomian;
	}

	public void setFontDomian(FontDomain fontDomian) {
		this.fontDomian = fontDomian;
	}
}
