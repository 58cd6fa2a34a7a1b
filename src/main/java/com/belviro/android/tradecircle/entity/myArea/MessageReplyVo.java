/*
 * Extends a MessageReply with the CircleSubject and Comment it concerns plus a CommentReply list;
 * these three stay null until set.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.util.List;

public class MessageReplyVo extends MessageReply {
    private CircleSubject circleSubject;
    private Comment comment;
    private List<CommentReply> lists;
	public MessageReplyVo() {
	}
	/**
	 * Copies all nine MessageReply fields through the inherited setters; circleSubject, comment
	 * and lists are left null, and a null messageReply throws NullPointerException.
	 */
	public MessageReplyVo(MessageReply messageReply) {
		this.setId(messageReply.getId());
		this.setCommentid(messageReply.getCommentid());
		this.setContend(messageReply.getContend());
		this.setMsgtime(messageReply.getMsgtime());
		this.setReplyname(messageReply.getReplyname());
		this.setSubjectid(messageReply.getSubjectid());
		this.setUsername(messageReply.getUsername());
		this.setReplyHeadPic(messageReply.getReplyHeadPic());
		this.setReplyNickName(messageReply.getReplyNickName());
	}
	public CircleSubject getCircleSubject() {
		return circleSubject;
	}
	public void setCircleSubject(CircleSubject circleSubject) {
		this.circleSubject = circleSubject;
	}
	public Comment getComment() {
		return comment;
	}
	public void setComment(Comment comment) {
		this.comment = comment;
	}
	public List<CommentReply> getLists() {
		return lists;
	}
	public void setLists(List<CommentReply> lists) {
		this.lists = lists;
	}
	
	
}
