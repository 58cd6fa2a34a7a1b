/*
 * Serializable user profile holding identity, contact, area, department, position and account
 * data, including two password strings, through plain accessors with no checks. GroupMemberVo,
 * RadarResultVo and FaceToFaceResultVo embed it to carry user details.
 */
package com.belviro.hmt.domain;

import java.util.List;
import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userid;
	private String telephone;
	private String headpic;
	/**
	 * Stored by reference, and the getter returns the same object, so changes made through it
	 * reach this profile.
	 */
	private AreaGroupCrowd areaCrowd;
	private String nickname;
	private String remark;
	private String sex;
	private String areaName;
	private String email;
	/**
	 * joinday and birthday are kept as strings; nothing here parses them or checks their format.
	 */
	private String joinday;
	private String position;
	private String birthday;
	/**
	 * The setter keeps the caller's list rather than a copy, and the getter hands back that same
	 * list, so all holders share one list.
	 */
	private List<String> identifys;
	private String deptRealName;
	/**
	 * Primitive int, so it reads 0 when it was never set.
	 */
	private int layermodify;
	/**
	 * Kept next to areaName, but nothing here keeps the two in step.
	 */
	private String areaLayer;
	private String payPassword;
	/**
	 * A boxed Integer that can be null, while id and status are ints that default to 0.
	 */
	private Integer age;
	private int id;
	/**
	 * A String, unlike the int status field, so the two status values use different types.
	 */
	private String validatestatus;
	private String password;
	private String realname;
	private int status;


	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public AreaGroupCrowd getAreaCrowd() {
		return areaCrowd;
	}

	public void setAreaCrowd(AreaGroupCrowd areaCrowd) {
		this.areaCrowd = areaCrowd;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJoinday() {
		return joinday;
	}

	public void setJoinday(String joinday) {
		this.joinday = joinday;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public List<String> getIdentifys() {
		return identifys;
	}

	public void setIdentifys(List<String> identifys) {
		this.identifys = identifys;
	}

	public String getDeptRealName() {
		return deptRealName;
	}

	public void setDeptRealName(String deptRealName) {
		this.deptRealName = deptRealName;
	}

	public int getLayermodify() {
		return layermodify;
	}

	public void setLayermodify(int layermodify) {
		this.layermodify = layermodify;
	}

	public String getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(String areaLayer) {
		this.areaLayer = areaLayer;
	}

	public String getPayPassword() {
		return payPassword;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValidatestatus() {
		return validatestatus;
	}

	public void setValidatestatus(String validatestatus) {
		this.validatestatus = validatestatus;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
