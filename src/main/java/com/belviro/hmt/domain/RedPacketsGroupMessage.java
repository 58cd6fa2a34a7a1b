/*
 * Holds a red packet sent in a group chat: the packet id, its EnumPacketsType and a mark string,
 * copied from a SuperGroupMessageVo when the object is built.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;
import com.belviro.hmt.pojo.SuperGroupMessageVo;

/**
 * @describe 红包群聊消息
 */
public class RedPacketsGroupMessage extends SuperGroupMessage {

	private static final long serialVersionUID = 1L;
	
	private Integer pacektid;//红包的id
	private EnumPacketsType packettype;
	private String mark;
	
	/**
	 * Copies the three packet fields directly, so any of them stays null when the value object
	 * lacks it.
	 */
	public RedPacketsGroupMessage(SuperGroupMessageVo superGroupMessageVo) {
		super(superGroupMessageVo);
		this.pacektid = superGroupMessageVo.getPacektid();
		this.packettype = superGroupMessageVo.getPackettype();
		this.mark = superGroupMessageVo.getMark();
	}

	public RedPacketsGroupMessage() {
		super();
	}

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
