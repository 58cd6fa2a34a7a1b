/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: 
 * the constants the app passes to it.
 */
package com.videogo.openapi;

public class EZConstants {

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET, VIDEO_LEVEL_BALANCED, VIDEO_LEVEL_HD, VIDEO_LEVEL_SUPERCLEAR
    }

    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    /** Steps of a device's Wi-Fi set-up: it joined the network, then it registered with the cloud. */
    public enum EZWifiConfigStatus {
        DEVICE_WIFI_CONNECTED, DEVICE_PLATFORM_REGISTED
    }
}
