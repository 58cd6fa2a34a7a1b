/*
 * Carries the result of an area lookup: status and result strings, the parent and current area,
 * and the list of child areas. It has only plain getters and setters, and nothing is checked or
 * derived.
 */
package com.belviro.android.news.entity;

import java.util.List;

/**
 * 查询地区返回的结果
 */
public class AreaResultEntity {

	/**
	 * status and result are kept as raw strings, and this class gives no meaning to their values.
	 */
	private String status;
	private String result;
	private AreaEntity fatherAera;
	private AreaEntity currentAera;
	/**
	 * 地区列表
	 */
	private List<AreaEntity> sonList;

	public AreaEntity getCurrentAera() {
		return currentAera;
	}

	public void setCurrentAera(AreaEntity currentAera) {
		this.currentAera = currentAera;
	}

	public AreaEntity getFatherAera() {
		return fatherAera;
	}

	public void setFatherAera(AreaEntity fatherAera) {
		this.fatherAera = fatherAera;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<AreaEntity> getSonList() {
		return sonList;
	}

	public void setSonList(List<AreaEntity> sonList) {
		this.sonList = sonList;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}


}
