/*
 * Event with one flag: true shows content, false the error screen.
 */
package com.belviro.android.video;

public class WifiChangeEvent {

    public boolean isLX065;
    public WifiChangeEvent(boolean isLX065){
        this.isLX065 = isLX065;
    }
}
