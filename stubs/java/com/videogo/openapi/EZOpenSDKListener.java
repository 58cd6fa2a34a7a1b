/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: 
 * the callbacks of the SDK's Wi-Fi set-up.
 */
package com.videogo.openapi;

public class EZOpenSDKListener {

    /** Called on the main thread with each step of the set-up, or once with its error. */
    public interface EZStartConfigWifiCallback {
        void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);

        void onStartConfigWifiError(String deviceSerial, int errorCode);
    }
}
