/*
 * Base system notice on top of SuperMessage, holding a title and a contend string. Subclasses such
 * as SystemAreaNotice extend it with more fields.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;
import com.belviro.enums.EnumMessageType;
import java.io.Serializable;

public class SystemNotice extends SuperMessage {

	private static final long serialVersionUID = 1L;
	private String contend;
	private String title;




	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}



	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
