/*
 * Tests whether a user carries a given identity flag among its UserIdentifys.
 */
package com.belviro.android.common.util;

import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.UserIdentifys;

import java.util.List;

public class UserUtils {
    /**
     * @param enumUserIdentity 用户身份标志
     */
    public static boolean isIdentify(User user,String enumUserIdentity){
        boolean isIdentify = false;
        List<UserIdentifys> lists = user.getUserIdentifys();
        // A missing or empty list means false. Otherwise the first equal entry returns true, and
        // each entry's identify must be non-null because equals is called on it.
        if (lists == null || lists.isEmpty()) return isIdentify;
        for (UserIdentifys l : lists){
            if (l.getIdentify().equals(enumUserIdentity)){
                isIdentify = true;
                break;
            }
        }
        return isIdentify;
    }
}
