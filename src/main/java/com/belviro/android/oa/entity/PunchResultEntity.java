/*
 * Holds one PunchInfoEntity as clockRecorder alongside a list of PunchInfoEntity records. The two
 * are set independently, and nothing ties the single one to the list.
 */
package com.belviro.android.oa.entity;

import java.util.List;

public class PunchResultEntity {
	
	
	private PunchInfoEntity clockRecorder;

	private List<PunchInfoEntity> listRecorder;

	public PunchInfoEntity getClockRecorder() {
		return clockRecorder;
	}

	public void setClockRecorder(PunchInfoEntity clockRecorder) {
		this.clockRecorder = clockRecorder;
	}

	public List<PunchInfoEntity> getListRecorder() {
		return listRecorder;
	}

	public void setListRecorder(List<PunchInfoEntity> listRecorder) {
		this.listRecorder = listRecorder;
	}

}
