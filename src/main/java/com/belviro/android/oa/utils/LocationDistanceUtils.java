/*
 * Approximates the distance between two latitude/longitude points by treating a small area as
 * flat.
 */
package com.belviro.android.oa.utils;

public class LocationDistanceUtils {

    public Double Distance(double lat1, double lng1, double lat2, double lng2) {

// 　　拿到经纬度差值

        Double m_EARTH_R_X = (lng2 - lng1) * Math.PI * 6370996.81 * Math.cos((lat1 + lat2) / 2 * Math.PI / 180) / 180;

        Double m_EARTH_R_Y = (lat2 - lat1) * Math.PI * 6370996.81 / 180;

// 　　//平方和的平方根是距离的长度

        Double distance = Math.hypot(m_EARTH_R_X, m_EARTH_R_Y);

        // The result is the straight-line hypotenuse of the east-west and north-south components.
        return distance;

    }
}
