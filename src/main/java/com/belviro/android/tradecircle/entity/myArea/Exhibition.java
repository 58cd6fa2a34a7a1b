/*
 * Holds one exhibition record: owner user name, picture, name, two layer strings, a start and end
 * time, publicity way, booth number, summary and status. It is Serializable, and all its field
 * types are serializable too.
 */
package com.belviro.android.tradecircle.entity.myArea;

public class Exhibition implements java.io.Serializable {
	private Integer id;
	private String username;
	private String headpic;
	private String name;
	private String kqlayer;
	private String tradelayer;
	/**
	 * Primitive long, so an unset start time reads 0, not null; this class fixes no time unit.
	 */
	private long starttime;
	/**
	 * Same for the end time; nothing here checks that it comes after starttime.
	 */
	private long endtime;
	private String publicityway;
	/**
	 * Integer, so null when the booth number is unset, unlike the two time fields.
	 */
	private Integer boothnum;
	private String summary;
	/**
	 * A raw Integer code; this class defines no named values for it.
	 */
	private Integer status;

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public Integer getBoothnum() {
		return boothnum;
	}

	public void setBoothnum(Integer boothnum) {
		this.boothnum = boothnum;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getKqlayer() {
		return kqlayer;
	}

	public void setKqlayer(String kqlayer) {
		this.kqlayer = kqlayer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublicityway() {
		return publicityway;
	}

	public void setPublicityway(String publicityway) {
		this.publicityway = publicityway;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTradelayer() {
		return tradelayer;
	}

	public void setTradelayer(String tradelayer) {
		this.tradelayer = tradelayer;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
