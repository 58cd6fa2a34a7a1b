/*
 * Tests BindThirdActivity against StandInServers, seeded so that demo01 already has QQ bound.
 * logIn fills MyApplication's user fields directly with a fresh ticket, without a login screen.
 * open waits until the WeChat row gets its click listener, which marks the point where the bound
 * list has arrived. asked then checks the request log for the calls the screen made. The tests
 * cover a refused third-party login, a successful one that lasts into a second visit, and the
 * phone row's masking and BindingActivity mode.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * The bind screen marks the platforms the server has bound for me; an
 * unbound one starts the third-party login, whose refusal is toasted and binds nothing, while a
 * login that succeeds binds the platform for the next visit; the phone row opens BindingActivity
 * in the mode the bound phone calls for.
 */
@RunWith(RobolectricTestRunner.class)
public class BindThirdActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        File seed = File.createTempFile("hmt-bind", ".json");
        // The seed maps the path /sso/getUserThirdParty.do to the "bound" list, whose one record
        // marks QQ as bound for demo01.
        Files.write(seed.toPath(), ("{\"data\": {\"bound\": [{\"id\": 1, \"uid\": \"qq-1\", \"userId\": \"demo01\", \"thirdParty\": \"QQ\"}]},"
                + " \"lists\": {\"/sso/getUserThirdParty.do\": \"bound\"}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        // Clears the user that logIn placed on MyApplication, so the next test starts without one.
        MyApplication.instance.clearUser();
    }

    private static void logIn(String telephone, String validateStatus) {
        UserInfo info = new UserInfo();
        info.setUserid("demo01");
        // A null telephone means no phone is bound; the validate status set below decides the
        // phone row's binding mode.
        info.setTelephone(telephone);
        MyApplication.instance.hmtUser = info;
        MyApplication.instance.isLogin = true;
        // A fresh ticket from the servers lets the screen's requests be accepted as demo01's.
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        User user = new User();
        user.setName("demo01");
        user.setValidatestatus(validateStatus);
        MyApplication.instance.setCurrentUser(user);
    }

    private static boolean asked(String path) {
        for (String line : StandInServers.http().getRequestLog()) {
            // Compares the second space-separated field of each log line exactly with the path.
            if (line.split(" ")[1].equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static BindThirdActivity open() throws Exception {
        BindThirdActivity bind = Robolectric.buildActivity(BindThirdActivity.class).setup().get();
        TextView wechat = bind.findViewById(R.id.tv_bind_wechat);
        // An unbound row gets its listener only once the bound platforms have been loaded, so this
        // wait also waits for the server reply.
        Looper.runUntil(() -> wechat.hasOnClickListeners(), 10000);
        return bind;
    }

    @Test
    public void boundPlatformsAreMarkedAndARefusedLoginBindsNothing() throws Exception {
        logIn(null, null);
        BindThirdActivity bind = open();
        assertTrue("立即绑定 stands right of 手机号", bind.findViewById(R.id.tv_bind_phone).getLeft() > 0);
        TextView qq = bind.findViewById(R.id.tv_bind_qq);
        TextView wechat = bind.findViewById(R.id.tv_bind_wechat);
        assertEquals("已绑定", qq.getText().toString());
        // A bound platform's row takes no clicks.
        assertFalse(qq.hasOnClickListeners());
        assertTrue(wechat.hasOnClickListeners());
        assertEquals("立即绑定", wechat.getText().toString());

        wechat.performClick();
        // The third-party login refuses here, so the screen toasts 未授权成功. No bind request must
        // follow, and the row keeps its 立即绑定 text.
        Looper.runUntil(() -> "未授权成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(asked("/sso/bindingThirdParty.do"));
        assertEquals("立即绑定", wechat.getText().toString());
    }

    @Test
    public void aBoundPlatformStaysBoundWhenTheScreenIsOpenedAgain() throws Exception {
        logIn(null, null);
        BindThirdActivity bind = open();
        TextView wechat = bind.findViewById(R.id.tv_bind_wechat);
        wechat.performClick();
        // 微信登录成功（这里的 ShareSDK 替身只会报失败，替它报一次成功）
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("unionid", "wx-union-1");
        // Calls the listener the screen registered on the WeChat platform, as a successful
        // user-info fetch returning a unionid would.
        platform.getPlatformActionListener().onComplete(platform, Platform.ACTION_USER_INFOR, user);
        Looper.runUntil(() -> "已绑定".equals(wechat.getText().toString()), 5000);

        // A new instance of the screen reloads the bound list from the server. 已绑定 here shows the
        // binding was stored, not just drawn.
        TextView again = Robolectric.buildActivity(BindThirdActivity.class).setup().get().findViewById(R.id.tv_bind_wechat);
        Looper.runUntil(() -> "已绑定".equals(again.getText().toString()), 5000);
        assertFalse(again.hasOnClickListeners());
    }

    @Test
    public void thePhoneRowShowsTheMaskedBoundNumberAndOpensBindingInItsMode() throws Exception {
        logIn("13812345678", "ONLY_VALIDATE_MOBLIEPHONE");
        BindThirdActivity bind = open();
        TextView phone = bind.findViewById(R.id.tv_bind_phone);
        // The phone is masked by keeping its first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", phone.getText().toString());
        phone.performClick();
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
        // With status ONLY_VALIDATE_MOBLIEPHONE the row opens BindingActivity with bindingType 1.
        // With ONLY_VALIDATE_EMAIL, set below, it opens it with 0.
        assertEquals(1, next.getIntExtra("bindingType", -1));

        MyApplication.instance.getCurrentUser().setValidatestatus("ONLY_VALIDATE_EMAIL");
        phone.performClick();
        assertEquals(0, shadowOf(bind).getNextStartedActivity().getIntExtra("bindingType", -1));
        assertTrue(asked("/sso/getUserThirdParty.do"));
    }
}
