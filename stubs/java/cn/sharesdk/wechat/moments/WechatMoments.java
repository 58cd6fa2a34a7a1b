/*
 * Stand-in for the ShareSDK vendor library (cn.sharesdk.wechat.moments): the WechatMoments platform, known by NAME.
 * Like every platform of the stand-in, it reports its actions as failed (see Platform).
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
