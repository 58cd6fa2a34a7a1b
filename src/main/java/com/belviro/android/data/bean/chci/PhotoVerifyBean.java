/*
 * Describes one photo slot on a verification screen: its hint, the stored photo path, a background
 * image id, whether it is square and whether a photo has been set.
 */
package com.belviro.android.data.bean.chci;

/**
 * 照片验证界面的 说明
 */
public class PhotoVerifyBean {
    //是否被设置
    private boolean isSet = false;
    //是否是方形图
    private boolean isSquare;
    private String hint;
    private String photoPath;
    private int bgImgId;

    public PhotoVerifyBean() {
    }

    /**
     * Takes isSquare before isSet, the reverse of the field order, so the two boolean arguments
     * are easy to swap.
     */
    public PhotoVerifyBean(boolean isSquare, boolean isSet, String hint, String photoPath, int bgImgId) {
        this.isSquare = isSquare;
        this.isSet = isSet;
        this.hint = hint;
        this.photoPath = photoPath;
        this.bgImgId = bgImgId;
    }

    public boolean isSquare() {
        return isSquare;
    }

    public void setSquare(boolean square) {
        isSquare = square;
    }

    public int getBgImgId() {
        return bgImgId;
    }

    public void setBgImgId(int bgImgId) {
        this.bgImgId = bgImgId;
    }

    /**
     * Reads isSet, which starts false and changes only through setSet or the full constructor.
     */
    public boolean isSetted() {
        return isSet;
    }

    public void setSet(boolean set) {
        isSet = set;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

}
