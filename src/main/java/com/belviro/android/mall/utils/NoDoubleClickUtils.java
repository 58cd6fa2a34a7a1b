/*
 * Reports a click as a repeat when it comes within an interval of the previous check; one static
 * time is shared by every caller.
 */
package com.belviro.android.mall.utils;

public class NoDoubleClickUtils {
    /**
     * 两次点击间隔不能少于500ms
     */
    private static final int SPACE_TIME = 500;

    /**
     * Updated on every check, even a reported repeat, so steady tapping faster than the interval
     * keeps returning true.
     */
    private static long lastClickTime;

    public static void initLastClickTime(){
        lastClickTime = 0;
    }

    /**
     * 判断用户点击时间是否合理
     * @return true：异常的操作   false：正常的操作
     */
    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        // A gap equal to the interval counts as a repeat: 500 ms apart returns true, 501 ms
        // returns false.
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick2 = false;
        } else {
            isClick2 = true;
        }
        lastClickTime = currentTime;
        return isClick2;
    }

    /**
     * 控制双击时间间隔
     */
    public synchronized static boolean isDoubleClick(int spaceTime) {
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        if (currentTime - lastClickTime > spaceTime) {
            isClick2 = false;
        } else {
            isClick2 = true;
        }
        lastClickTime = currentTime;
        return isClick2;
    }
}
