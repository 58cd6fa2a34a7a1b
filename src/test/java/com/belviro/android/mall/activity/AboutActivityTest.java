/*
 * Opens AboutActivity against the HTTP server and checks the outcome of the version check on
 * screen. For an up-to-date app it expects one version.xml request carrying v=, the new-version
 * mark hidden, the up-to-date text shown and the update button disabled. The description link
 * opens VersionDescriptionActivity, which shows the server's text, or, after an update event,
 * passes the new description in the VersonDescribe extra. Update events carry a screen tag, and
 * the second test shows that only an event tagged about changes this screen.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.common.entity.UpdataInfo;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * About and update: the version check against version.xml, the version description
 * screen, and the update events meant for this screen only.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    @Test
    public void anUpToDateAppSaysSoAndShowsTheServersVersionText() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label is filled in as soon as the screen is set up, before any answer
        // arrives.
        assertEquals("蝴蝶云当前版本号 1.0", ((TextView) activity.findViewById(R.id.id_verson_name)).getText().toString());
        // id_new_pic turning GONE is the sign that the check has answered, so the request count is
        // read only after this wait.
        Looper.runUntil(() -> activity.findViewById(R.id.id_new_pic).getVisibility() == View.GONE, 10000);
        // Exactly one version.xml request containing v= is expected per opening of the screen.
        assertEquals(1, count("/hmt/app/version.xml", "v="));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_upde_text).getVisibility());
        assertFalse(activity.findViewById(R.id.id_verson_upde).isEnabled());

        activity.findViewById(R.id.id_verson_introduced).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VersionDescriptionActivity.class.getName(), next.getComponent().getClassName());
        VersionDescriptionActivity description = Robolectric.buildActivity(VersionDescriptionActivity.class, next).setup().get();
        // The description screen shows the server's up-to-date text when no update was found.
        assertEquals("已是最新版本", ((TextView) description.findViewById(R.id.id_verson_text)).getText().toString());
        // 返回 heads the screen beside its title
        assertTrue(HomeFragmentTest.level(description.findViewById(R.id.top_tv), description.findViewById(R.id.ly_back)));
    }

    @Test
    public void onlyAnUpdateFoundForThisScreenOffersTheUpdate() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The initial check is allowed to finish first, so its answer cannot undo the state that
        // the events below set.
        Looper.runUntil(() -> activity.findViewById(R.id.id_new_pic).getVisibility() == View.GONE, 10000);
        UpdataInfo info = new UpdataInfo();
        info.setVersion("2.0");
        info.setDescription("新增商城优惠券");

        // An event tagged main is meant for another screen and leaves the update button disabled;
        // the check runs right after post, with no wait.
        EventBus.getDefault().post(new EBMsgEvent.VersionNeedUpdateEvent(info, "main"));
        assertFalse(activity.findViewById(R.id.id_verson_upde).isEnabled());

        // Tagged about, the same info enables the button, shows the new mark and hides the
        // up-to-date text.
        EventBus.getDefault().post(new EBMsgEvent.VersionNeedUpdateEvent(info, "about"));
        assertTrue(activity.findViewById(R.id.id_verson_upde).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_new_pic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_upde_text).getVisibility());
        Touch.tap(activity.findViewById(R.id.id_verson_introduced));
        // The description now comes from the event's UpdataInfo, not from the server's version
        // text.
        assertEquals("新增商城优惠券", shadowOf(activity).getNextStartedActivity().getStringExtra("VersonDescribe"));
    }
}
