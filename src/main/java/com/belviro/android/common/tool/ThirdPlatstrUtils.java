/*
 * Translates in both directions between the app's platform labels QQ, Sina and WeChat and the
 * ShareSDK platform NAME constants.
 */
package com.belviro.android.common.tool;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ThirdPlatstrUtils {
    public static String localToThird(String plat){
        // Unknown or null input yields an empty string; equals is called on the literal, so a null
        // argument cannot throw.
        String thirdPlat = "";
        if ("QQ".equals(plat)){
            thirdPlat = QQ.NAME;
        }else if("Sina".equals(plat)){
            thirdPlat = SinaWeibo.NAME;
        }else if("WeChat".equals(plat)){
            thirdPlat = Wechat.NAME;
        }
        return thirdPlat;
    }

    public static String thirdToLocal(String plat){
        String platStr = "";
        // Null-safe the same way, since equals is called on the constant.
        if (QQ.NAME.equals(plat)){
            platStr = "QQ";
        }else if(SinaWeibo.NAME.equals(plat)){
            platStr = "Sina";
        }else if(Wechat.NAME.equals(plat)){
            platStr = "WeChat";
        }
        return platStr;
    }
}
