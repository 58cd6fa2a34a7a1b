/*
 * Serializable holder for one share target: a name, mark, type and head picture, plus the
 * SeletedEntity it was built from.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.vo.SeletedEntity;
import java.io.Serializable;

public class ShareEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mark;
	private String type;
	private String headPic;
	private String name;
	private SeletedEntity sourceEntity;


	public ShareEntity() {
	}

	/**
	 * The arguments arrive as name, mark, type, which is not the order of the fields. headPic and
	 * sourceEntity stay null until their setters are called.
	 */
	public ShareEntity(String name, String mark, String type) {
		this.mark = mark;
		this.name = name;
		this.type = type;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SeletedEntity getSourceEntity() {
		return sourceEntity;
	}

	public void setSourceEntity(SeletedEntity sourceEntity) {
		this.sourceEntity = sourceEntity;
	}
}
