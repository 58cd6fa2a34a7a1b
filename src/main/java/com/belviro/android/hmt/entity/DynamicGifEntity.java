/*
 * Persists one record per row in the xUtils table DynamicGifEntity. Each row has an auto-assigned
 * id key, the owner's userName, a url, a uuId string and instruction text.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "DynamicGifEntity")
public class DynamicGifEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "id", isId = true)
	private int id;
	/**
	 * dynamicId is a plain int column with no foreign-key declaration. The mapping therefore links
	 * it to no other table, and removing rows elsewhere leaves these rows in place.
	 */
	@Column(name = "dynamicId")
	private int dynamicId;
	@Column(name = "userName")
	private String userName;

	@Column(name = "url")
	private String url;
	@Column(name = "uuId")
	private String uuId;
	@Column(name = "instruction")
	private String instruction;


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUuId() {
		return uuId;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public int getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(int dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
