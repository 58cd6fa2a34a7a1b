/*
 * Wraps the list of top carousel images. Each ImgEntity holds an image address, a title and a
 * link. Both classes can be serialized, so the list and its items can be written out whole.
 */
package com.belviro.android.news.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯顶部轮播图
 */
public class InfoCarouselEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until set, because no empty list is created here.
	 */
	private List<ImgEntity> listPhoneLunboImg;

	public List<ImgEntity> getListPhoneLunboImg() {
		return listPhoneLunboImg;
	}

	public void setListPhoneLunboImg(List<ImgEntity> listPhoneLunboImg) {
		this.listPhoneLunboImg = listPhoneLunboImg;
	}

	/**
	 * 轮播图片
	 */
	public static class ImgEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Integer, so an image with no id keeps null rather than 0.
		 */
		private Integer id;
		/**
		 * 图片地址
		 */
		private String image;
		/**
		 * 标题
		 */
		private String title;
		/**
		 * 链接
		 */
		private String link;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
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

	}

}
