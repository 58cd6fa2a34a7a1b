/*
 * Holds the box's page URLs, its two Wi-Fi names, and static Wi-Fi helpers that connect the phone
 * to one of those networks. getInstance must run first, because its constructor fills the static
 * wifiManager, context and connect manager that isWifiExist and connectWifi read. connectWifi
 * checks the current network and scans for the requested name, falling back to the second name.
 * Once a name is found it hands the work to WifiAutoConnectManager after a one-second delay on the
 * static Handler. The quitCIBNWiFi and isCIBNLinked instance methods only forward to that manager.
 */
package com.belviro.android.video;

import com.belviro.android.common.activity.MyApplication;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.util.WifiAutoConnectManager;

import java.util.ArrayList;

public class VideoUtils {

    public static ArrayList<ScanResult> allWifi = null;
    public static WifiManager wifiManager;
    /**
     * The names keep their surrounding quotes because connectWifi compares them with
     * WifiInfo.getSSID, which returns the name quoted.
     */
    public static final String wifiName1 = "\"LX065\"";
    public static final String wifiName2 = "\"LX065_5G\"";
    public static final String preURL = MyApplication.VIDEO_BOX_HOST;
    public static final String indexURL = preURL + "/1.html";
    public static final String fristURL = "/1.html";
    public static final String videoURL = preURL + "/phone/4.html?path=";
    public static final String fourURL = "/phone/4.html?path=";
    public static final String videoMidURL = "/ntfs0";
    public static final String videoClickPlayURL = preURL + "/ntfs0";
    //支持格式：RM、RMVB、3GP、AVI、MKV、MPEG、MPG、DAT、ASF、WMV、FLV，MOV、MP4、OGG、OGM、TS
    public static final String videoType = "RM、RMVB、3GP、AVI、MKV、MPEG、MPG、DAT、ASF、WMV、FLV，MOV、MP4、OGG、OGM、TS";

    private static WifiAutoConnectManager wifiAutoConnectManager;
    private static Handler mHandler = new Handler();
    public static Context mContext;

    /**
     * Counts fallback retries within one connectWifi attempt, and is reset only when a call comes
     * from outside with isSelf false.
     */
    private static int errorCount = 0;

    /**
     * Each construction overwrites the static fields, so the latest context wins; getInstance
     * builds it only once.
     */
    public VideoUtils(Context context) {
        mContext = context;
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifiAutoConnectManager = new WifiAutoConnectManager(mContext);
    }

    /**
     * Strips the quotes because ScanResult.SSID holds the bare name, then looks for it in the scan
     * results. No match, or an empty name, gives false.
     */
    public static boolean isWifiExist(String ssid) {
        ssid = ssid.replace("\"", "");
        // Reads the results of the last scan only; no new scan is started here.
        allWifi = (ArrayList<ScanResult>) wifiManager.getScanResults();
        boolean isExit = false;
        for (ScanResult sr : allWifi) {
            if (StringUtils.isEmpty(ssid) || StringUtils.isEmpty(sr.SSID)) {
                isExit = false;
                continue;
            }
            if (ssid.equals(sr.SSID)) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    public static void connectWifi(boolean isSelf, final String ssid, final WifiAutoConnectManager.WifiCipherType type, final WifiConnCallback callback) {
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String connectingSSID = wifiInfo.getSSID();

        // Already on either box network, so success is reported at once without reconnecting.
        if (wifiName1.equals(connectingSSID) || wifiName2.equals(connectingSSID)) {
            if (callback != null) {
                callback.connSuccess();
            }
        } else {
            if(!isSelf){
                errorCount = 0;
            }

            // Disconnects first, then waits one second before the manager connects with the quotes
            // removed and an empty password.
            if (isWifiExist(ssid)) {
                wifiManager.disconnect();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wifiAutoConnectManager.setWifiConnCallback(callback);
                        wifiAutoConnectManager.connect(ssid.replace("\"", ""), "", type);
                    }
                }, 1000);
            }else{
                // Trace: the outer call sets the count to 0. A miss raises it to 1 and retries
                // with wifiName2, and a second miss raises it to 2 and retries again. A third miss
                // then reports connFailed, so three scans are checked in all.
                if(errorCount == 2){
                    if (callback != null) {
                        callback.connFailed();
                    }
                    return;
                }
                errorCount ++;
                connectWifi(true,wifiName2, type,callback);
            }
        }
    }

    public void quitCIBNWiFi(){
        if(wifiAutoConnectManager != null){
            wifiAutoConnectManager.quitCIBN();
        }
    }

    public boolean isCIBNLinked(){
        if(wifiAutoConnectManager != null){
            return wifiAutoConnectManager.isCIBNLinked();
        }

        return false;
    }

    private static VideoUtils instanse = null;
    /**
     * Double-checked lazy creation; the context passed on any later call is ignored.
     */
    public static VideoUtils getInstance(Context mContext) {

        if (instanse == null) {
            synchronized (VideoUtils.class) {
                if (instanse == null) {
                    instanse = new VideoUtils(mContext);
                }
            }
        }

        return instanse;
    }
}
