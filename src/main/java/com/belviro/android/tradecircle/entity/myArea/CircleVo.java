/*
 * Extends Circle with counts, follow and join flags, a join authority and a User, all set
 * separately after construction. The Circle-taking constructor copies ten Circle fields through
 * the inherited setters, and NewestVo carries one CircleVo in its circleVo field.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority;

import java.io.Serializable;
import java.util.List;

public class CircleVo extends Circle implements Serializable {
	private Integer memberCount;// 成员数量
	private List<String> images;// 头像
	private Boolean isFollow;// 是否关注了这个群
	private String kqName;// 所处的圈名
	private String kqPath;
	/**
	 * Primitive, so it reads false until setIfJoin is called, unlike the Integer and Boolean
	 * fields here that stay null until set.
	 */
	private boolean ifJoin;
	private CircleJoinAuthority joinAuthority;
	private Integer followNum;// 圈子关注数
	private Integer subjectNum;// 帖子数
	private Integer lastDaySubjectNum;// 最近一天的帖子数

	private User user;

	public CircleVo() {
	}

	/**
	 * Copies createtime, headpic, id, introduce, kqlayer, name, status, tradelayer, type and
	 * username; the fields declared in this class keep their defaults, and a null circle throws
	 * NullPointerException.
	 */
	public CircleVo(Circle circle) {
		this.setCreatetime(circle.getCreatetime());
		this.setHeadpic(circle.getHeadpic());
		this.setId(circle.getId());
		this.setIntroduce(circle.getIntroduce());
		this.setKqlayer(circle.getKqlayer());
		this.setName(circle.getName());
		this.setStatus(circle.getStatus());
		this.setTradelayer(circle.getTradelayer());
		this.setType(circle.getType());
		this.setUsername(circle.getUsername());
	}

	public Integer getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public Boolean getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(Boolean isFollow) {
		this.isFollow = isFollow;
	}

	public String getKqName() {
		return kqName;
	}

	public void setKqName(String kqName) {
		this.kqName = kqName;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getKqPath() {
		return kqPath;
	}

	public void setKqPath(String kqPath) {
		this.kqPath = kqPath;
	}

	public boolean isIfJoin() {
		return ifJoin;
	}

	public void setIfJoin(boolean ifJoin) {
		this.ifJoin = ifJoin;
	}

	/**
	 * Second accessor pair over isFollow: getFollow and getIsFollow return the same value, and
	 * setFollow and setIsFollow overwrite each other.
	 */
	public Boolean getFollow() {
		return isFollow;
	}

	public void setFollow(Boolean follow) {
		isFollow = follow;
	}

	public CircleJoinAuthority getJoinAuthority() {
		return joinAuthority;
	}

	public void setJoinAuthority(CircleJoinAuthority joinAuthority) {
		this.joinAuthority = joinAuthority;
	}

	public Integer getFollowNum() {
		return followNum;
	}

	public void setFollowNum(Integer followNum) {
		this.followNum = followNum;
	}

	public Integer getSubjectNum() {
		return subjectNum;
	}

	public void setSubjectNum(Integer subjectNum) {
		this.subjectNum = subjectNum;
	}

	public Integer getLastDaySubjectNum() {
		return lastDaySubjectNum;
	}

	public void setLastDaySubjectNum(Integer lastDaySubjectNum) {
		this.lastDaySubjectNum = lastDaySubjectNum;
	}
}
