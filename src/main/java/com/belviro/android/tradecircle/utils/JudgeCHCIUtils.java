/*
 * Reports whether the current user's identity list contains an entry whose identify value is
 * "CHCI".
 */
package com.belviro.android.tradecircle.utils;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.UserIdentifys;

import java.util.List;

/**
 * 判断当前用户是否具有CHCI身份
 */
public class JudgeCHCIUtils {


    public static boolean isChci(){

        boolean isChci  = false;

        User currentUser = MyApplication.instance.getCurrentUser();

        // A current user is required. A null identity list returns false, and the loop checks
        // every entry, so one match anywhere gives true.
        List<UserIdentifys> userIdentifys = currentUser.getUserIdentifys();

        if(userIdentifys!=null){

            for (UserIdentifys userIdentify : userIdentifys) {

                if("CHCI".equals(userIdentify.getIdentify())){

                    isChci = true;
                }

            }
        }
        return isChci;
    }
}
