/*
 * Wraps a list of Node entries under listCla, exposed through a getter and a setter.
 */
package com.belviro.android.news.entity;

import java.util.List;

public class NewsSencondSortEntity {

	private List<Node> listCla;

	public List<Node> getListCla() {
		return listCla;
	}

	public void setListCla(List<Node> listCla) {
		this.listCla = listCla;
	}
}
