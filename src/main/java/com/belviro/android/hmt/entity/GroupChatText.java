/*
 * Stores text chat entries in table GroupChatTextHistroy. It adds content and a send-status string
 * to the GroupChatEntity fields, plus an unmapped flag for whether the message mentions the
 * current user.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GroupChatTextHistroy")
public class GroupChatText extends GroupChatEntity {

	@Column(name = "id",isId=true)
	private int id;

	private boolean ifAt; //用户信息中@了我

	@Column(name = "content")
	private String content; //聊天动态内容
	@Column(name = "isSendOk")
	private String isSendOk;

	public boolean isIfAt() {
		return ifAt;
	}

	public void setIfAt(boolean ifAt) {
		this.ifAt = ifAt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsSendOk() {
		return isSendOk;
	}


	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}

}
