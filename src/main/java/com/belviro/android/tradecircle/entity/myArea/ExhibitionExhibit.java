/*
 * Holds one exhibit: name, url, description, primary picture, plus exId and boothId.
 * ExhibitonResInfo carries a list of these alongside a booth, and all fields are object types, so
 * each reads null until set.
 */
package com.belviro.android.tradecircle.entity.myArea;

public class ExhibitionExhibit implements java.io.Serializable {
	private Integer id;
	private String name;
	private String url;
	private String description;
	private Integer exId;
	/**
	 * Same Integer type as the booth id ExhibitionAdd returns in AddResinfo.
	 */
	private Integer boothId;
	private String primaryPic;
	public Integer getBoothId() {
		return boothId;
	}
	public void setBoothId(Integer boothId) {
		this.boothId = boothId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getExId() {
		return exId;
	}
	public void setExId(Integer exId) {
		this.exId = exId;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrimaryPic() {
		return primaryPic;
	}
	public void setPrimaryPic(String primaryPic) {
		this.primaryPic = primaryPic;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
