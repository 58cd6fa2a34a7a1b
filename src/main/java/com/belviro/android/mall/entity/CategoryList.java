package com.belviro.android.mall.entity;

import java.util.List;

/**
 * Reply of /productCategory/listCates: the first-level categories.
 */
public class CategoryList extends MallBaseData {
    private List<CategoryInfo> resInfo;

    public List<CategoryInfo> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<CategoryInfo> resInfo) {
        this.resInfo = resInfo;
    }

    public static class CategoryInfo {
        private String layer;
        private String text;
        private String image;

        public String getLayer() {
            return layer;
        }

        public void setLayer(String layer) {
            this.layer = layer;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
