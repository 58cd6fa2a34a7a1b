/*
 * Carries a red packet inside a private chat message, pointing at it by pacektid, together with
 * its packet type and a mark string.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;
public class RedPacketsPrivateMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * pacektid is a boxed Integer of the same type as RedPackets.id, and it is null until set.
	 */
	private Integer pacektid;
	private EnumPacketsType packettype;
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

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
