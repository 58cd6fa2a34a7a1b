/*
 * An exhibition message on top of MessageExhibitionKey, with booth id, status, title, content,
 * time and head picture; ExhibitionData holds a list of these.
 */
package com.belviro.android.tradecircle.entity.myArea;

public class MessageExhibition extends MessageExhibitionKey {
	private Integer boothid;
	/**
	 * Byte, unlike the Integer status in MessageCircle, so its codes fit in -128 to 127, and it is
	 * null when unset.
	 */
	private Byte status;
	private String title;
	private String contend;
	private String msgtime;
	private String headpic;
	
	public Integer getBoothid() {
		return boothid;
	}

	public void setBoothid(Integer boothid) {
		this.boothid = boothid;
	}

	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

	public String getMsgtime() {
		return msgtime;
	}

	public void setMsgtime(String msgtime) {
		this.msgtime = msgtime;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}



}
