/*
 * Stand-in for the ShareSDK vendor library (cn.sharesdk.framework): the stored authorization of a
 * platform. Nothing is ever authorized in this build, so it holds only what was put in it.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final String platformName;
    private final Map<String, String> values = new HashMap<String, String>();

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getToken() {
        return values.get("token");
    }

    public String getTokenSecret() {
        return values.get("secret");
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }

    public String getUserGender() {
        return values.get("gender");
    }

    public long getExpiresIn() {
        return 0;
    }

    public boolean isValid() {
        String token = getToken();
        return token != null && token.length() > 0;
    }

    public void removeAccount() {
        values.clear();
    }
}
