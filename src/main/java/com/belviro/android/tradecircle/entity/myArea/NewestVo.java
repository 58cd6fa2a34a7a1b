/*
 * Extends Newest with three optional attachments: a CircleSubjectVo, a CircleVo and an Exhibation.
 * Nothing here ties which of them is set, so any may be null.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.Exhibation;

public class NewestVo extends com.belviro.hmt.domain.Newest {
	private CircleSubjectVo circleSubjectVo;
	private CircleVo circleVo;
	/**
	 * Named exhibitionVo but typed Exhibation, the same type OthersExhibits lists.
	 */
	private Exhibation exhibitionVo;
	
	public CircleSubjectVo getCircleSubjectVo() {
		return circleSubjectVo;
	}
	public void setCircleSubjectVo(CircleSubjectVo circleSubjectVo) {
		this.circleSubjectVo = circleSubjectVo;
	}
	public CircleVo getCircleVo() {
		return circleVo;
	}
	public void setCircleVo(CircleVo circleVo) {
		this.circleVo = circleVo;
	}
	public Exhibation getExhibitionVo() {
		return exhibitionVo;
	}
	public void setExhibitionVo(Exhibation exhibitionVo) {
		this.exhibitionVo = exhibitionVo;
	}
	
}
