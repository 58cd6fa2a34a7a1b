/*
 * Holds the NewestVo list that MyAreaData carries in resInfo; the list is null until set.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.util.List;

public class MyListNewestInfo {
	private List<NewestVo> listNewestVo;

	public List<NewestVo> getListNewestVo() {
		return listNewestVo;
	}

	public void setListNewestVo(List<NewestVo> listNewestVo) {
		this.listNewestVo = listNewestVo;
	}
}
