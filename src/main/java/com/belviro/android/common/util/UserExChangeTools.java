/*
 * Copies a server UserInfo into the app's User entity, renaming fields along the way. userid
 * becomes name, remark becomes signature, areaLayer becomes kqlayer, sex becomes a byte, and each
 * identify string is wrapped in a UserIdentifys.
 */
package com.belviro.android.common.util;

import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.hmt.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserExChangeTools {

    public static User changetoSSOUser(UserInfo userInfo, List<String> shieldList){

        User toUser=new User();

        toUser.setName(userInfo.getUserid());
        toUser.setNickname(userInfo.getNickname());
        toUser.setHeadpic(userInfo.getHeadpic());
        toUser.setSignature(userInfo.getRemark());
        toUser.setKqlayer(userInfo.getAreaLayer());

        // A null sex leaves the User's sex unset instead of giving it a default.
        if(userInfo.getSex()!=null){
            toUser.setSex(changeSexToByte(userInfo.getSex()));
        }

        toUser.setLayermodify(userInfo.getLayermodify());
        toUser.setPaypassword(userInfo.getPayPassword());
        toUser.setAge(userInfo.getAge());
        toUser.setId(userInfo.getId());
        List<String> identifys = userInfo.getIdentifys();
        // A null list leaves the identifys unset, while an empty one sets an empty list.
        if(identifys!=null){
            List<UserIdentifys> userIdentifys = new ArrayList<>();
            for (String s : identifys) {
                UserIdentifys userIdentifys2 = new UserIdentifys();
                userIdentifys2.setIdentify(s);
                userIdentifys.add(userIdentifys2);
            }
            toUser.setUserIdentifys(userIdentifys);
        }

        toUser.setValidatestatus(userInfo.getValidatestatus());
        toUser.setShieldList(shieldList);
        return toUser;
    }

    public static Byte changeSexToByte(String sex){
        // "男" maps to 0, and every other value, null included, maps to 1.
        return "男".equals(sex) ? (byte) 0 : (byte) 1;
    }

}
