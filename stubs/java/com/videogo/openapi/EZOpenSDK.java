/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: the SDK entry
 * point. Its web calls go to the camera cloud API stand-in on this machine
 * (MyApplication.EZ_API_HOST, path /api/lapp/...), never to a fixed remote address. Whatever that
 * host does not answer with code "200" is thrown as a BaseException; live video, PTZ and device
 * settings are not available, and say so. The Wi-Fi set-up hands the network's name and password
 * to the device, which stands in for it here: it joins and reports itself to that host as online.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belviro.android.common.activity.MyApplication;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceVersion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {

    /** The error code used for what the stand-in cannot do. */
    public static final int ERROR_NOT_AVAILABLE = 400999;

    private static EZOpenSDK sInstance;

    private final Application application;
    private final String appKey;
    private final EZAccessToken accessToken = new EZAccessToken();
    /** Wi-Fi set-ups started and stopped so far: a callback of an earlier one is dropped. */
    private volatile int configRound = 0;

    private EZOpenSDK(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
    }

    public static boolean initLib(Application application, String appKey) {
        if (sInstance == null) {
            sInstance = new EZOpenSDK(application, appKey);
        }
        return true;
    }

    public static EZOpenSDK getInstance() {
        return sInstance;
    }

    public String getAppKey() {
        return appKey;
    }

    public EZAccessToken getEZAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken.setAccessToken(token);
    }

    public void logout() {
        accessToken.setAccessToken("");
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    /** The account's devices, one page of them, from the camera cloud API host. */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pageStart", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        Object data = post("device/list", params);
        List<EZDeviceInfo> list = new ArrayList<EZDeviceInfo>();
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                EZDeviceInfo info = new EZDeviceInfo();
                info.setDeviceSerial(item.optString("deviceSerial"));
                info.setDeviceName(item.optString("deviceName"));
                info.setDeviceType(item.optString("deviceType"));
                info.setDeviceVersion(item.optString("deviceVersion"));
                info.setStatus(item.optInt("status"));
                info.setIsEncrypt(item.optInt("isEncrypt"));
                info.setDefence(item.optInt("defence"));
                info.setSupportPTZ(item.optBoolean("supportPTZ"));
                info.setSupportZoom(item.optBoolean("supportZoom"));
                List<EZCameraInfo> cameras = new ArrayList<EZCameraInfo>();
                JSONArray cameraArray = item.optJSONArray("cameraInfos");
                if (cameraArray != null) {
                    for (int j = 0; j < cameraArray.length(); j++) {
                        JSONObject c = cameraArray.optJSONObject(j);
                        if (c == null) {
                            continue;
                        }
                        EZCameraInfo camera = new EZCameraInfo();
                        camera.setDeviceSerial(info.getDeviceSerial());
                        camera.setCameraNo(c.optInt("cameraNo", j + 1));
                        camera.setCameraName(c.optString("cameraName"));
                        cameras.add(camera);
                    }
                }
                info.setCameraInfoList(cameras);
                list.add(info);
            }
        }
        return list;
    }

    /** The firmware versions of a device, from the camera cloud API host. */
    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("deviceSerial", deviceSerial);
        Object data = post("device/version/info", params);
        EZDeviceVersion version = new EZDeviceVersion();
        if (data instanceof JSONObject) {
            JSONObject o = (JSONObject) data;
            version.setCurrentVersion(o.optString("currentVersion"));
            version.setNewestVersion(o.optString("latestVersion"));
            version.setIsNeedUpgrade(o.optInt("isNeedUpgrade"));
        }
        return version;
    }

    public boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean encrypt)
            throws BaseException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("deviceSerial", deviceSerial);
        params.put("validateCode", validateCode);
        post(encrypt ? "device/encrypt/on" : "device/encrypt/off", params);
        return true;
    }

    /**
     * Hands the Wi-Fi name and password to the device: it joins the network and registers with the
     * camera cloud API host. The steps, or the error code, come back on the main thread.
     */
    public boolean startConfigWifi(Context context, final String deviceSerial, final String ssid, final String password,
                                   final EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        // The vendor SDK sends the network name and password to the device over the air; this stub
        // sends them to the API host in one POST on a new thread. On success it reports both steps
        // back to back on the main thread. Otherwise it calls only onStartConfigWifiError, with
        // the host's code.
        final int round = ++configRound;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("deviceSerial", deviceSerial);
                params.put("ssid", ssid);
                params.put("password", password);
                int error = 0;
                try {
                    post("device/wifi/config", params);
                } catch (BaseException e) {
                    error = e.getErrorCode();
                }
                final int code = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (round != configRound) {
                            return;
                        }
                        if (code != 0) {
                            callback.onStartConfigWifiError(deviceSerial, code);
                            return;
                        }
                        callback.onStartConfigWifiCallback(deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED);
                        callback.onStartConfigWifiCallback(deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED);
                    }
                });
            }
        }).start();
        return true;
    }

    /** Stops the set-up: no more of its callbacks come. */
    public void stopConfigWiFi() {
        configRound++;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        // Always throws in this stub, unlike the vendor SDK, which sends the pan-tilt command to
        // the device.
        throw new BaseException("PTZ control is not available", ERROR_NOT_AVAILABLE);
    }

    /** POSTs to EZ_API_HOST/api/lapp/PATH with the access token; returns the reply's "data". */
    private Object post(String path, Map<String, String> params) throws BaseException {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            body.append("accessToken=").append(URLEncoder.encode(accessToken.getAccessToken(), "UTF-8"));
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.append('&').append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            URL url = new URL(MyApplication.EZ_API_HOST + "/api/lapp/" + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
            String code = reply.optString("code");
            if (!"200".equals(code)) {
                int errorCode;
                try {
                    errorCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    errorCode = ERROR_NOT_AVAILABLE;
                }
                String msg = reply.optString("msg");
                throw new BaseException(msg, errorCode, new ErrorInfo(errorCode, msg));
            }
            return reply.opt("data");
        } catch (BaseException e) {
            throw e;
        } catch (Exception e) {
            throw new BaseException("camera cloud API not available: " + e.getMessage(), ERROR_NOT_AVAILABLE);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
