/*
 * Accepts any broadcast delivered to it and ignores it; onReceive has an empty body.
 */
package com.belviro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserPersentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
