/*
 * Maps a group record with a name and a layer string to the xUtils table HMColleagueGroup, keyed
 * by the int id column.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "HMColleagueGroup")
public class HMColleagueGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "id", isId = true)
	private int id;
	/**
	 * Kept as a String column, so values are stored and returned exactly as set, with no numeric
	 * check.
	 */
	@Column(name = "layer")
	private String layer;
	@Column(name = "name")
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
