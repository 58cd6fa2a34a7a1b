package com.belviro.android.common.entity;

/**
 * One entry of the built-in app gallery: icon resource, title and package ("self" for this app).
 */
public class YunJiEntity {

    private int imgFlag;
    private String title;
    private String packageName;

    public int getImgFlag() {
        return imgFlag;
    }

    public void setImgFlag(int imgFlag) {
        this.imgFlag = imgFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
