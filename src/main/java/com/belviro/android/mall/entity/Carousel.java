/*
 * Maps the carousel reply: the common state head plus a list of slides, each with an id, image,
 * url and title.
 */
package com.belviro.android.mall.entity;

import java.util.List;

/**
 * Reply of /businessAdv/carousel.
 */
public class Carousel extends MallBaseData {
    private List<ResInfo> resInfo;

    public List<ResInfo> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<ResInfo> resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Every slide field is a wrapper or a String, so values missing from the reply stay null.
     */
    public static class ResInfo {
        private Integer id;
        private String image;
        private String url;
        private String title;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
