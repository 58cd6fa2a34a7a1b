/*
 * Holds the lists for the news center: three lists of HotNewsSearchVo and an untyped advsImgList.
 * It has only plain getters and setters; each setter stores the reference it is given, without
 * copying or checking it.
 */
package com.belviro.android.news.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点，直通车，企业
 */
public class NewCenterData {

	private ArrayList<HotNewsSearchVo> hotNewList;
	private ArrayList<HotNewsSearchVo> paradiseList;
	private ArrayList<HotNewsSearchVo> cppcList;
	public ArrayList<HotNewsSearchVo> getCppcList() {
		return cppcList;
	}
	public void setCppcList(ArrayList<HotNewsSearchVo> cppcList) {
		this.cppcList = cppcList;
	}
	public ArrayList<HotNewsSearchVo> getHotNewList() {
		return hotNewList;
	}
	public void setHotNewList(ArrayList<HotNewsSearchVo> hotNewList) {
		this.hotNewList = hotNewList;
	}
	public ArrayList<HotNewsSearchVo> getParadiseList() {
		return paradiseList;
	}
	public void setParadiseList(ArrayList<HotNewsSearchVo> paradiseList) {
		this.paradiseList = paradiseList;
	}

	/**
	 * A raw List, so the compiler does not check the element type.
	 */
	private List advsImgList;

	public List getAdvsImgList() {
		return advsImgList;
	}

	public void setAdvsImgList(List advsImgList) {
		this.advsImgList = advsImgList;
	}
}
