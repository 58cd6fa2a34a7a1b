/*
 * Payload of MyExhibition: one ExhibitionBoothVo, the ExhibitionExhibit list, and an exStatus
 * code; each stays null until set.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.ExhibitionBoothVo;

import java.util.List;

public class ExhibitonResInfo {
	private ExhibitionBoothVo boothVo;
	private List<ExhibitionExhibit> exhibits;
	/**
	 * Raw Integer code; this class defines no named values for it, and it is null when absent.
	 */
	private Integer exStatus;

	public List<ExhibitionExhibit> getExhibits() {
		return exhibits;
	}

	public void setExhibits(List<ExhibitionExhibit> exhibits) {
		this.exhibits = exhibits;
	}

	public ExhibitionBoothVo getBoothVo() {
		return boothVo;
	}
	public void setBoothVo(ExhibitionBoothVo boothVo) {
		this.boothVo = boothVo;
	}
	public Integer getExStatus() {
		return exStatus;
	}
	public void setExStatus(Integer exStatus) {
		this.exStatus = exStatus;
	}
}
