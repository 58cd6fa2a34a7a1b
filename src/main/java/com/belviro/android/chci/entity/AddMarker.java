/*
 * Plain bean that holds an area's parent name, its own name, and its latitude and longitude. All
 * four values are stored as strings, with no parsing or validation.
 */
package com.belviro.android.chci.entity;

public class AddMarker {

    private String superAreaName;//市级
    private String currentAreaName;//镇办
    /**
     * Coordinates stay raw strings, so callers must parse them; a null or non-numeric value passes
     * through unchanged.
     */
    private String area_latitude;//纬度
    private String area_longtitude;//经度

    public String getSuperAreaName() {
        return superAreaName;
    }

    public void setSuperAreaName(String superAreaName) {
        this.superAreaName = superAreaName;
    }

    public String getCurrentAreaName() {
        return currentAreaName;
    }

    public void setCurrentAreaName(String currentAreaName) {
        this.currentAreaName = currentAreaName;
    }

    public String getArea_latitude() {
        return area_latitude;
    }

    public void setArea_latitude(String area_latitude) {
        this.area_latitude = area_latitude;
    }

    public String getArea_longtitude() {
        return area_longtitude;
    }

    public void setArea_longtitude(String area_longtitude) {
        this.area_longtitude = area_longtitude;
    }
}
