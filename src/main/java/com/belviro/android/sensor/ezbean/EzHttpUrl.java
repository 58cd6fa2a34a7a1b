/*
 * Builds the endpoint URLs of the remote device API by joining a fixed base with short path
 * segments. baseUrl is computed once, when the class loads, from MyApplication.EZ_API_HOST. Each
 * method appends segments in order to a new StringBuilder and returns the string, so no state is
 * kept between calls. Segment constants ending in "/" are middle parts and the rest are final
 * parts, so each URL is one or more slash-ended segments followed by one bare segment.
 */
package com.belviro.android.sensor.ezbean;

import com.belviro.android.common.activity.MyApplication;

/**
 * 萤石http url管理器
 */

public class EzHttpUrl {

    /**
     * Evaluated once at class initialisation and reused by every builder; it ends in a slash so
     * the segments can be appended directly.
     */
    public static final String baseUrl = MyApplication.EZ_API_HOST + "/api/lapp/";
    /**
     * A slash-ended segment must be followed by another one; dropping its slash would merge two
     * path parts, so "device" + "list" would give "devicelist".
     */
    public static final String deviceParam = "device/";
    public static final String detectorParam = "detector/";
    public static final String cameraParam = "camera/";
    public static final String addDeviceParam = "add";
    public static final String listParam = "list";
    public static final String nameParam = "name/";
    public static final String infoParam = "info";
    public static final String deleteDeviceParam = "delete";
    public static final String statusParam = "status";
    public static final String captureParam = "capture";
    public static final String passwordParam = "password/";
    public static final String updateParam = "update";
    public static final String encryptParam = "encrypt/";
    public static final String onParam = "on";
    public static final String offParam = "off";
    public static final String wifiParam = "wifi/";
    public static final String qrcodeParam = "qrcode";
    public static final String uuidParam = "uuid/";
    public static final String pictureParam = "picture";
    public static final String defenceParam = "defence/";
    public static final String setParam = "set";
    public static final String changeParam = "change";
    /**
     * list2Param and status2Param are slash-ended versions of listParam and statusParam, for use
     * in the middle of a path, as in setDetectorModeUrl.
     */
    public static final String list2Param = "list/";
    public static final String alarmParam = "alarm/";
    public static final String cancelAlarmParam = "cancelAlarm";
    public static final String unsubscribeParam = "unsubscribe";
    public static final String subscribeParam = "subscribe";
    public static final String status2Param = "status/";
    public static final String bindParam = "bind";
    public static final String ipcParam = "ipc/";
    public static final String soundParam = "sound/";
    public static final String switchParam = "switch/";

    /**
     * 获取声音提示开关状态
     * @return
     */
    public static String getVoiceHintStaus() {
        // Joins to baseUrl + "device/sound/switch/status"; setVoiceHintStaus differs only in
        // ending with "set".
        return new StringBuilder().append(baseUrl).append(deviceParam).append(soundParam).append(switchParam).append(statusParam).toString();
    }

    /**
     * 设置声音提示开关
     * @return
     */
    public static String setVoiceHintStaus() {
        return new StringBuilder().append(baseUrl).append(deviceParam).append(soundParam).append(switchParam).append(setParam).toString();
    }

    /**
     * 添加设备
     *
     * @return
     */
    public static String addDeviceUrl() {
        return new StringBuilder().append(baseUrl).append(deviceParam).append(addDeviceParam).toString();
    }

    /**
     * 修改设备名称
     * @return
     */
    public static String renameDeviceUrl() {
        // Yields baseUrl + "device/name/update", identical to modifyDeviceNameUrl, so either
        // builder reaches the same endpoint.
        return new StringBuilder().append(baseUrl).append(deviceParam).append(nameParam).append(updateParam).toString();
    }

    /**
     * 修改探头名称
     * @return
     */
    public static String renameDetectorUrl() {
        // Detector renaming ends in "change", where device renaming ends in "update".
        return new StringBuilder().append(baseUrl).append(detectorParam).append(nameParam).append(changeParam).toString();
    }

    /**
     * 删除设备
     * @return
     */
    public static String deleteDeviceUrl() {
        return new StringBuilder().append(baseUrl).append(deviceParam).append(deleteDeviceParam).toString();
    }

    /**
     * 删除探头
     * @return
     */
    public static String deleteDetectorUrl() {
        // Reuses deleteDeviceParam under the detector segment, giving baseUrl + "detector/delete".
        return new StringBuilder().append(baseUrl).append(detectorParam).append(deleteDeviceParam).toString();
    }

