/*
 * Serializable holder nested three levels deep: an int state, then a ResInfoBean, and inside that
 * a list of OnlineServicesBean entries. Each entry carries a userName, a headPic and a nickName
 * string. All members are plain accessors that store and return references unchanged.
 */
package com.belviro.android.hmt.entity;

import java.util.List;
import java.io.Serializable;

public class CustomerEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int state;
	private CustomerEntity.ResInfoBean resInfo;


	/**
	 * Unlike the outer class, this type and OnlineServicesBean declare no serialVersionUID. Java
	 * therefore derives one from each class's shape, and any field change alters it.
	 */
	public static class ResInfoBean implements Serializable {
	private List<CustomerEntity.ResInfoBean.OnlineServicesBean> onlineServices;

	public List<CustomerEntity.ResInfoBean.OnlineServicesBean> getOnlineServices() {
		return onlineServices;
	}

	public void setOnlineServices(List<CustomerEntity.ResInfoBean.OnlineServicesBean> onlineServices) {
		this.onlineServices = onlineServices;
	}

	public static class OnlineServicesBean implements Serializable {
	private String userName;
	private String headPic;
	private String nickName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	}

	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public CustomerEntity.ResInfoBean getResInfo() {
		return resInfo;
	}

	public void setResInfo(CustomerEntity.ResInfoBean resInfo) {
		this.resInfo = resInfo;
	}
}
