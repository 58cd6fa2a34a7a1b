/*
 * Pairs an area layer string with an area name for an area group. Both are plain strings that are
 * stored as given, with no parsing or checks.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class AreaGroupCrowd implements Serializable {

	private static final long serialVersionUID = 1L;
	private String arealayer;
	private String aeraname;


	public String getArealayer() {
		return arealayer;
	}

	public void setArealayer(String arealayer) {
		this.arealayer = arealayer;
	}

	public String getAeraname() {
		return aeraname;
	}

	public void setAeraname(String aeraname) {
		this.aeraname = aeraname;
	}
}
