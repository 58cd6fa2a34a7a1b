/*
 * Holds an image upload reply: the image source and a status string that is matched against
 * SUCCESS.
 */
package com.belviro.android.data.bean.chci;

/**
 * uploadStatus: "success"
 */
public class ImgUpBean {
    /**
     * Writing SUCCESS.equals(getUploadStatus()) gives false, not an exception, when the status is
     * null.
     */
    public static final String SUCCESS = "success";
    private String imgSrc;
    private String uploadStatus;//返回值为成功的常量。

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
