/*
 * Holds one follow relation: the following and followed user names, the follow time as a String,
 * the head picture, nickname and an eachFollow flag.
 */
package com.belviro.android.tradecircle.entity.myArea;

public class FollowPeple {
	private Integer id;
	private String followname;
	private String befollowname;
	/**
	 * Kept as a String, so no time format is enforced here.
	 */
	private String followtime;
	private String headPic;
	private String nickName;//用户昵称
	/**
	 * Stored as primitive boolean but exposed as Boolean: the getter never returns null, and
	 * setEachFollow(null) throws NullPointerException while unboxing.
	 */
	private boolean eachFollow;
	

	public Boolean getEachFollow() {
		return eachFollow;
	}

	public void setEachFollow(Boolean eachFollow) {
		this.eachFollow = eachFollow;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getFollowname() {
		return followname;
	}

	public void setFollowname(String followname) {
		this.followname = followname;
	}

	public String getBefollowname() {
		return befollowname;
	}

	public void setBefollowname(String befollowname) {
		this.befollowname = befollowname;
	}

	public String getFollowtime() {
		return followtime;
	}

	public void setFollowtime(String followtime) {
		this.followtime = followtime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
