/*
 * Area given by a name and a layer string, both plain serializable properties that may be null.
 */
package com.belviro.hmt.vo;

import java.io.Serializable;

public class AreaVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String layer;


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}
}
