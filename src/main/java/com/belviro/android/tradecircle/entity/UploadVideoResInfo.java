/*
 * Bean holding two URL strings, videoUrl and picUrl, both null until set; unlike most sibling
 * entities it does not implement Serializable.
 */
package com.belviro.android.tradecircle.entity;

public class UploadVideoResInfo {
    private String videoUrl;
    private String picUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

}
