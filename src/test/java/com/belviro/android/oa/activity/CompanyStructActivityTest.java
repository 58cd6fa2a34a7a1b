package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static com.belviro.android.oa.activity.BankCardActivitiesTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.oa.entity.CompanyTeamEntity;
import com.belviro.android.oa.entity.OAUser;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.entity.TeamOrganizational;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;

/**
 * oa-12 pick an approver and oa-23 chat with a colleague: the company chart is fetched as increments,
 * kept in the local database and shown level by level; oa-24 choosing several colleagues.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyStructActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.hmtUser = StandInServers.users().find("demo01");
        CompanyTeamEntity team = new CompanyTeamEntity();
        team.setName("湖畔科技");
        OAUser me = new OAUser();
        me.setTeamId(1);
        me.setTeam(team);
        MyApplication.instance.setOaUser(me);
        // The app keeps one database open for the whole run; start each test with an empty chart,
        // so that what is shown is what the server's increments wrote.
        DbManager db = Dbutils.getInstance().getDM();
        db.delete(OaUserEntity.class);
        db.delete(TeamOrganizational.class);
        seed("{\"replies\": {\"/oa/team_org/get.do\": {\"resInfo\": {\"team\": {\"id\": 1, \"name\": \"湖畔科技\"},"
                + " \"listOrgIs\": [{\"incrementUpdate\": {\"status\": 0, \"relationId\": 100, \"version\": 3},"
                + " \"teamOrganizational\": {\"id\": 100, \"teamId\": 1, \"fatherId\": 0, \"name\": \"研发部\", \"leader\": \"demo03\", \"sort\": 1}}],"
                + " \"listOrgUserIs\": [{\"incrementUpdate\": {\"status\": 0, \"version\": 5},"
                + " \"oaUser\": {\"id\": 42, \"teamId\": 1, \"teamOrgId\": 0, \"username\": \"demo02\", \"realname\": \"李四\", \"nickName\": \"小李\"}},"
                + " {\"incrementUpdate\": {\"status\": 0, \"version\": 5},"
                + " \"oaUser\": {\"id\": 41, \"teamId\": 1, \"teamOrgId\": 0, \"username\": \"demo01\", \"realname\": \"张三\"}}]}}}}");
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static CompanyStructActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyStructActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(CompanyStructActivity.class, intent).setup().get();
    }

    /** The row showing {@code name}, once the chart is shown. */
    private static View row(CompanyStructActivity activity, String name) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_struct_list);
        final View[] found = new View[1];
        Looper.runUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.tv_layer_item_name)).getText().toString())) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    @Test
    public void pickingAnApproverShowsTheChartWithoutMeAndReturnsTheColleague() throws Exception {
        CompanyStructActivity activity = open(1);
        View colleague = row(activity, "李四");
        String asked = request("/oa/team_org/get.do");
        assertTrue(asked, asked.contains("orgVersion=") && asked.contains("oaOrgUserVersion="));
        row(activity, "研发部");
        RecyclerView list = activity.findViewById(R.id.rv_struct_list);
        // The department and the one colleague; the user himself is left out when picking.
        assertEquals(2, list.getAdapter().getItemCount());

        colleague.findViewById(R.id.ll_layer_item_right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(42, ((OaUserEntity) shadowOf(activity).getResultIntent().getSerializableExtra("selectUser")).getId());
    }

    @Test
    public void inTheContactsTappingAColleagueOpensAChat() throws Exception {
        CompanyStructActivity activity = open(0);
        row(activity, "李四").findViewById(R.id.ll_layer_item_right).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertTrue(chat.getComponent().getClassName().endsWith(".PrivateChatActivity"));
        assertTrue(chat.hasExtra("contactPerson"));
    }

    @Test
    public void choosingSeveralColleaguesReturnsThemAllAndAnEmptyDepartmentCannotBeChosen() throws Exception {
        CompanyStructActivity activity = open(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_struct_bottom).getVisibility());
        row(activity, "研发部").findViewById(R.id.iv_layer_item_select).performClick();
        assertEquals("所选部门无成员", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        row(activity, "李四").findViewById(R.id.iv_layer_item_select).performClick();
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.tv_struct_bottom_size)).getText().toString());
        activity.findViewById(R.id.ll_bottom_right_submit).performClick();
        assertTrue(activity.isFinishing());
        java.util.List<?> chosen = (java.util.List<?>) shadowOf(activity).getResultIntent().getSerializableExtra("selectUsers");
        assertEquals(1, chosen.size());
        assertEquals(42, ((OaUserEntity) chosen.get(0)).getId());
    }
}
