/*
 * Work notice built on SuperMessage, holding a contend string and an int workType that reads 0
 * when unset.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;
import java.io.Serializable;

public class WorkNotice extends SuperMessage {

	private static final long serialVersionUID = 1L;
	private String contend;
	private int workType;


	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}



	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}
}
