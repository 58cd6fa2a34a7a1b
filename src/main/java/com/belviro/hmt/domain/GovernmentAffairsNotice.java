/*
 * Extends SuperMessage with one title string; all other message data comes from the parent.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;
import java.io.Serializable;

public class GovernmentAffairsNotice extends SuperMessage {

	private static final long serialVersionUID = 1L;
	private String title;


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
