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
		if (currentActivity == null) {
			try {
				Application application = com.belviro.android.common.activity.MyApplication.instance;
				if (application != null) {
					register(application);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}
		return currentActivity.get();
	}
}
