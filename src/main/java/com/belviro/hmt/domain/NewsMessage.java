/*
 * Extends SuperMessage with a single content string; all other message data comes from the parent
 * class.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;
import java.io.Serializable;

public class NewsMessage extends SuperMessage {

	private static final long serialVersionUID = 1L;
	private String content;


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}


}
