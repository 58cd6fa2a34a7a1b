/*
 * Serializable record for a map point of an area: its path, a count, a coordinate string, a
 * district name, two layer keys and a small image reference. Equality and hashing use only kqLayer
 * and layer. Two records for the same district and town therefore match even when their counts,
 * coordinates or images differ. This lets hash-based collections merge duplicates.
 */
package com.belviro.android.chci.entity;

import com.belviro.android.common.util.StringUtils;

import java.io.Serializable;

public class ResInfoList implements Serializable {
    private String areaPath;
    private int chciNum;
    private String coordinate;//地图点经依赖坐标(经度,纬度
    private String kqName;//县区名
    private String kqLayer;
    private String layer;
    private String imageUrlCut;//地图小标识

    public String getImageUrlCut() {
        return imageUrlCut;
    }

    public void setImageUrlCut(String imageUrlCut) {
        this.imageUrlCut = imageUrlCut;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getKqLayer() {
        return kqLayer;
    }

    public void setKqLayer(String kqLayer) {
        this.kqLayer = kqLayer;
    }

    public String getKqName() {
        return kqName;
    }

    public void setKqName(String kqName) {
        this.kqName = kqName;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getAreaPath() {
        return areaPath;
    }

    public void setAreaPath(String areaPath) {
        this.areaPath = areaPath;
    }

    public int getChciNum() {
        return chciNum;
    }

    public void setChciNum(int chciNum) {
        this.chciNum = chciNum;
    }

    /**如果区域相同再判断镇街是否相同*/
    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if (obj instanceof ResInfoList) {
            ResInfoList ResInfoList = (ResInfoList) obj;
            // If the other object's kqLayer is blank, the result is always false, even when this
            // object's kqLayer is also blank.
            if (!StringUtils.isBlank(ResInfoList.getKqLayer()) && ResInfoList.getKqLayer().equals(this.getKqLayer())) {
                // Both layers blank counts as a match. For example, kqLayer "A" with layers null
                // and "" gives true, while kqLayer "A" with layers null and "B" gives false.
                if (StringUtils.isBlank(layer) && StringUtils.isBlank(ResInfoList.getLayer())) {
                    flag = true;
                } else if (StringUtils.isNotEmpty(ResInfoList.getLayer()) && ResInfoList.getLayer().equals(this.getLayer())) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    @Override
    public int hashCode() {
        int result = kqLayer == null ? 0 : kqLayer.hashCode();
        // Any blank layer hashes to 0, so null, empty and whitespace layers hash alike. This keeps
        // hashCode consistent with equals treating two blank layers as equal.
        result = 31 * result + (StringUtils.isBlank(layer) ? 0 : layer.hashCode());
        return result;
    }
}
