/*
 * Reply model for a capture request: the shared code and msg from EzBaseResult plus a nested data
 * object carrying one picture URL.
 */
package com.belviro.android.sensor.ezbean;

/**
 * device/capture 的回复：data.picUrl 是抓到的图片地址。
 */
public class CapturePic extends EzBaseResult {
    private PicData data;

    public PicData getData() {
        return data;
    }

    public void setData(PicData data) {
        this.data = data;
    }

    public static class PicData {
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
