/*
 * Builds xUtils RequestParams for the remote device API, with one static method per operation.
 * Each method takes its URL from the matching EzHttpUrl builder and adds the current access token,
 * read from the SDK held by NewApplication. It then adds the operation's own fields as body
 * parameters and returns the params unsent, so the caller performs the request. The calls share no
 * state beyond that token lookup, so they can be made in any order.
 */
package com.belviro.android.sensor.ezbean;

import com.belviro.android.common.activity.NewApplication;

import org.xutils.http.RequestParams;

/**
 * EzHttp管理器
 */
public class EzHttpManager {

    /**
     * Holds the same value as SensorType.cameraCode, and gatewayDevice below matches
     * SensorType.gatewayCode, so comparisons against either class agree.
     */
    public static final String cameraDevice = "C6H";
    public static final String gatewayDevice = "A1C";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking; the instance has no fields and every builder is static, so callers can also use the
     * class name directly.
     */
    private static EzHttpManager ourInstance = new EzHttpManager();

    public static EzHttpManager getInstance() {
        return ourInstance;
    }

    /**
     * Private, so the eager instance above is the only one that can exist.
     */
    private EzHttpManager() {
    }

    /**
     * 获取设备列表
     * @param pageStart
     * @param pageSize
     * @return
     */
    public static RequestParams getDeviceList(String pageStart, String pageSize){
        // The URL is rebuilt on each call from EzHttpUrl's fixed base and segments, giving baseUrl
        // + "device/list".
        RequestParams params = new RequestParams(EzHttpUrl.getDeviceListUrl());
        // The token is read when the params are built, not when they are sent, so params built
        // before the SDK's token changes still carry the old token; every builder in this class
        // does this first.
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        // Paging values are passed on as the given strings with no parsing or range check, so
        // their format is up to the caller.
        params.addBodyParameter("pageStart", pageStart);
        params.addBodyParameter("pageSize", pageSize);
        return params;
    }

