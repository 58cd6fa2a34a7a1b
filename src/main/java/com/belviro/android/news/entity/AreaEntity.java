/*
 * Holds one region: its layer code, names, parent layer code, domain, district code, whether it is
 * the last level, and how its location was set. It uses Java serialization with a fixed version
 * id.
 */
package com.belviro.android.news.entity;

import com.belviro.android.mall.tool.EnumLocationStatus;

import java.io.Serializable;

/**
 * 地区
 */
public class AreaEntity implements Serializable {

	/**
	 * Fixed, so serialized data stays readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 地区层级编码
	 */
	private String layer;
	/**
	 * 地区名称
	 */
	private String name;
	/**
	 * 地区详细名称
	 */
	private String detailName;
	/**
	 * 上级地区层级编码
	 */
	private String fatherLayer;
	/**
	 * 地区域名
	 */
	private String domain;
	/**
	 * 高德行政区编码
	 */
	private String adCode;
	/**
	 * 是否最后一级
	 */
	private boolean isLast;
	/**
	 * 定位状态(自动/手动)
	 */
	private EnumLocationStatus enumLocationStatus;

	/**
	 * Leaves every reference field null and isLast false, for setters to fill.
	 */
	public AreaEntity() {
	}

	/**
	 * Sets only layer, name and isLast. The other fields, including enumLocationStatus, stay null.
	 */
	public AreaEntity(String layer, String name, boolean isLast) {
		this.layer = layer;
		this.name = name;
		this.isLast = isLast;
	}

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public String getFatherLayer() {
		return fatherLayer;
	}

	public void setFatherLayer(String fatherLayer) {
		this.fatherLayer = fatherLayer;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
	}

	public EnumLocationStatus getEnumLocationStatus() {
		return enumLocationStatus;
	}

	public void setEnumLocationStatus(EnumLocationStatus enumLocationStatus) {
		this.enumLocationStatus = enumLocationStatus;
	}

	@Override
	public String toString() {
		// Leaves out detailName, fatherLayer, domain, adCode and the location status. For example,
		// layer "01", name "A" and isLast true print AreaEntity{layer='01', name='A',
		// isLast=true}.
		return "AreaEntity{" + "layer='" + layer + '\'' + ", name='" + name + '\'' + ", isLast=" + isLast + '}';
	}
}
