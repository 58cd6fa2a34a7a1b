/*
 * Upload response: it extends MallBaseData and adds resInfo, which carries two forms of the stored
 * image.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 资质/店铺图片上传的返回：imagePath 为存回资质记录的相对路径，imageUrl 为可直接显示的地址。
 */
public class UploadEntity extends MallBaseData {

    /**
     * Null until set; check it before reading either path.
     */
    private UploadResInfo resInfo;

    public UploadResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(UploadResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Keep the two apart: imagePath goes back into the stored record and imageUrl goes to display.
     */
    public static class UploadResInfo {

        private String imagePath;
        private String imageUrl;

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
