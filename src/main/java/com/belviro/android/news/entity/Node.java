/*
 * A Serializable tree node with an id, a name, a parent id, an extra secondId, an optional
 * picStatus and a child list of further Node objects held in secondMenuList. Each node links to
 * its parent by pId and to its children by that list.
 */
package com.belviro.android.news.entity;

import java.io.Serializable;
import java.util.List;

public class Node implements Serializable {
	
	/**
	 * 当前节点Id
	 */
	private int id;
	/**
	 * 当前节点名称
	 */
	private String name;
	/**
	 * 父节点Id
	 */
	private int pId;

	/**
	 * 拓展字段
	 */
	private int secondId;

	/**
	 * An Integer, so it stays null when unset; neither constructor assigns it.
	 */
	private Integer picStatus;

	private List<Node> secondMenuList;



	/**
	 * Stores the given child list reference as is and leaves picStatus null.
	 */
	public Node(int id, String name, int pId,int secondId,List<Node> secondMenuList) {
		this.id = id;
		this.name = name;
		this.pId = pId;
		this.secondId = secondId;
		this.secondMenuList = secondMenuList;
	}

	/**
	 * Leaves the int fields at 0 and the references at null.
	 */
	public Node(){

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public int getSecondId() {
		return secondId;
	}

	public void setSecondId(int secondId) {
		this.secondId = secondId;
	}

	public Integer getPicStatus() {
		return picStatus;
	}

	public void setPicStatus(Integer picStatus) {
		this.picStatus = picStatus;
	}

	public List<Node> getSecondMenuList() {
		return secondMenuList;
	}

	public void setSecondMenuList(List<Node> secondMenuList) {
		this.secondMenuList = secondMenuList;
	}
}
