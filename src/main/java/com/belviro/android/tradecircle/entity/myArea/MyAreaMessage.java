/*
 * Holds the MessageCircle list that AreaMessage carries in resInfo; the list is null until set.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.util.List;

public class MyAreaMessage {

	private List<MessageCircle> listCircle;

	public List<MessageCircle> getListCircle() {
		return listCircle;
	}

	public void setListCircle(List<MessageCircle> listCircle) {
		this.listCircle = listCircle;
	}

	
}
