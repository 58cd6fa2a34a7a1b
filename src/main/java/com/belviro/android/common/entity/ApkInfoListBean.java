/*
 * Plain data holder for one gallery app, filled from the gallery reply and read field by field
 * through its getters.
 */
package com.belviro.android.common.entity;

/**
 * One partner app of the gallery ("云集").
 */
public class ApkInfoListBean {

    private int id;
    private String applicationLable;
    private String applicationIcon;
    /**
     * A long, so sizes beyond the int range fit. The class itself fixes no unit.
     */
    private long applicationSize;
    private String packageName;
    /**
     * Kept as a plain string; nothing here checks its form.
     */
    private String applicationLink;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApplicationLable() {
        return applicationLable;
    }

    public void setApplicationLable(String applicationLable) {
        this.applicationLable = applicationLable;
    }

    public String getApplicationIcon() {
        return applicationIcon;
    }

    public void setApplicationIcon(String applicationIcon) {
        this.applicationIcon = applicationIcon;
    }

    public long getApplicationSize() {
        return applicationSize;
    }

    public void setApplicationSize(long applicationSize) {
        this.applicationSize = applicationSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApplicationLink() {
        return applicationLink;
    }

    public void setApplicationLink(String applicationLink) {
        this.applicationLink = applicationLink;
    }
}
