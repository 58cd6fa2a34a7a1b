/*
 * Holds the integer codes used by the camera-adding flow. These cover a source-page marker, search
 * and add attempt counts, error codes, message and status codes, and per-step time limits.
 */
package com.belviro.android.sensor.view.wificonfig;

public class AddCameraDeviceCode {

    public static final int FROM_PAGE_SERIES_NUM_SEARCH_ACTIVITY = 1;


    /**
     * These two counts are not final, so any code can change them at runtime and the change is
     * seen everywhere.
     */
    public static int SEARCH_CAMERA_TIMES = 2;
    public static int  ADD_CAMERA_TIMES  = 3;

    /**
     * The error codes sit at 1000 and up, away from the message and status codes.
     */
    public static final int ERROR_WIFI_CONNECT = 1000;
    public static final int ERROR_REGIST = 1001;
    public static final int ERROR_ADD_CAMERA =1002 ;

    /**
     * The message and status codes share the range 10 to 105 without any value repeating.
     */
    public static final int MSG_ADD_CAMERA_SUCCESS = 10;
    public static final int MSG_ADD_CAMERA_FAIL = 12 ;
    public static final int MSG_OPEN_CLOUD_STORYED_SUCCESS = 104;
    public static final int MSG_OPEN_CLOUD_STORYED_FAIL = 105 ;
    public static final int STATUS_WIFI_CONNETCTING = 100;
    public static final int STATUS_REGISTING = 101;
    public static final int STATUS_ADDING_CAMERA = 102;
    public static final int STATUS_ADD_CAMERA_SUCCESS = 103;

    public static final int MAX_TIME_STEP_ONE_WIFI = 60; // Wifi连接最大时间
    public static final int MAX_TIME_STEP_TWO_REGIST = 60; // 注册最大时间
    public static final int MAX_TIME_STEP_THREE_ADD = 15; // 配置最大时间


    protected static final int SET_OPEN_ENABLE = 2;
}
