/*
 * Holds the MessageExhibition list that ExhibitionMessage carries in resInfo; the list stays null
 * until set.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.util.List;

public class ExhibitionData {
	private List<MessageExhibition> listExhibition;
	
	public List<MessageExhibition> getListExhibition() {
		return listExhibition;
	}

	public void setListExhibition(List<MessageExhibition> listExhibition) {
		this.listExhibition = listExhibition;
	}
}
