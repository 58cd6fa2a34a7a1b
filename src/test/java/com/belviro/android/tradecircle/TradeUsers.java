package com.belviro.android.tradecircle;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.hmt.domain.UserInfo;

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

    /** A guest: an empty User (no identities) and no login, as after a logout. */
    public static void guest() {
        MyApplication.instance.setCurrentUser(new User());
        MyApplication.instance.isLogin = false;
    }

    /** A logged-in user, CHCI or not, as LoginProcessor.loginSuccess leaves the session. */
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
        UserInfo info = new UserInfo();
        info.setUserid("wang");
        info.setNickname("老王");
        MyApplication.instance.hmtUser = info;
        MyApplication.instance.isLogin = true;
        return user;
    }
}
