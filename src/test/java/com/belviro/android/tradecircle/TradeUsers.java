package com.belviro.android.tradecircle;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.news.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

/** The session state the trade-circle screens read from MyApplication. */
public final class TradeUsers {

    private TradeUsers() {
    }

    /** The current area: 西湖区 (330106). */
    public static void inArea() {
        AreaEntity area = new AreaEntity();
        area.setLayer("330106");
        area.setName("西湖区");
        MyApplication.instance.setAreaEntity(area);
    }

    /**
     * A guest. The screens take the current user to be a User with no identities when nobody is
     * logged in (MeFragment.initJoinChatBt: "users who are not logged in match neither branch");
     * MyApplication starts with none, so a guest is set here.
     */
    public static void guest() {
        MyApplication.instance.setCurrentUser(new User());
        MyApplication.instance.isLogin = false;
    }

    /** A logged-in user, CHCI or not. */
    public static User loggedIn(boolean chci) {
        User user = new User();
        List<UserIdentifys> identities = new ArrayList<>();
        if (chci) {
            UserIdentifys identity = new UserIdentifys();
            identity.setIdentify("CHCI");
            identities.add(identity);
        }
        user.setUserIdentifys(identities);
        MyApplication.instance.setCurrentUser(user);
        MyApplication.instance.isLogin = true;
        return user;
    }
}
