/*
 * A circle message on top of MessageCircleKey: processor name and nickname, status, title,
 * content, time and head picture; MyAreaMessage holds a list of these.
 */
package com.belviro.android.tradecircle.entity.myArea;

public class MessageCircle extends MessageCircleKey {
	/**
	 * Codes for status; nothing here checks that status holds one of them, and since both sides
	 * are Integer objects, compare them with equals rather than ==.
	 */
	public static final Integer STATUS_NO_PROCESS = 0;// 未处理
	public static final Integer STATUS_REJECT = 1;// 拒绝
	public static final Integer STATUS_ACCEPT = 2;// 接受
	private String prcessor;
	private Integer status;
	private String title;
	private String contend;
	/**
	 * A String, so no time format is enforced here.
	 */
	private String msgtime;
	private String headpic;
//用户的昵称
	private String prcessornickname;


	public String getPrcessornickname() {
		return prcessornickname;
	}



	public void setPrcessornickname(String prcessornickname) {
		this.prcessornickname = prcessornickname;
	}



	public String getHeadpic() {
		return headpic;
	}



	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}



	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getPrcessor() {
		return prcessor;
	}

	public void setPrcessor(String prcessor) {
		this.prcessor = prcessor;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
