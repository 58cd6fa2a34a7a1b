package com.belviro.android.common.entity;

import java.io.Serializable;

/**
 * The version file of the update server: newest version, oldest version still allowed
 * (minVersion), the change text and the download address.
 */
public class UpdataInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private String minVersion;
    private String description;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
