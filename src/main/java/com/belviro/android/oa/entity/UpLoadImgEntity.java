/*
 * Upload reply holder: a text state plus one result per file, each pairing the file name with its
 * uploaded address. Success is judged from the state text, so callers compare strings rather than
 * a code.
 */
package com.belviro.android.oa.entity;

import java.util.List;

/**
 * 图片上传的返回：state 为结果文字("上传成功"表示成功)，listRes 为每个文件的结果，
 * fileResult 为上传后的地址。
 */
public class UpLoadImgEntity {

    private String state;
    /**
     * Null when the reply has no list, so check it before looping.
     */
    private List<ListResBean> listRes;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<ListResBean> getListRes() {
        return listRes;
    }

    public void setListRes(List<ListResBean> listRes) {
        this.listRes = listRes;
    }

    public static class ListResBean {

        private String fileName;
        private String fileResult;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileResult() {
            return fileResult;
        }

        public void setFileResult(String fileResult) {
            this.fileResult = fileResult;
        }
    }
}