    /**
     * 修改设备名称
     *
     * @return
     */
    public static String modifyDeviceNameUrl() {
        return new StringBuilder().append(baseUrl).append(deviceParam).append(nameParam).append(updateParam).toString();
    }

    /**
     * 获取设备列表
     *
     * @return
     */
    public static String getDeviceListUrl() {
        return new StringBuilder().append(baseUrl).append(deviceParam).append(listParam).toString();
    }

    /**
     * 获取摄像头列表
     *
     * @return
     */
    public static String getCameraListUrl() {
        // Uses the same final segment as getDeviceListUrl but under "camera/", giving baseUrl +
        // "camera/list".
        return new StringBuilder().append(baseUrl).append(cameraParam).append(listParam).toString();
    }

    /**
     * 获取单个设备信息
     *
     * @return
     */
    public static String getSingleDeviceInfoUrl() {
        return new StringBuilder().append(baseUrl).append(deviceParam).append(infoParam).toString();
    }

    /**
     * 主动抓拍
     *
     * @return
     */
    public static String captureUrl() {
        return new StringBuilder().append(baseUrl).append(deviceParam).append(captureParam).toString();
    }

    /**
     * 修改视频加密密码
     *
     * @return
     */
    public static String modifyVideoEncrpyPwdUrl() {
        // Password update lives under "camera/", while turning encryption on and off lives under
        // "device/encrypt/".
        return new StringBuilder().append(baseUrl).append(cameraParam).append(passwordParam).append(updateParam).toString();
    }

    /**
     * 打开视频加密
     *
     * @return
     */
    public static String openVideoEncrpyUrl() {
        return new StringBuilder().append(baseUrl).append(deviceParam).append(encryptParam).append(onParam).toString();
    }

    /**
     * 关闭视频加密
     *
     * @return
     */
    public static String closeVideoEncrpyUrl() {
        return new StringBuilder().append(baseUrl).append(deviceParam).append(encryptParam).append(offParam).toString();
    }

    /**
     * 生成用于设置摄像头wifi的二维码图片
     *
     * @return
     */
    public static String create2DCodeUrl() {
        // Yields baseUrl + "device/wifi/qrcode".
        return new StringBuilder().append(baseUrl).append(deviceParam).append(wifiParam).append(qrcodeParam).toString();
    }

    /**
     * 查询设备响应结果
     *
     * @return
     */
    public static String qureyPictureUrl() {
        // Yields baseUrl + "device/uuid/picture".
        return new StringBuilder().append(baseUrl).append(deviceParam).append(uuidParam).append(pictureParam).toString();
    }

    /**
     * 设置主机布撤防状态
     *
     * @return
     */
    public static String setDefenceModeUrl() {
        // Yields baseUrl + "device/defence/set".
        return new StringBuilder().append(baseUrl).append(deviceParam).append(defenceParam).append(setParam).toString();
    }

    /**
     * 获取探头列表
     *
     * @return
     */
    public static String getDetectorListUrl() {
        return new StringBuilder().append(baseUrl).append(detectorParam).append(listParam).toString();
    }

    /**
     * 消警
     *
     * @return
     */
    public static String cancelAlarmUrl() {
        // Alarm cancelling goes under "detector/", giving baseUrl + "detector/cancelAlarm".
        return new StringBuilder().append(baseUrl).append(detectorParam).append(cancelAlarmParam).toString();
    }

    /**
     * 设置设备的报警声音
     *
     * @return
     */
    public static String setAlarmSoundUrl() {
        // Appends four segments, and the order of the appends is the path order: baseUrl +
        // "device/alarm/sound/set".
        return new StringBuilder().append(baseUrl).append(deviceParam).append(alarmParam).append(soundParam).append(setParam).toString();
    }

    /**
     * 取消订阅
     *
     * @return
     */
    public static String unsubscribeMsgUrl() {
        // Subscription paths skip "device/" and go straight under "alarm/", giving baseUrl +
        // "alarm/unsubscribe".
        return new StringBuilder().append(baseUrl).append(alarmParam).append(unsubscribeParam).toString();
    }

    /**
     * 订阅
     *
     * @return
     */
    public static String subscribeMsgUrl() {
        return new StringBuilder().append(baseUrl).append(alarmParam).append(subscribeParam).toString();
    }

    /**
     * 设置探测器状态
     *
     * @return
     */
    public static String setDetectorModeUrl() {
        // Uses status2Param so that a slash separates it from setParam, giving baseUrl +
        // "detector/status/set".
        return new StringBuilder().append(baseUrl).append(detectorParam).append(status2Param).append(setParam).toString();
    }
}
