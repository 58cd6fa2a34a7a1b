/*
 * Stand-in for the ShareSDK vendor library (cn.sharesdk.framework): the callback of a share or
 * sign-in action, as the app implements it.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
