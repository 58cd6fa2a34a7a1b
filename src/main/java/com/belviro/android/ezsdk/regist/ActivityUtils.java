/*
 * Static helpers that bring the user back to SensorHomeActivity, and that swap EZ_STR in a message
 * for the app's name.
 */
package com.belviro.android.ezsdk.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.com.belviro.R;
import com.belviro.android.sensor.view.SensorHomeActivity;

/**
 * 萤石 (EZ) 设备部分的页面跳转与提示文字处理。
 */
public class ActivityUtils {

    /**
     * 进入 (或回到) 设备首页：登录萤石后，或登录过期要重新进入时调用。
     */
    public static void goToLoginAgain(Activity activity) {
        // A null activity is ignored rather than causing a crash.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SensorHomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing SensorHomeActivity
        // and delivers the intent to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * 会话 (accessToken) 失效：回到设备首页重新进入。
     */
    public static void handleSessionException(Activity activity) {
        // Does nothing beyond the same navigation.
        goToLoginAgain(activity);
    }

    /**
     * 把接口提示里的 "萤石" 换成本应用的名称。
     *
     * @return 换过的文字；msg 为空或不含 "萤石" 时为 null
     */
    public static String removeEzStr(Context context, String msg) {
        if (TextUtils.isEmpty(msg) || !msg.contains(EZ_STR)) {
            return null;
        }
        // Replaces every occurrence; the context must be non-null here. Callers that want the
        // original text when nothing matched must fall back to it themselves.
        return msg.replace(EZ_STR, context.getString(R.string.app_name));
    }

    private static final String EZ_STR = "萤石";
}
