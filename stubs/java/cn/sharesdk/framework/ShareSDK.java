/*
 * Stand-in for the ShareSDK vendor library (cn.sharesdk.framework: sharing and third-party sign-in),
 * which is not rebuilt here. It keeps the app's code running: platforms are handed out by name, and
 * every share or sign-in they start is reported to the app's PlatformActionListener as failed,
 * because no vendor service is reachable from this build.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static Context sContext;
    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void initSDK(Context context, String appKey) {
        initSDK(context);
    }

    public static Context getContext() {
        return sContext;
    }

    /** The platform of the given name (QQ.NAME, Wechat.NAME, ...), or null for an empty name. */
    public static synchronized Platform getPlatform(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (cn.sharesdk.tencent.qq.QQ.NAME.equals(name)) {
                platform = new cn.sharesdk.tencent.qq.QQ();
            } else if (cn.sharesdk.wechat.friends.Wechat.NAME.equals(name)) {
                platform = new cn.sharesdk.wechat.friends.Wechat();
            } else if (cn.sharesdk.wechat.moments.WechatMoments.NAME.equals(name)) {
                platform = new cn.sharesdk.wechat.moments.WechatMoments();
            } else if (cn.sharesdk.sina.weibo.SinaWeibo.NAME.equals(name)) {
                platform = new cn.sharesdk.sina.weibo.SinaWeibo();
            } else {
                platform = new Platform(name);
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }
}
