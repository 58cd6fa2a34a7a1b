/*
 * Checks the personal page fragment for demo01: the OA user's names, company and department it
 * shows, and how its rows start CompanyInfoActivity. Each row passes a type extra that decides
 * which web page that screen loads. host builds the state in a fixed order: login, then the OA
 * user from CompanyStructActivityTest.oaUser, then the activity with the fragment committed at
 * once. There is no setUp, so each test calls host first; tearDown logs out and stops
 * StandInServers.
 */
package com.belviro.android.oa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.oa.activity.CompanyInfoActivity;
import com.belviro.android.oa.activity.CompanyStructActivityTest;
import com.belviro.stubs.server.StandInServers;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal page and the company pages. Its host, OAHomeActivity, is not in the compile set,
 * so the fragment sits in a plain activity here, added through the platform fragment manager as the
 * home screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /** demo01 signed in, with the OA user the main screen gets for him. */
    private static Activity host() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // The fragment's fields are asserted right after commitNow with no wait, so the OA user
        // must already be set when the fragment is added.
        CompanyStructActivityTest.oaUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's views can be found as
        // soon as host returns, without running the looper.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, PersonalFragment.newInstance()).commitNow();
        return activity;
    }

    @Test
    public void thePersonalPageShowsTheOaUserAndOpensTheCompanyRules() throws Exception {
        Activity activity = host();
        assertEquals("演示用户一", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("湖畔科技", ((TextView) activity.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("研发部", ((TextView) activity.findViewById(R.id.tv_apartment_name)).getText().toString());
        // The department label is not given an id, so it is reached as the first child of the row
        // that holds the department name.
        assertEquals("部门：", ((TextView) ((ViewGroup) activity.findViewById(R.id.tv_apartment_name).getParent()).getChildAt(0)).getText().toString());

        activity.findViewById(R.id.rl_company_rule).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), next.getComponent().getClassName());
        // Type 1 is the company rules page. Robolectric records started activities but does not
        // launch them, so the screen is built next from this Intent.
        assertEquals(1, next.getIntExtra("type", -1));

        CompanyInfoActivity page = Robolectric.buildActivity(CompanyInfoActivity.class, next).setup().get();
        assertEquals("公司制度", ((TextView) page.findViewById(R.id.tv_top)).getText().toString());
        // the title stands in the back's row, above the page
        assertTrue(page.findViewById(R.id.tv_top).getTop() < page.findViewById(R.id.rl_back).getBottom());
        // The address carries the ticket as SSOID, so it must match whatever ticket the login
        // stored in MyApplication.
        assertEquals(MyApplication.OA_HOST + "/getPolicies.do?SSOID=" + MyApplication.instance.getTicketKey(),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void eachCompanyRowOpensItsOwnPageAndLeavingOaClosesTheHome() throws Exception {
        Activity activity = host();
        activity.findViewById(R.id.rl_company_introduction).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        CompanyInfoActivity page = Robolectric.buildActivity(CompanyInfoActivity.class, profile).setup().get();
        // Only the prefix is compared, so the query after getProfile.do is not pinned down by this
        // test.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(MyApplication.OA_HOST + "/getProfile.do?"));

        activity.findViewById(R.id.rl_company_benefit).performClick();
        // The benefit row passes type 2; its page is not built here.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));

        activity.findViewById(R.id.rl_logout_oa).performClick();
        // Leaving OA finishes the host activity, which here takes the home screen's place.
        assertTrue(activity.isFinishing());
    }
}
