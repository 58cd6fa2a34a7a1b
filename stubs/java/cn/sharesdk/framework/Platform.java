/*
 * Stand-in for the ShareSDK vendor library (cn.sharesdk.framework): one sharing / sign-in platform.
 * No vendor service is reachable from this build, so share() and showUser()/authorize() report a
 * failure to the PlatformActionListener (on the main thread); they never report a success.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void SSOSetting(boolean disable) {
        this.ssoDisabled = disable;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public boolean isClientValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final Throwable error = new IllegalStateException(name + " is not available in this build");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, error);
            }
        });
    }

    /** What to share: the app fills it with setters and hands it to share(). */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> values) {
            if (values != null) {
                this.values.putAll(values);
            }
        }

        public void set(String key, Object value) {
            values.put(key, value);
        }

        public Object get(String key) {
            return values.get(key);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(values);
        }

        public void setText(String text) { values.put("text", text); }
        public String getText() { return (String) values.get("text"); }
        public void setTitle(String title) { values.put("title", title); }
        public String getTitle() { return (String) values.get("title"); }
        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }
        public String getTitleUrl() { return (String) values.get("titleUrl"); }
        public void setUrl(String url) { values.put("url", url); }
        public String getUrl() { return (String) values.get("url"); }
        public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
        public String getImageUrl() { return (String) values.get("imageUrl"); }
        public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }
        public String getImagePath() { return (String) values.get("imagePath"); }
        public void setSite(String site) { values.put("site", site); }
        public void setSiteUrl(String siteUrl) { values.put("siteUrl", siteUrl); }
        public void setShareType(int shareType) { values.put("shareType", shareType); }
        public int getShareType() {
            Object v = values.get("shareType");
            return v instanceof Integer ? (Integer) v : 0;
        }
    }
}
