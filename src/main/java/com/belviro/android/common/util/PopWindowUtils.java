package com.belviro.android.common.util;

import android.view.View;

/**
 * Where to show a popup next to an anchor.
 */
public class PopWindowUtils {

    /**
     * Places the content above the anchor when there is no room below it.
     *
     * @return {x, y, content width, content height, anchor width}
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        int[] windowPos = new int[5];
        windowPos[0] = anchorLoc[0];
        windowPos[1] = isNeedShowUp ? anchorLoc[1] - windowHeight : anchorLoc[1] + anchorHeight;
        windowPos[2] = windowWidth;
        windowPos[3] = windowHeight;
        windowPos[4] = anchorView.getWidth();
        return windowPos;
    }
}
