/*
 * Holds a user-created group's id, name, brief text, head picture and group type, each as a plain
 * field with a getter and a setter.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class CustomGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id is boxed and null until set. grouptype is a free string, not an enum, so any value is
	 * accepted.
	 */
	private Integer id;
	private String name;
	private String brief;
	private String grouphead;
	private String grouptype;


	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getGrouphead() {
		return grouphead;
	}

	public void setGrouphead(String grouphead) {
		this.grouphead = grouphead;
	}

	public String getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(String grouptype) {
		this.grouptype = grouptype;
	}
}
