/*
 * Describes one news or advertisement item in a feed, extending InfoBaseObj. Most of its logic is
 * in getItemType, which picks a layout code. It returns the stored viewType (4 by default)
 * normally, 11 or 12 when an AdDisplay is attached, and always viewType when infoType equals
 * NORMAL. The nested AdDisplay holds the advertisement's id, title, link, image, type and size.
 * The other members are plain getters and setters; getInfoType and getImageLink derive their
 * values rather than return a field as stored.
 */
package com.belviro.android.news.entity;

import java.util.List;

public class InfoItemObj1 extends InfoBaseObj{

	/**
	 * NORMAL is the infoType for which getItemType ignores any attached advertisement.
	 */
	public static final int NORMAL = 1;
	public static final int ADS = 2;

	private String chanelId;	//栏目id
	private String tabtype;	//栏目名字
	private String areaName;	//地区名
	private String title;	//新闻标题
	private String summary;	//新闻简介
	private Integer click;	//点击量
	/**
	 * NewAdminListEntity passes this to new Date(long), which reads it as milliseconds since the
	 * epoch.
	 */
	private long pubDate;		//发布时间
	private String examine;		//审核
	private Integer stick;		//置顶
	private Integer reorder;
	private Integer infoType;		//主页展示：1
	private Integer infoId;
	private String className;		//新闻类别：大事，一般
	private String infoUrl;		//新闻链接
	private String logoNote;		//来源
	private String content;		//新闻内容
	private String fromToday;//几天前发布

	private String userName;	//用户呢称
	private String userPic;		//用户头像
	private String uname;		//后台传过来的id
	//本地字段
	public Integer width;
	public Integer height;

	/**
	 * NewAdminListEntity copies this value into HotNewsSearchVo.
	 */
	private int fromType;
	private String xiaoClassName;

	/**
	 * When this is non-null, getItemType switches to an advertisement layout, unless infoType is
	 * NORMAL.
	 */
	private AdDisplay adDisplay;
	private String connectAddress; //广告跳转链接


	//视频
	private String vidloSrc;
	private String vidloImgSrc;

	private String yzdUrl;

	private String ifSoft;//判断是否为软文 0否 1是

	private String threeClass;

	/**
	 * Image URLs; getImageLink returns the first entry.
	 */
	private List<String> listSrc;
	/**
	 * The default 4 is the layout code returned when no advertisement applies.
	 */
	private int viewType = 4;//属于哪一种type 大中小图？
	private String imageLink = ""; //图片链接
	/**
	 * NewAdminListEntity copies this id, not infoId, into the inforId of HotNewsSearchVo.
	 */
	private Integer id;

	/**
	 * The argument must not be null, because it is unboxed into the int field.
	 */
	public void setViewType(Integer type) {
		viewType = type;
	}

	/**
	 * Example: viewType 4 with an adDisplay of type 1 gives 11, and of any other type gives 12.
	 * The same item with infoType 1 gives 4. With adDisplay null the result is viewType whatever
	 * infoType is.
	 */
	@Override
	public int getItemType() {
		int itemType = viewType;
		if (adDisplay != null) {
			if (adDisplay.getType() == 1) {
				itemType = 11;
			} else {
				itemType = 12;
			}
		}
		// 主页展示的新闻不使用广告样式
		if (getInfoType() == NORMAL) {
			return viewType;
		}
		return itemType;
	}



	/**
	 * Non-static inner class, so each instance belongs to an enclosing InfoItemObj1. Its width and
	 * height are strings, unlike the Integer fields of the outer item.
	 */
	public class AdDisplay{
		private Integer id; //广告ID
		private String title; //广告标题
		private String link;  //广告链接
		private String imageUrl; //广告图片链接
		private Integer type; //广告位置 0为右边 1为左边
		private String width;
		private String height;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public Integer getType() {
			return type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public String getWidth() {
			return width;
		}

		public void setWidth(String width) {
			this.width = width;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}
	}