    /**
     * 获取探头列表
     * @param deviceSerial
     * @return
     */
    public static RequestParams getDetectorList(String deviceSerial){
        // Resolves to baseUrl + "detector/list"; the device serial selects whose detectors are
        // listed.
        RequestParams params = new RequestParams(EzHttpUrl.getDetectorListUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        return params;
    }

    /**
     * 设置布撤防状态
     * @param deviceSerial
     * @param defenceMode
     * @return
     */
    public static RequestParams setDefenceMode(String deviceSerial, String defenceMode){
        RequestParams params = new RequestParams(EzHttpUrl.setDefenceModeUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        // The defenceMode argument goes out under the field name "isDefence", not "defenceMode",
        // and is sent exactly as given.
        params.addBodyParameter("isDefence", defenceMode);
        return params;
    }

    /**
     * 消警
     * @param deviceSerial
     * @return
     */
    public static RequestParams cancelAlarm(String deviceSerial){
        // Resolves to baseUrl + "detector/cancelAlarm", yet only the device serial is sent, with
        // no detector serial.
        RequestParams params = new RequestParams(EzHttpUrl.cancelAlarmUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        return params;
    }

    /**
     * 添加设备
     * @param deviceSerial
     * @param validateCode
     * @return
     */
    public static RequestParams addDevice(String deviceSerial, String validateCode){
        RequestParams params = new RequestParams(EzHttpUrl.addDeviceUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        // The validateCode is passed through unchanged beside the serial; nothing here checks it.
        params.addBodyParameter("validateCode", validateCode);
        return params;
    }

    /**
     * 修改设备名称
     * @param deviceSerial
     * @param deviceName
     * @return
     */
    public static RequestParams renameDevice(String deviceSerial, String deviceName){
        // Resolves to baseUrl + "device/name/update", the same path that
        // EzHttpUrl.modifyDeviceNameUrl builds.
        RequestParams params = new RequestParams(EzHttpUrl.renameDeviceUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        params.addBodyParameter("deviceName", deviceName);
        return params;
    }

    /**
     * 修改探头名称
     * @param deviceSerial
     * @param detectorSerial
     * @param deviceName
     * @return
     */
    public static RequestParams renameDetector(String deviceSerial, String detectorSerial, String deviceName){
        // Resolves to baseUrl + "detector/name/change", a different path from device renaming.
        RequestParams params = new RequestParams(EzHttpUrl.renameDetectorUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        params.addBodyParameter("detectorSerial", detectorSerial);
        // The deviceName argument is sent under "newName", unlike renameDevice, which uses
        // "deviceName".
        params.addBodyParameter("newName", deviceName);
        return params;
    }

    /**
     * 删除设备
     * @param deviceSerial
     * @return
     */
    public static RequestParams deleteDevice(String deviceSerial){
        // Resolves to baseUrl + "device/delete"; deleteDetector reuses the same "delete" segment
        // under "detector/".
        RequestParams params = new RequestParams(EzHttpUrl.deleteDeviceUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        return params;
    }

    /**
     * 删除探头
     * @param deviceSerial
     * @param detectorSerial
     * @return
     */
    public static RequestParams deleteDetector(String deviceSerial, String detectorSerial){
        RequestParams params = new RequestParams(EzHttpUrl.deleteDetectorUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        // Both serials are sent as given; neither is checked or combined here.
        params.addBodyParameter("detectorSerial", detectorSerial);
        return params;
    }

    /**
     * 抓拍
     * @param deviceSerial
     * @param channelNo
     * @return
     */
    public static RequestParams captureCamera(String deviceSerial, String channelNo){
        // Resolves to baseUrl + "device/capture".
        RequestParams params = new RequestParams(EzHttpUrl.captureUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        // channelNo is a string and is passed through as is, with no numeric check.
        params.addBodyParameter("channelNo", channelNo);
        return params;
    }

    /**
     * 获取单个设备信息
     * @param deviceSerial
     * @return
     */
    public static RequestParams getSingleDeviceInfo(String deviceSerial){
        // Resolves to baseUrl + "device/info".
        RequestParams params = new RequestParams(EzHttpUrl.getSingleDeviceInfoUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        return params;
    }

    /**
     * 设置探头报警声音
     * @param deviceSerial
     * @param type
     * @return
     */
    public static RequestParams setAlarmSound(String deviceSerial, int type){
        RequestParams params = new RequestParams(EzHttpUrl.setAlarmSoundUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        // The int is converted with String.valueOf, so type 2 is sent as "2", because body
        // parameters are added as strings.
        params.addBodyParameter("type", String.valueOf(type));
        return params;
    }

    /**
     * 订阅
     * @param deviceSerial
     * @return
     */
    public static RequestParams subscribeMsg(String deviceSerial){
        // Subscription paths sit under "alarm/" rather than "device/", so this goes to baseUrl +
        // "alarm/subscribe", and unsubscribeMsg goes to baseUrl + "alarm/unsubscribe".
        RequestParams params = new RequestParams(EzHttpUrl.subscribeMsgUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        return params;
    }

    /**
     * 取消订阅
     * @param deviceSerial
     * @return
     */
    public static RequestParams unsubscribeMsg(String deviceSerial){
        RequestParams params = new RequestParams(EzHttpUrl.unsubscribeMsgUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        return params;
    }

    /**
     * 设置探测器模式
     * @param deviceSerial
     * @param detectorSerial
     * @param safeMode
     * @param enable
     * @return
     */
    public static RequestParams setDetectorMode(String deviceSerial, String detectorSerial, int safeMode, int enable){
        // Resolves to baseUrl + "detector/status/set", built with status2Param.
        RequestParams params = new RequestParams(EzHttpUrl.setDetectorModeUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        params.addBodyParameter("detectorSerial", detectorSerial);
        // Both ints become decimal strings, so safeMode 8 and enable 1 are sent as "8" and "1"; no
        // range check is made here.
        params.addBodyParameter("safeMode", String.valueOf(safeMode));
        params.addBodyParameter("enable", String.valueOf(enable));
        return params;
    }

    /**
     * 开启视频加密
     * @param deviceSerial
     * @return
     */
    public static RequestParams openVideoEncrpy(String deviceSerial){
        // Opening needs only the serial and goes to "device/encrypt/on", while closeVideoEncrpy
        // also sends validateCode to "device/encrypt/off".
        RequestParams params = new RequestParams(EzHttpUrl.openVideoEncrpyUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        return params;
    }

    /**
     * 关闭视频加密
     * @param deviceSerial
     * @param validateCode
     * @return
     */
    public static RequestParams closeVideoEncrpy(String deviceSerial, String validateCode){
        RequestParams params = new RequestParams(EzHttpUrl.closeVideoEncrpyUrl());
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", deviceSerial);
        // The code is sent under the same "validateCode" field name that addDevice uses.
        params.addBodyParameter("validateCode", validateCode);
        return params;
    }
}
