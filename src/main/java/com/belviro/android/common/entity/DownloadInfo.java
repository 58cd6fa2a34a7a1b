/*
 * Mutable record of one app's download. It holds what to fetch (downloadUrl), where the file goes
 * (downloadPath) and progress as currentSize out of totalSize, plus the gallery app's id, name,
 * icon and package.
 */
package com.belviro.android.common.entity;

/**
 * The download of one gallery app. state is one of DownloadManager's NONE, DOWNLOADING, FINISH,
 * WAITTING or ERROR.
 */
public class DownloadInfo {

    private int id;
    private String name;
    private String icon;
    private String packageName;
    private String downloadUrl;
    private String downloadPath;
    /**
     * A caller working out progress must guard against totalSize 0, which every new object has.
     * For example, currentSize 25 of totalSize 100 gives 25*100/100 = 25 per cent.
     */
    private long currentSize;
    private long totalSize;
    /**
     * New objects hold 0. Which named state that is depends on DownloadManager's constants.
     */
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
