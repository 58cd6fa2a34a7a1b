/*
 * Represents one area entry, Serializable, with xUtils column annotations on every field. equals
 * and hashCode use only the layer code. Two entries with the same layer but different text, domain
 * or path therefore count as the same in sets, maps and List.contains or remove.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;
import org.xutils.db.annotation.Column;

/**
 * One area level entry of the area picker: its layer code (2 characters more per level), its
 * name, its domain and the name path down to it.
 */
public class AddressChildHost implements Serializable {
    /**
     * This is the only field that equals and hashCode read; changing it while the object sits in a
     * HashSet or HashMap leaves it under the wrong hash bucket.
     */
    @Column(name = "layer")
    private String layer;
    @Column(name = "text")
    private String text;
    @Column(name = "domain")
    private String domain;
    /**
     * 从顶层到本级的地区名，用“-”连接，如“A-B-C”
     */
    @Column(name = "path")
    private String path;

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 同一层级编码即同一地区(历史记录按此去重)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddressChildHost)) {
            return false;
        }
        AddressChildHost other = (AddressChildHost) o;
        // Two entries with null layers are equal, and a null layer never equals a non-null one.
        return layer != null ? layer.equals(other.layer) : other.layer == null;
    }

    @Override
    public int hashCode() {
        // A null layer hashes to 0, which is consistent with equals treating all null layers as
        // equal.
        return layer != null ? layer.hashCode() : 0;
    }
}
