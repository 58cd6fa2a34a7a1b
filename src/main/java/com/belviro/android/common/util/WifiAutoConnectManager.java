/*
 * Joins a named Wi-Fi network on a background thread. It switches Wi-Fi on if needed, builds a
 * configuration for the cipher type, and replaces any saved network of that name. It then enables
 * the new network and polls once a second for up to 20 s until the device holds an address on it.
 * The outcome reaches the WifiConnCallback on the main thread. isCIBNLinked and quitCIBN check
 * for, and remove, the two network names kept in VideoUtils.
 */
package com.belviro.android.common.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belviro.android.video.VideoUtils;
import com.belviro.android.video.WifiConnCallback;

import java.util.List;

/**
 * Joins a Wi-Fi network by name and password, and reports through a WifiConnCallback whether the
 * device got onto it within 20 s.
 */
public class WifiAutoConnectManager {

    /**
     * WIFICIPHER_INVALID has no configuration, so connect reports failure for it.
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    /**
     * In milliseconds; with a one-second CHECK_INTERVAL, this allows about 20 checks.
     */
    private static final long CONNECT_TIMEOUT = 20000;
    private static final long CHECK_INTERVAL = 1000;

    private final WifiManager wifiManager;
    /**
     * Bound to the main looper so the callback runs on the UI thread, whichever thread reports.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WifiConnCallback wifiConnCallback;

    public WifiAutoConnectManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setWifiConnCallback(WifiConnCallback wifiConnCallback) {
        this.wifiConnCallback = wifiConnCallback;
    }

    /**
     * Returns at once. The steps below run on a new thread, and each of their exits ends in a
     * single report.
     */
    public void connect(final String ssid, final String password, final WifiCipherType type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!openWifi()) {
                    report(false);
                    return;
                }
                WifiConfiguration config = createWifiInfo(ssid, password, type);
                if (config == null) {
                    report(false);
                    return;
                }
                // Removing the saved entry of the same name first means the new password and
                // cipher are what get used.
                WifiConfiguration existing = isExsits(ssid);
                if (existing != null) {
                    wifiManager.removeNetwork(existing.networkId);
                }
                int netId = wifiManager.addNetwork(config);
                // addNetwork returns -1 on failure. enableNetwork with true also disables the
                // other saved networks, so the device goes for this one.
                boolean enabled = netId != -1 && wifiManager.enableNetwork(netId, true);
                if (!enabled) {
                    report(false);
                    return;
                }
                wifiManager.reconnect();
                waitForConnection(ssid);
            }
        }).start();
    }

    private void waitForConnection(String ssid) {
        long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT;
        // Polls until the deadline; an interrupt ends the wait early as a failure.
        while (System.currentTimeMillis() < deadline) {
            if (isConnectedTo(ssid)) {
                report(true);
                return;
            }
            try {
                Thread.sleep(CHECK_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
        }
        report(false);
    }

    private void report(final boolean success) {
        // Read once into a final local, so the posted runnable uses the callback set at report
        // time, even if it is changed later.
        final WifiConnCallback callback = wifiConnCallback;
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.connSuccess();
                } else {
                    callback.connFailed();
                }
            }
        });
    }

    private boolean isConnectedTo(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        // getSSID may wrap the name in quotes, so quotes are stripped from both sides: "\"Home\""
        // matches "Home". An address of 0 means there is no IP yet, so that does not count as
        // connected.
        return info.getSSID().replace("\"", "").equals(ssid.replace("\"", ""))
                && info.getIpAddress() != 0;
    }

    /** True while the device is on the CIBN box's network. */
    public boolean isCIBNLinked() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return false;
        }
        String ssid = info.getSSID();
        // Compares the raw getSSID value, quotes included, with the two names.
        return VideoUtils.wifiName1.equals(ssid) || VideoUtils.wifiName2.equals(ssid);
    }

    /** Leaves the CIBN box's network and forgets it, so the device goes back to its usual one. */
    public void quitCIBN() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // The current network is disabled and removed only when it is one of the two names.
        if (isCIBNLinked() && info != null) {
            wifiManager.disableNetwork(info.getNetworkId());
            wifiManager.removeNetwork(info.getNetworkId());
        }
        // Every saved entry with either name is then removed, connected or not, and reconnect lets
        // the device pick another saved network.
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (VideoUtils.wifiName1.equals(config.SSID) || VideoUtils.wifiName2.equals(config.SSID)) {
                    wifiManager.removeNetwork(config.networkId);
                }
            }
        }
        wifiManager.reconnect();
    }

    /**
     * Returns true at once if Wi-Fi is already on. Otherwise it asks to switch it on and waits up
     * to 5 s, checking every 100 ms. The result is the state at the end, so a slower switch-on
     * counts as failure.
     */
    private boolean openWifi() {
        if (wifiManager.isWifiEnabled()) {
            return true;
        }
        boolean opened = wifiManager.setWifiEnabled(true);
        long deadline = System.currentTimeMillis() + 5000;
        while (opened && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED
                && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        return wifiManager.isWifiEnabled();
    }

    private WifiConfiguration isExsits(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            // Saved entries keep the name in quotes, so the plain ssid is wrapped first: "Home"
            // matches a saved "\"Home\"".
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    private WifiConfiguration createWifiInfo(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                if (!TextUtils.isEmpty(password)) {
                    // A hex key of WEP length is stored as is; any other text is quoted as a text
                    // key. An empty password sets no key.
                    config.wepKeys[0] = isHexWepKey(password) ? password : "\"" + password + "\"";
                }
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
                break;
            case WIFICIPHER_WPA:
                // The passphrase is quoted, and both TKIP and CCMP ciphers are allowed.
                config.preSharedKey = "\"" + password + "\"";
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.status = WifiConfiguration.Status.ENABLED;
                break;
            default:
                return null;
        }
        return config;
    }

    private static boolean isHexWepKey(String wepKey) {
        int length = wepKey.length();
        // Hex WEP keys are 10, 26 or 58 digits long; any other length is treated as text. So
        // "0123456789" stays raw, while "abcde" gets quoted.
        if (length != 10 && length != 26 && length != 58) {
            return false;
        }
        return wepKey.matches("[0-9A-Fa-f]*");
    }
}
