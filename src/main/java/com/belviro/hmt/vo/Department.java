/*
 * Serializable department entry holding a layer string and a name, set and read with no checks; it
 * has the same two fields as AreaVo.
 */
package com.belviro.hmt.vo;

import java.io.Serializable;

public class Department implements Serializable {

	private static final long serialVersionUID = 1L;
	private String layer;
	private String name;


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
}
