/*
 * Row of the xUtils database table downloadSize1 that records how far a download for one apk id
 * has got: bytes so far, total bytes and the file path. The create factory fills every column
 * except id.
 */
package com.belviro.android.common.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "downloadSize1")
public class DownloadSize {

    /**
     * isId marks this as the table's key column. It has no accessor, so create leaves it at 0 and
     * only the table mapping fills it.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "apkId")
    private int apkId;
    /**
     * Progress is currentSize out of totalSize. Both are longs, so files past 2 GB still fit.
     */
    @Column(name = "currentSize")
    private long currentSize;
    @Column(name = "totalSize")
    private long totalSize;
    @Column(name = "downloadPath")
    private String downloadPath;

    public DownloadSize() {
    }

    public int getApkId() {
        return apkId;
    }

    public void setApkId(int apkId) {
        this.apkId = apkId;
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

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * Builds a row in one call. Example: create(7, 512, 2048, path) gives a row that is a quarter
     * done.
     */
    public static DownloadSize create(int apkId , long currentSize , long totalSize , String downloadPath){
        DownloadSize size = new DownloadSize();
        size.setApkId(apkId);
        size.setCurrentSize(currentSize);
        size.setTotalSize(totalSize);
        size.setDownloadPath(downloadPath);
        return size;
    }
}
