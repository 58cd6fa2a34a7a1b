/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: 
 * the screen size and sound setting that the player screens share.
 */
package com.videogo.util;

public class LocalInfo {

    private static LocalInfo sInstance;

    private int screenWidth;
    private int screenHeight;
    private int navigationBarHeight;
    private boolean soundOpen = true;

    public static synchronized LocalInfo getInstance() {
        if (sInstance == null) {
            sInstance = new LocalInfo();
        }
        return sInstance;
    }

    public void setScreenWidthHeight(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setNavigationBarHeight(int height) {
        this.navigationBarHeight = height;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public boolean isSoundOpen() {
        return soundOpen;
    }

    public void setSoundOpen(boolean soundOpen) {
        this.soundOpen = soundOpen;
    }
}