	public Integer getInfoType() {
		// A null infoType is reported as -1, which matches neither NORMAL nor ADS. The comparison
		// in getItemType therefore never unboxes null.
		return (infoType==null)?-1:infoType;
	}

	public void setInfoType(Integer infoType) {
		this.infoType = infoType;
	}

	public AdDisplay getAdDisplay() {
		return adDisplay;
	}

	public void setAdDisplay(AdDisplay adDisplay) {
		this.adDisplay = adDisplay;
	}

	public String getConnectAddress() {
		return connectAddress;
	}

	public void setConnectAddress(String connectAddress) {
		this.connectAddress = connectAddress;
	}

	public Integer getInfoId() {
		return infoId;
	}
	public void setInfoId(Integer infoId) {
		this.infoId = infoId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The result comes from listSrc alone: its first URL, or an empty string when the list is null
	 * or empty.
	 */
	public String getImageLink() {
		if (listSrc !=null && listSrc.size()>0) {
			return listSrc.get(0);
		}
		return "";
	}
	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getExamine() {
		return examine;
	}
	public void setExamine(String examine) {
		this.examine = examine;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public Integer getClick() {
		return click;
	}
	public void setClick(Integer click) {
		this.click = click;
	}
	public String getExamContent() {
		return examContent;
	}
	public void setExamContent(String examContent) {
		this.examContent = examContent;
	}
	public Integer getReorder() {
		return reorder;
	}
	public void setReorder(Integer reorder) {
		this.reorder = reorder;
	}
	public Integer getStick() {
		return stick;
	}
	public void setStick(Integer stick) {
		this.stick = stick;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getInfoUrl() {
		return infoUrl;
	}
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String getLogoNote() {
		return logoNote;
	}

	public void setLogoNote(String logoNote) {
		this.logoNote = logoNote;
	}

	/**
	 * These fields are declared after the accessors that use them; Java allows this, and their
	 * position has no effect.
	 */
	private String tags;
	private String status;
	private String examContent;

	public long getPubDate() {
		return pubDate;
	}

	public void setPubDate(long pubDate) {
		this.pubDate = pubDate;
	}

	public String getFromToday() {
		return fromToday;
	}

	public void setFromToday(String fromToday) {
		this.fromToday = fromToday;
	}



	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getTabtype() {
		return tabtype;
	}

	public void setTabtype(String tabtype) {
		this.tabtype = tabtype;
	}



	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getChanelId() {
		return chanelId;
	}

	public void setChanelId(String chanelId) {
		this.chanelId = chanelId;
	}

	public List<String> getListSrc() {
		return listSrc;
	}

	public void setListSrc(List<String> listSrc) {
		this.listSrc = listSrc;
	}

	/**
	 * Returns the stored code without the advertisement adjustment that getItemType applies.
	 */
	public int getViewType() {
		return viewType;
	}

	public String getVidloSrc() {
		return vidloSrc;
	}

	public void setVidloSrc(String vidloSrc) {
		this.vidloSrc = vidloSrc;
	}

	public String getVidloImgSrc() {
		return vidloImgSrc;
	}

	public void setVidloImgSrc(String vidloImgSrc) {
		this.vidloImgSrc = vidloImgSrc;
	}

	public String getYzdUrl() {
		return yzdUrl;
	}

	public void setYzdUrl(String yzdUrl) {
		this.yzdUrl = yzdUrl;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public String getIfSoft() {
		return ifSoft;
	}

	public void setIfSoft(String ifSoft) {
		this.ifSoft = ifSoft;
	}

	public String getThreeClass() {
		return threeClass;
	}

	public void setThreeClass(String threeClass) {
		this.threeClass = threeClass;
	}

	public String getXiaoClassName() {
		return xiaoClassName;
	}

	public void setXiaoClassName(String xiaoClassName) {
		this.xiaoClassName = xiaoClassName;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
