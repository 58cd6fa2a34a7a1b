/*
 * Maps one entry to the xUtils table DynamicEntity, keyed by a server-side id instead of a
 * generated one. Alongside the owning userName it stores a download flag, url, headPic, titile and
 * instruction. Because autoGen is off, id must be set before saving, and a second row with the
 * same id collides with the first.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "DynamicEntity")
public class DynamicEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "userName")
	private String userName;

	/** 表情包的服务器id，同时作为主键 */
	@Column(name = "netId", isId = true, autoGen = false)
	private int id;
	/**
	 * Both isIfDownload and getIfDownload read this one field, so either accessor name works with
	 * bean-style tools.
	 */
	@Column(name = "ifDownload")
	private boolean ifDownload;
	@Column(name = "url")
	private String url;
	@Column(name = "headpic")
	private String headPic;
	@Column(name = "titile")
	private String titile;
	@Column(name = "instruction")
	private String instruction;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isIfDownload() {
		return ifDownload;
	}

	public void setIfDownload(boolean ifDownload) {
		this.ifDownload = ifDownload;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean getIfDownload() {
		return ifDownload;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
