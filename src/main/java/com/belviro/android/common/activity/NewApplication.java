package com.belviro.android.common.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.videogo.openapi.EZOpenSDK;

import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

/**
 * The app's android.app.Application: the Context that the code reaches as NewApplication.instance,
 * the list of open activities, and the camera SDK. MyApplication extends it with the app's state,
 * so the two names stand for one object.
 */
public class NewApplication extends Application {

    public static NewApplication instance;

    /** Main-thread handler for work posted from the IM threads (ReconnectService). */
    public Handler handler;

    private final List<Activity> activities = new LinkedList<>();

    private static EZOpenSDK openSDK;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(getMainLooper());
        x.Ext.init(this);
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Sets up the camera cloud SDK (its app key comes from the cloud API host setting). */
    public void initEzSDK() {
        if (openSDK == null) {
            EZOpenSDK.initLib(this, MyApplication.EZ_APP_KEY);
            openSDK = EZOpenSDK.getInstance();
        }
    }

    public static EZOpenSDK getOpenSDK() {
        if (openSDK == null && instance != null) {
            instance.initEzSDK();
        }
        return openSDK;
    }
}
