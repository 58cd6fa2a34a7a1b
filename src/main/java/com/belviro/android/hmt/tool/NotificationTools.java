/*
 * Posts a notification with the app name as title and the given text; tapping it opens
 * FirstCloudPayActivity.
 */
package com.belviro.android.hmt.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.example.com.belviro.R;
import com.belviro.android.hmt.activity.FirstCloudPayActivity;

public class NotificationTools {
	/**
	 * Used both as the notification id and as the pending-intent request code, so each new
	 * notification replaces the previous one.
	 */
	public static final int FLAGINT=978;
	public static void showNotifictionIcon(Context context, String message) {
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Intent intent = new Intent(context,FirstCloudPayActivity.class);
		 
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.mipmap.yunshuo);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setContentTitle(context.getResources().getString(com.example.com.belviro.R.string.app_name));
		builder.setContentText(message);
		
		// FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code before
		// making this one.
		PendingIntent intentPend = PendingIntent.getActivity(context,FLAGINT, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(intentPend);
		
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(FLAGINT, builder.build());
	}
}
