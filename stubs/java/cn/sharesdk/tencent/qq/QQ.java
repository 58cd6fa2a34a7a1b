/*
 * Stand-in for the ShareSDK vendor library (cn.sharesdk.tencent.qq): the QQ platform, known by NAME.
 * Like every platform of the stand-in, it reports its actions as failed (see Platform).
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
