/*
 * Describes a video message in a private chat, stored by xUtils in the PrivateChatVideoHistroy
 * table with its length, video path and first-frame image path. It also carries upload progress, a
 * finished flag and an xUtils Cancelable handle. These three have no @Column, so they live only in
 * memory on the instance.
 */
package com.belviro.android.hmt.entity;

import org.xutils.common.Callback;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PrivateChatVideoHistroy")
public class PrivateChatVideo extends PrivateChatEntity {
    /**
     * Declares this table's own id key; getId and setId below override the PrivateChatEntity
     * methods to read and write this field.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "time")
    private int time;
    @Column(name = "videoFilePath")
    private String videoFilePath;//视频路径
    @Column(name = "videoImageFilePath")
    private String videoImageFilePath;//视频第一帧图片
    @Column(name = "isSendOk")
    private String isSendOk;//状态
    /**
     * This field and isVideoGetNet below start as "NO" on each new instance until set.
     */
    @Column(name = "isGetNet")
 private String isGetNet ="NO";//封面是否是网络图片
    @Column(name = "isVideoGetNet")
    private String isVideoGetNet ="NO";//视频是否来自网络
    private int uploadProgress;
    /**
     * Defaults to true, so a new or freshly loaded video counts as finished until
     * setIsFinish(false) is called.
     */
    private boolean isFinish = true; //当前任务是否上传成功
    /**
     * Holding the handle lets other code call cancel() on the running xUtils task; it is null
     * until setCancelable runs.
     */
    private Callback.Cancelable cancelable;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getVideoImageFilePath() {
        return videoImageFilePath;
    }

    public void setVideoImageFilePath(String videoImageFilePath) {
        this.videoImageFilePath = videoImageFilePath;
    }

    public String getIsSendOk() {
        return isSendOk;
    }

    public void setIsSendOk(String isSendOk) {
        this.isSendOk = isSendOk;
    }

    public String getIsGetNet() {
        return isGetNet;
    }

    public void setIsGetNet(String isGetNet) {
        this.isGetNet = isGetNet;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }



    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public String getIsVideoGetNet() {
        return isVideoGetNet;
    }

    public void setIsVideoGetNet(String isVideoGetNet) {
        this.isVideoGetNet = isVideoGetNet;
    }

    public Callback.Cancelable getCancelable() {
        return cancelable;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }
}
