/*
 * Holds a page descriptor and a list of InfoItemObj1 items. It converts them into the
 * AdminListEntity form that the news list code reads. changeToAdminListEntity builds a new object
 * on each call and never returns a null list.
 */
package com.belviro.android.news.entity;

import com.belviro.hmt.vo.Page;
import com.belviro.tools.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewAdminListEntity {

	private Page page;
	private List<InfoItemObj1> infoList;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public List<InfoItemObj1> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<InfoItemObj1> infoList) {
		this.infoList = infoList;
	}

	public AdminListEntity changeToAdminListEntity(){
		AdminListEntity adminListEntity = new AdminListEntity();
		// A missing page counts as having no next page.
		if(page != null){
			adminListEntity.setIsHaveNextPage(page.isHasNext());
		}else{
			adminListEntity.setIsHaveNextPage(false);
		}
		// The list is always created, so an absent or empty infoList yields an empty list rather
		// than null.
		List<HotNewsSearchVo> list = new ArrayList<>();
		if(infoList != null && !infoList.isEmpty()){
			for (InfoItemObj1 infoItemObj1: infoList){
				HotNewsSearchVo hotNewsSearchVo = new HotNewsSearchVo();
				hotNewsSearchVo.setTitle(infoItemObj1.getTitle());
				// inforId takes the item's id, not its infoId.
				hotNewsSearchVo.setInforId(infoItemObj1.getId());
				hotNewsSearchVo.setNewsType(infoItemObj1.getType()+"");
				hotNewsSearchVo.setFromType(infoItemObj1.getFromType());
				// pubDate is read as milliseconds since the epoch, and TimeUtils formats that
				// moment as a string.
				hotNewsSearchVo.setCreateTime(TimeUtils.getAllDateTime(new Date(infoItemObj1.getPubDate())));

				list.add(hotNewsSearchVo);
			}
		}
		adminListEntity.setList(list);
		return adminListEntity;
	}
}
