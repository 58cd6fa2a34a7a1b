/*
 * Maps one saved draft of a news post to the NewsDraftEntity table through xUtils database
 * annotations, one column per field. The fields cover the whole post form: column, region,
 * category pair, cover picture and its rule, title, summary, body, validity period, and contact
 * details with a coordinate. Almost every value is text, including the category ids and the
 * period, so readers must convert them. No annotation here marks userName as unique.
 */
package com.belviro.android.news.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 发布资讯的草稿, 每个用户一条
 */
@Table(name = "NewsDraftEntity")
public class NewsDraftEntity {

	/**
	 * The table's id column. In xUtils an id column's autoGen defaults to true, so a draft saved
	 * with id 0 gets a generated id.
	 */
	@Column(name = "id", isId = true)
	private int id;
	/**
	 * 用户
	 */
	@Column(name = "userName")
	private String userName;
	/**
	 * 栏目
	 */
	@Column(name = "type")
	private String type;
	/**
	 * 地区名称
	 */
	@Column(name = "addressName")
	private String addressName;
	/**
	 * 地区编码
	 */
	@Column(name = "kqLayer")
	private String kqLayer;
	/**
	 * 分类名称
	 */
	@Column(name = "classifyName")
	private String classifyName;
	/**
	 * 一级分类id
	 */
	@Column(name = "classifyId")
	private String classifyId;
	/**
	 * 二级分类id
	 */
	@Column(name = "secondId")
	private String secondId;
	/**
	 * 封面图片
	 */
	@Column(name = "picUrl")
	private String picUrl;
	/**
	 * 为0时不需要图片
	 */
	@Column(name = "picStatus")
	private Integer picStatus;
	/**
	 * 标题
	 */
	@Column(name = "title")
	private String title;
	/**
	 * 简介
	 */
	@Column(name = "summary")
	private String summary;
	/**
	 * 内容
	 */
	@Column(name = "contend")
	private String contend;
	/**
	 * 有效期
	 */
	@Column(name = "effectMonth")
	private String effectMonth;
	/**
	 * 联系人
	 */
	@Column(name = "connectUser")
	private String connectUser;
	/**
	 * 联系电话
	 */
	@Column(name = "connectTel")
	private String connectTel;
	/**
	 * 联系地址
	 */
	@Column(name = "connectAddress")
	private String connectAddress;
	/**
	 * 坐标
	 */
	@Column(name = "coordinate")
	private String coordinate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getKqLayer() {
		return kqLayer;
	}

	public void setKqLayer(String kqLayer) {
		this.kqLayer = kqLayer;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	/**
	 * Stored as a String, so a numeric id such as 5 is kept as "5" and must be parsed back.
	 */
	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getSecondId() {
		return secondId;
	}

	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * An Integer so that null stays distinct from 0.
	 */
	public Integer getPicStatus() {
		return picStatus;
	}

	public void setPicStatus(Integer picStatus) {
		this.picStatus = picStatus;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * The property and its column are both named contend, so queries must use that name.
	 */
	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

	/**
	 * Kept as text like the other values, so a number must be parsed from it.
	 */
	public String getEffectMonth() {
		return effectMonth;
	}

	public void setEffectMonth(String effectMonth) {
		this.effectMonth = effectMonth;
	}

	public String getConnectUser() {
		return connectUser;
	}

	public void setConnectUser(String connectUser) {
		this.connectUser = connectUser;
	}

	public String getConnectTel() {
		return connectTel;
	}

	public void setConnectTel(String connectTel) {
		this.connectTel = connectTel;
	}

	public String getConnectAddress() {
		return connectAddress;
	}

	public void setConnectAddress(String connectAddress) {
		this.connectAddress = connectAddress;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

}
