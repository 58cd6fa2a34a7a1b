/*
 * Receives the server's current time; the handler ignores the value.
 */
package com.belviro.android.hmt.network;

public class TimeProcessor {

    public void currentTime(Long nowTime) {
    }
}
