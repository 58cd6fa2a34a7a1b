/*
 * Posts an order notification whose ticker and text show a running count of calls; id 2 is reused,
 * so each call replaces the previous notification rather than adding another.
 */
package com.belviro.android.mall.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.com.belviro.R;
import com.belviro.android.mall.activity.NotifyOrderListActivity;

/**
 * count is set back to 0 by NotifyOrderListActivity, which the notification opens.
 */
public class NotifyOrderUtils{
    /**
     * Goes up by one per notification, so the third call shows 3.
     */
    public static int count=0;
    public static void notification(Context context) {
        //每次收到通知，通知数加一
        count++;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, NotifyOrderListActivity.class);
        // Request code 0 and no flags: every notification opens the order list screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notify = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.notify_order)
                .setTicker("你有" + count + "条消息未读")
                .setContentTitle("您有示例平台新订单，请及时处理")
                .setContentText("共有" + count + "条订单未读")
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .getNotification(); // 需要注意build()是在API level 16及之后增加的

        // Auto-cancel removes the notification when the user taps it.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // The sound is a raw resource addressed by an android.resource URI built from the package
        // name.
        String points = "android.resource://" + context.getPackageName() + "/" + R.raw.dingdong;
        notify.sound =Uri.parse(points);
        manager.notify(2, notify);
    }
}
