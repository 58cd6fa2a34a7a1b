/*
 * Holds a list of InfoMessage items. The outer object carries an int state and a ResInfo, and
 * ResInfo pairs an int total with the list itself. Each InfoMessage is a flat record of ids, text,
 * a time string, and read and check flags. All nested classes are static and Serializable, so an
 * InfoMessage can be created and passed around without an outer instance.
 */
package com.belviro.android.hmt.entity;

import java.util.List;
import java.io.Serializable;

public class InfoMessageList implements Serializable {

	private static final long serialVersionUID = 1L;
	private int state;
	private InfoMessageList.ResInfo resInfo;


	public static class InfoMessage implements Serializable {
	/**
	 * Held as an int rather than a boolean, and starts at 0 until setIfread runs.
	 */
	private int ifread;
	/**
	 * A boolean kept apart from ifread. It starts false and can be read through both getChecked
	 * and isChecked.
	 */
	private boolean checked;
	private int cmtTotal;
	private String tableType;
	private String cmtId;
	/**
	 * A long, while id is an int, so the two ids are not interchangeable without a narrowing cast.
	 */
	private long infoId;
	private String title;
	private int behaviorType;
	private String content;
	private String operTime;
	private int id;
	private String hreadPic;

	public int getIfread() {
		return ifread;
	}

	public void setIfread(int ifread) {
		this.ifread = ifread;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getCmtTotal() {
		return cmtTotal;
	}

	public void setCmtTotal(int cmtTotal) {
		this.cmtTotal = cmtTotal;
	}

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public String getCmtId() {
		return cmtId;
	}

	public void setCmtId(String cmtId) {
		this.cmtId = cmtId;
	}

	public long getInfoId() {
		return infoId;
	}

	public void setInfoId(long infoId) {
		this.infoId = infoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBehaviorType() {
		return behaviorType;
	}

	public void setBehaviorType(int behaviorType) {
		this.behaviorType = behaviorType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOperTime() {
		return operTime;
	}

	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHreadPic() {
		return hreadPic;
	}

	public void setHreadPic(String hreadPic) {
		this.hreadPic = hreadPic;
	}

	}

	public static class ResInfo implements Serializable {
	/**
	 * Set separately from list, so nothing here makes it equal list.size().
	 */
	private int total;
	private List<InfoMessageList.InfoMessage> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<InfoMessageList.InfoMessage> getList() {
		return list;
	}

	public void setList(List<InfoMessageList.InfoMessage> list) {
		this.list = list;
	}

	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public InfoMessageList.ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(InfoMessageList.ResInfo resInfo) {
		this.resInfo = resInfo;
	}
}
