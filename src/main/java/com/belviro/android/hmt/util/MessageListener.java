/*
 * Keeps process-wide counts of incoming chat messages and distinct senders, and posts
 * notifications for them, plus a separate punch-clock notification. notifyMessage updates the
 * counts, passes them to NotificationUtils.OnlineNotify, then raises the launcher badge count in
 * one case: the context is the NewApplication and a private or group chat activity exists. Counts
 * are never reset here; they change only when setMessageInstance swaps in another object.
 */
package com.belviro.android.hmt.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.oa.activity.PunchActivity;
import com.belviro.android.other.MiSupportBadgerHelper;
import com.belviro.hmt.vo.SuperMessage;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MessageListener {


    /**
     * This shared instance is created on first request, and setMessageInstance can replace it.
     */
    public static MessageListener messageListener;
    public int messageNum = 0;
    public int peopleNum =0;
    /**
     * Holds the distinct sender usernames seen so far; peopleNum always equals its size.
     */
    public List<String> messageCount;

    public MessageListener() {
        messageCount = new ArrayList<String>();
    }

    public static  MessageListener getMessageInstance(){
        if (null==messageListener){
            messageListener = new MessageListener();
        }
        return messageListener;
    }

    public static  void  setMessageInstance(Object object){
        // The argument is cast, so any object that is not a MessageListener throws
        // ClassCastException.
        messageListener = (MessageListener)object;
    }


    public  void notifyMessage(Context context, SuperMessage message) {
        // For example, three messages from A and then one from B give messageNum 4 and peopleNum
        // 2, so isOne is false.
        messageNum++;
        if (!messageCount.contains(message.getUsername())) {
            messageCount.add(message.getUsername());
            peopleNum++;
        }
        // isOne is true only while every counted message came from a single sender.
        boolean isOne = peopleNum == 1 ? true : false;
        NotificationUtils.OnlineNotify(context,messageNum, peopleNum, message, isOne);
        // The badge is raised by one from ShortcutBadger.count only when both conditions hold;
        // otherwise only the notification above is posted.
        if (context instanceof NewApplication
                && (null!= PrivateChatActivity.mPrivateActivity
                || null!=GroupChatActivity.mGroupChatActivity)) {
            //记录未读消息数
            MiSupportBadgerHelper.setCount(context, ShortcutBadger.count+1);
        }
    }

    public void playPunchNotify(){

        // Tapping opens PunchActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and updates its extras.
        Intent intent = new Intent(NewApplication.instance, PunchActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(NewApplication.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notify = new Notification.Builder(NewApplication.instance)
                .setSmallIcon(R.mipmap.hudie_notify)
                .setTicker("工作通知")
                .setContentTitle("蝴蝶云")
                .setContentText("打卡通知！")
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();

        // Vibration pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
        notify.vibrate = new long[]{0, 100, 200, 300}; // 震动
        // The sound is a resource in this app's package, named by a numeric id rather than an R
        // constant.
        notify.sound= Uri.parse("android.resource://" + NewApplication.instance.getPackageName() + "/2131689478"); // 自定义声音
        notify.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知

        NotificationManager notificationManager = (NotificationManager) NewApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 2 means a later punch notification replaces the earlier one instead of
        // adding another.
        notificationManager.notify(2, notify);
    }
}
