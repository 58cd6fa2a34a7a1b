/*
 * Holds the type names, model codes and numeric defence values used to classify devices, and maps
 * a device's origin string to an icon or a detector check. getDeviceIcon and isDetector both take
 * the code from the second "-"-separated part of the origin through getDeviceType and switch on
 * it. isDetectorSupportDefence instead compares a type name against four of the name constants.
 * gatewaySerial is the only mutable state, a public static shared by every caller.
 */
package com.belviro.android.sensor.ezbean;

import com.example.com.belviro.R;
import com.belviro.android.sensor.view.StringUtil;

/**
 * 传感器类型
 */
public class SensorType {

    public static final String KEYBOARD = "KEYBOARD";
    public static final String TELECONTROL = "TELECONTROL";
    public static final String MAGNETOMETER = "MAGNETOMETER";
    public static final String MOVE_MAGNETOMETER = "MOVE_MAGNETOMETER";
    public static final String PIR = "PIR";
    public static final String FIRE = "FIRE";
    public static final String GAS = "GAS";
    public static final String WATERLOGGING = "WATERLOGGING";
    public static final String ALERTOR = "ALERTOR";
    public static final String CALLHELP = "CALLHELP";
    public static final String CURTAIN = "CURTAIN";

    public static final int DEFENCE_SLEEP = 0;
    public static final int DEFENCE_ATHOME = 8;
    public static final int DEFENCE_OUTER = 16;

    /**
     * Mutable and shared across the whole process; it starts empty and nothing in this class
     * writes to it.
     */
    public static String gatewaySerial = "";

    public static final String I = "I";
    public static final String O = "O";
    public static final String V = "V";

    //camera
    public static final String cameraCode = "C6H";
    //gateway
    public static final String gatewayCode = "A1C";
    //---------------detector--------------
    //infrared
    public static final String pirCode = "T1";
    //door
    public static final String doorCode = "T2";
    //call help
    public static final String callhelpCode = "T3";
    //window curtain
    public static final String curtainCode = "T5";
    //alertor
    public static final String alertorCode = "T9";
    //water sensor
    public static final String waterCode = "T10";
    //remote
    public static final String teleControlCode = "K2";

    /**
     * 根据deviceType 获取相应设备Icon
     *
     * @param deviceOrigin
     * @return
     */
    public static int getDeviceIcon(String deviceOrigin) {
        // The code from getDeviceType must be non-null, because a switch on a null String throws
        // NullPointerException; the default branch only catches unlisted codes such as "T4".
        switch (getDeviceType(deviceOrigin)) {
            // The gateway and call-help icons come from mipmap, and the rest come from drawable.
            case gatewayCode:
                return R.mipmap.ez_gateway_icon;
            case pirCode:
                return R.drawable.device_infrared;
            case doorCode:
                return R.drawable.device_door;
            case callhelpCode:
                return R.mipmap.device_callhelp;
            case curtainCode:
                return R.drawable.device_curtain;
            case alertorCode:
                return R.drawable.device_alertor;
            case waterCode:
                return R.drawable.device_water;
            case teleControlCode:
                return R.drawable.device_remote;
            case cameraCode:
                return R.drawable.device_camera;
            // Any unlisted non-null code gets the camera_link drawable.
            default:
                return R.drawable.camera_link;
        }
    }

    /**
     * 从deviceOrigin 中取出设备类型代码（"-" 后的第二段）
     *
     * @param deviceOrigin
     * @return
     */
    private static String getDeviceType(String deviceOrigin) {
        // Returns the part after the first "-": "AB-T2-CD" splits to ["AB","T2","CD"] and gives
        // "T2". An origin with no "-", or one ending in "-" ("AB-" splits to ["AB"] because
        // trailing empty parts are dropped), has no index 1 and throws
        // ArrayIndexOutOfBoundsException.
        return StringUtil.isNull(deviceOrigin) ? null : deviceOrigin.split("-")[1];
    }

    /**
     * 是否是探测器
     *
     * @param deviceOrigin
     * @return
     */
    public static boolean isDetector(String deviceOrigin) {
        // Only the seven detector codes return true; the gateway, camera and any unlisted non-null
        // code all return false.
        switch (getDeviceType(deviceOrigin)) {
            case pirCode:
            case doorCode:
            case callhelpCode:
            case curtainCode:
            case alertorCode:
            case waterCode:
            case teleControlCode:
                return true;
            case gatewayCode:
            case cameraCode:
            default:
                return false;
        }
    }

    /**
     * 根据类型判断探测器是否支持布撤防功能
     * 支持布撤防功能的探测器类型为：PIR,CURTAIN,MAGNETOMETER,MOVE_MAGNETOMETER
     *
     * @param defenceMode
     * @return
     */
    public static boolean isDetectorSupportDefence(String defenceMode) {
        // The comparison ignores case, so "pir" or "Curtain" match. The argument is the receiver
        // of equalsIgnoreCase, so a null argument throws NullPointerException.
        if (defenceMode.equalsIgnoreCase(PIR) || defenceMode.equalsIgnoreCase(CURTAIN) || defenceMode.equalsIgnoreCase(MAGNETOMETER)
                || defenceMode.equalsIgnoreCase(MOVE_MAGNETOMETER)) {
            return true;
        }
        return false;
    }

}
