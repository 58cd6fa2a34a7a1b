/*
 * Passed to VideoUtils.connectWifi to report whether connecting succeeded or failed.
 */
package com.belviro.android.video;

public interface WifiConnCallback {

    public void connSuccess();
    public void connFailed();
}
