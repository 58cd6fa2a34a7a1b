/*
 * Maps one stored expression entry to the xUtils table LocalCustomExpressions. An entry holds a
 * local path, a network URL, a network id, a gif uuid, a date string, a type and two boolean
 * flags, all tagged with a userName. PageEntity holds lists of these as its paths.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "LocalCustomExpressions")
public class LocalCustomExpressions implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The table's key. It is distinct from netId, which is an ordinary column and starts at 0 when
	 * unset.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "userName")
	private String userName;

	@Column(name = "type")
	private String type;
	/**
	 * Read by both getOption and isOption, which return the same field.
	 */
	@Column(name = "option")
	private boolean option;
	@Column(name = "locaUrl")
	private String locaUrl;
	@Column(name = "netUrl")
	private String netUrl;
	/**
	 * Persisted like the other columns, so a saved selection flag comes back when the row is read
	 * again. getSelect and isSelect both return it.
	 */
	@Column(name = "select")
	private boolean select;
	@Column(name = "netId")
	private int netId;
	@Column(name = "gifUuId")
	private String gifUuId;
	@Column(name = "date")
	private String date;


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean getOption() {
		return option;
	}

	public void setOption(boolean option) {
		this.option = option;
	}

	public boolean isOption() {
		return option;
	}

	public String getLocaUrl() {
		return locaUrl;
	}

	public void setLocaUrl(String locaUrl) {
		this.locaUrl = locaUrl;
	}

	public String getNetUrl() {
		return netUrl;
	}

	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getNetId() {
		return netId;
	}

	public void setNetId(int netId) {
		this.netId = netId;
	}

	public boolean isSelect() {
		return select;
	}

	public String getGifUuId() {
		return gifUuId;
	}

	public void setGifUuId(String gifUuId) {
		this.gifUuId = gifUuId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
