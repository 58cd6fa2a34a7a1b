/*
 * Stand-in for the ShareSDK vendor library (cn.sharesdk.sina.weibo): the SinaWeibo platform, known by NAME.
 * Like every platform of the stand-in, it reports its actions as failed (see Platform).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
