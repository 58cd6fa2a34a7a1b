/*
 * Shows a group permission error as a toast on the main activity's UI thread. Nothing is shown
 * when that activity is not set.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.MainActivity;

public class GroupPowerProcessor {

    public void powerDefeat(final String errorMsg) {

        if (MainActivity.mActivity != null) {
            MainActivity.mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastTools.show(MainActivity.mActivity, errorMsg);
                }
            });
        }
    }

}
