/*
 * Serializable detail record for one user tied to a storeId. It holds boxed store and user ids,
 * logo and image URLs, siteName and siteContend text, and contact fields for linkMan, telephone,
 * email and address. Every member is a plain accessor, so nothing is validated or formatted here.
 */
package com.belviro.android.hmt.entity;

import android.widget.TextView;
import java.io.Serializable;

public class FyUserDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * storeId and userId are boxed, so either can be null. Unboxing them into int or long without
	 * a check throws NullPointerException.
	 */
	private Integer storeId;
	private String logoUrl;
	private String imageUrl;
	private String siteName;
	private String userName;
	private String linkMan;
	private String telephone;
	private String email;
	private String address;
	/**
	 * This is a Long, wider than the Integer storeId, so values above 2,147,483,647 fit here but
	 * not there.
	 */
	private Long userId;
	private String siteContend;


	public Integer getStoreId() {
		return storeId;
	}

	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getSiteContend() {
		return siteContend;
	}

	public void setSiteContend(String siteContend) {
		this.siteContend = siteContend;
	}
}
