/*
 * Once the device finishes booting, shows a short toast and launches the launcher activity of the
 * package named in pkg; other broadcast actions are ignored.
 */
package com.belviro.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class BootBroadcastReceiver extends BroadcastReceiver {
    public static final String pkg = "com.example.com.belviro";
    public static final String action_boot ="android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
         if (action_boot.equals(intent.getAction())) {
             Toast.makeText(context,"收到开机广播",Toast.LENGTH_SHORT).show();
             PackageManager packageManager= context.getPackageManager();
             Intent startIntent = packageManager.getLaunchIntentForPackage(pkg);
             // NEW_TASK is needed because a receiver's context has no activity task to start into.
             startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             context.startActivity(startIntent);

        }
    }


}
