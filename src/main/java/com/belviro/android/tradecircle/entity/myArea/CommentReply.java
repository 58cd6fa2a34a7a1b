/*
 * Describes one reply under a subject's comments, naming the replier and the replied-to user by
 * both user name and nickname. Its ids link it to subjectid, commentid and parentid, and
 * MessageReplyVo holds a list of these.
 */
package com.belviro.android.tradecircle.entity.myArea;

public class CommentReply {
	private Integer id;
	private Integer subjectid;
	private Integer commentid;//一级评论id
	private String replyname;//回复人的用户名
	private String bereplyname;//被回复人的用户名
	private String contend;//回复内容
	/**
	 * Kept as a String, so this class imposes no time format.
	 */
	private String replytime;//回复时间
	
	private String replyNickName;//回复人的昵称
	private String bereplyNickName;//被回复人的昵称
	
	private Integer parentid;//二级评论id 
	/**
	 * Primitive boolean, so it is false until set; nothing in this class compares replyname with
	 * any current user.
	 */
	private boolean ifSelf;//是否是自己
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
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
	public String getReplyname() {
		return replyname;
	}
	public void setReplyname(String replyname) {
		this.replyname = replyname;
	}
	public String getBereplyname() {
		return bereplyname;
	}
	public void setBereplyname(String bereplyname) {
		this.bereplyname = bereplyname;
	}
	public String getContend() {
		return contend;
	}
	public void setContend(String contend) {
		this.contend = contend;
	}
	public String getReplytime() {
		return replytime;
	}
	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
	public String getReplyNickName() {
		return replyNickName;
	}
	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}
	public String getBereplyNickName() {
		return bereplyNickName;
	}
	public void setBereplyNickName(String bereplyNickName) {
		this.bereplyNickName = bereplyNickName;
	}
	public Integer getParentid() {
		return parentid;
	}
	public void setParentid(Integer parentid) {
		this.parentid = parentid;
	}
	public boolean isIfSelf() {
		return ifSelf;
	}
	public void setIfSelf(boolean ifSelf) {
		this.ifSelf = ifSelf;
	}

	
}
