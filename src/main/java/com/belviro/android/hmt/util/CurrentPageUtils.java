package com.belviro.android.hmt.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台的 Activity
 */
public class CurrentPageUtils {

	private static WeakReference<Activity> currentActivity;
	private static boolean registered = false;

	/** 在 Application 中调用一次，开始跟踪前台 Activity */
	public static synchronized void register(Application application) {
		if (registered) {
			return;
		}
		registered = true;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				currentActivity = new WeakReference<>(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				currentActivity = new WeakReference<>(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (currentActivity != null && currentActivity.get() == activity) {
					currentActivity = null;
				}
			}
		});
	}

	/** 当前前台的 Activity，没有时为 null */
	public static Activity getGlobleActivity() {
		Activity activity = currentActivity == null ? null : currentActivity.get();
		if (activity != null) {
			return activity;
		}
		try {
			Application application = com.belviro.android.common.activity.MyApplication.instance;
			if (application != null) {
				register(application);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return findResumedActivity();
	}

	/** 跟踪开始之前，从 ActivityThread 的记录中找出未暂停的 Activity */
	private static Activity findResumedActivity() {
		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			java.lang.reflect.Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			java.util.Map<?, ?> activities = (java.util.Map<?, ?>) activitiesField.get(activityThread);
			if (activities == null) {
				return null;
			}
			for (Object record : activities.values()) {
				Class<?> recordClass = record.getClass();
				java.lang.reflect.Field pausedField = recordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(record)) {
					java.lang.reflect.Field activityField = recordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(record);
				}
			}
		} catch (Throwable e) {
			// 取不到时按没有前台页面处理
		}
		return null;
	}
}
