/*
 * One reply notice: who replied, to whom, the text, the subject and first-level comment ids, the
 * time, and the replier's head picture and nickname. MessageReplyVo extends it and copies all nine
 * fields in its constructor, so a field added here must also be copied there or it will be
 * dropped.
 */
package com.belviro.android.tradecircle.entity.myArea;

public class MessageReply {
	private Integer id; // 回复序号
	private String username; // 被评论者用户名
	private String replyname; // 点评论人的用户名
	private String contend; // 回复内容
	private Integer subjectid; // 动态序号
	private Integer commentid; // 一级评论序号
	/**
	 * A String, so this class enforces no time format.
	 */
	private String msgtime; // 消息时间
	/**
	 * The replier's picture, paired with replyNickName below.
	 */
	private String replyHeadPic;
	private String replyNickName;//回复人的昵称

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getReplyname() {
		return replyname;
	}

	public void setReplyname(String replyname) {
		this.replyname = replyname;
	}

	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

	public Integer getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(Integer subjectid) {
		this.subjectid = subjectid;
	}

	public Integer getCommentid() {
		return commentid;
	}

	public void setCommentid(Integer commentid) {
		this.commentid = commentid;
	}

	public String getMsgtime() {
		return msgtime;
	}

	public void setMsgtime(String msgtime) {
		this.msgtime = msgtime;
	}

	public String getReplyHeadPic() {
		return replyHeadPic;
	}

	public void setReplyHeadPic(String replyHeadPic) {
		this.replyHeadPic = replyHeadPic;
	}

	public String getReplyNickName() {
		return replyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}
}
