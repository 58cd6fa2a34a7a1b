/*
 * Builds a device id without permissions. It hashes "35" plus the last digit of six Build field
 * lengths into one half of a UUID, and the serial read by reflection into the other half.
 */
package com.belviro.android.common.util;

import android.os.Build;

import java.util.UUID;

/**
 * An id of this device made from its build properties (no permission needed).
 */
public class DeviceIdUtils {

    public static String getUniquePsuedoID() {
        String devIdShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial;
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception exception) {
            // Any failure to read the field falls back to a fixed text, so the second half of the
            // id is then the same on every such device.
            serial = "serial";
        }
        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
    }
}
