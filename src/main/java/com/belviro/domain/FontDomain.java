/*
 * Holds one font size for a chat message. fontSize is a primitive int, so it reads 0 until it is
 * set.
 */
package com.belviro.domain;

import java.io.Serializable;

public class FontDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	private int fontSize;


	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
}
