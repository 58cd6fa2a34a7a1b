/*
 * Stand-in for the ShareSDK vendor library (cn.sharesdk.wechat.friends): the Wechat platform, known by NAME.
 * Like every platform of the stand-in, it reports its actions as failed (see Platform).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
