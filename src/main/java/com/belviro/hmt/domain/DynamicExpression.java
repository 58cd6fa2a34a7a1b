/*
 * Describes one animated expression pack: id, title, instruction text, head picture, url and
 * whether it has been downloaded.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

/**
 * 动态表情包
 */
public class DynamicExpression implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id is boxed and stays null until it is assigned.
	 */
	private Integer id;
	private String titile;
	private String instruction;
	private String headPic;
	private String url;
	/**
	 * ifDownload is a primitive, so a fresh instance reads false until setIfDownload(true) is
	 * called.
	 */
	private boolean ifDownload;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isIfDownload() {
		return ifDownload;
	}

	public void setIfDownload(boolean ifDownload) {
		this.ifDownload = ifDownload;
	}
}
