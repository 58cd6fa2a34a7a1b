package com.belviro.android.oa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.oa.activity.CompanyInfoActivity;
import com.belviro.android.oa.entity.CompanyTeamEntity;
import com.belviro.android.oa.entity.OAUser;
import com.belviro.android.oa.entity.TeamOrganizational;
import com.example.com.belviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * oa-25 the personal page and the company pages. Its host, OAHomeActivity, is not in the compile set,
 * so the fragment sits in a plain activity here, added through the platform fragment manager as the
 * home screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    private static Activity host() {
        OAUser user = new OAUser();
        user.setRealname("张三");
        CompanyTeamEntity team = new CompanyTeamEntity();
        team.setName("湖畔科技");
        user.setTeam(team);
        TeamOrganizational org = new TeamOrganizational();
        org.setName("研发部");
        user.setTeamOrganizational(org);
        MyApplication.instance.setOaUser(user);
        MyApplication.instance.setTicketKey("T1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, PersonalFragment.newInstance()).commitNow();
        return activity;
    }

    @Test
    public void thePersonalPageShowsTheOaUserAndOpensTheCompanyRules() {
        Activity activity = host();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("湖畔科技", ((TextView) activity.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("研发部", ((TextView) activity.findViewById(R.id.tv_apartment_name)).getText().toString());

        activity.findViewById(R.id.rl_company_rule).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));

        CompanyInfoActivity page = Robolectric.buildActivity(CompanyInfoActivity.class, next).setup().get();
        assertEquals("公司制度", ((TextView) page.findViewById(R.id.tv_top)).getText().toString());
        assertEquals(MyApplication.OA_HOST + "/getPolicies.do?SSOID=T1",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void eachCompanyRowOpensItsOwnPageAndLeavingOaClosesTheHome() {
        Activity activity = host();
        activity.findViewById(R.id.rl_company_introduction).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        CompanyInfoActivity page = Robolectric.buildActivity(CompanyInfoActivity.class, profile).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(MyApplication.OA_HOST + "/getProfile.do?"));

        activity.findViewById(R.id.rl_company_benefit).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));

        activity.findViewById(R.id.rl_logout_oa).performClick();
        assertTrue(activity.isFinishing());
    }
}
