package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.belviro.android.chci.activity.SelectAddActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The site detail page loads its url; the page's markPosition opens the area marker
 * (SelectAddActivity) and reloads on return; perfectPosition opens the location picker (type 200)
 * and, once a place is picked, loads jumpPerfect with the site's details. The pickers themselves
 * show an AMap MapView, which does not load here: their answer is given as the activity result.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCloudDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // The logged-in state is written straight onto MyApplication: user info, the login flag
        // and the ticket key.
        UserInfo info = new UserInfo();
        info.setUserid("demo01");
        MyApplication.instance.hmtUser = info;
        MyApplication.instance.isLogin = true;
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    @Test
    public void thePagesPositionCallsOpenThePickersAndCarryTheSiteOn() throws Exception {
        String page = MyApplication.CHCI_MOBILE_ADMIN_HOST + "/site/detail.html";
        PushCloudDetailActivity detail = Robolectric.buildActivity(PushCloudDetailActivity.class,
                new Intent().putExtra("url", page).putExtra("title", "云站详情")).setup().get();
        WebView web = detail.findViewById(R.id.webView);
        // The "url" extra is loaded into the web view unchanged.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The title's top lies above the back button's bottom, so the two share one row.
        org.junit.Assert.assertTrue("云站详情 stands in the back's row", detail.findViewById(R.id.title).getTop() < detail.findViewById(R.id.ly_back).getBottom());

        detail.markPosition("湖北省-武汉市-洪山区", "114.3,30.5", "bbbbbbbb0101");
        Intent mark = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SelectAddActivity.class.getName(), mark.getComponent().getClassName());
        // The area arrives with its dashes dropped, while kqLayer passes through as given.
        assertEquals("湖北省武汉市洪山区", mark.getStringExtra("area"));
        assertEquals("bbbbbbbb0101", mark.getStringExtra("kqLayer"));

        detail.perfectPosition("湖北省-武汉市", "114.3,30.5", "演示云站", "t01", "餐饮", "张三", "bbbbbbbb01");
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SelectLocationActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(200, pick.getIntExtra("type", -1));
        // An empty OK answer is enough to load jumpPerfect. The URL carries siteName, tradelayer,
        // tradename and linkman from the perfectPosition call, with the Chinese values
        // percent-encoded, and none of the area, the centre or the last argument.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(MyApplication.CHCI_MOBILE_ADMIN_HOST + "/perfect/jumpPerfect.vhtm?siteName=%E6%BC%94%E7%A4%BA%E4%BA%91%E7%AB%99"
                + "&tradelayer=t01&tradename=%E9%A4%90%E9%A5%AE&linkman=%E5%BC%A0%E4%B8%89", shadowOf(web).getLastLoadedUrl());
    }
}
