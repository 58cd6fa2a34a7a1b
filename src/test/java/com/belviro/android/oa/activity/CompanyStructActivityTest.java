/*
 * Exercises the company chart screen in the three modes chosen by its "type" extra. Type 1 picks
 * one approver and returns it as the result, type 0 opens a private chat with the tapped
 * colleague, and type 2 selects whole departments and returns their members. setUp logs in, loads
 * the OA user and empties the local chart tables, so each screen shows only what the chart request
 * writes. row waits until a named row is laid out, and tap chains row lookups to drill down a
 * level at a time. Both helpers, and oaUser, are reused by the outing, leave and approval tests.
 */
package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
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
import com.belviro.android.hmt.ImApp;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.entity.TeamOrganizational;
import com.belviro.android.oa.fragment.CompanyStructFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.xutils.DbManager;

/**
 * Picking an approver and chatting with a colleague: the signed-in user's company chart is fetched as
 * increments, kept in the local database and shown level by level; then choosing a department's colleagues.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyStructActivityTest {

    @Before
    public void setUp() throws Exception {
        // The login comes first because oaUser waits for the signed-in user's OA user. The chart
        // tables are emptied last, so nothing an earlier test stored can show.
        ImApp.logIn("demo01", "demo123");
        oaUser();
        emptyChart();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /** Gets the signed-in user's OA user as the main screen does. */
    public static void oaUser() throws Exception {
        // Clearing the OA user first is what makes the wait meaningful: it can only end once
        // building MainActivity has fetched a fresh one.
        MyApplication.instance.setOaUser(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        Looper.runUntil(() -> MyApplication.instance.getOaUser() != null, 10000);
    }

    /**
     * The app keeps one database open for the whole run; a chart screen opened on an empty chart shows
     * what the server's increments wrote (and is not reset to its top level by them while in use).
     */
    static void emptyChart() throws Exception {
        // The database stays open for the whole run, so without these two deletes an earlier
        // test's users and organisation rows would still be shown.
        DbManager db = Dbutils.getInstance().getDM();
        db.delete(OaUserEntity.class);
        db.delete(TeamOrganizational.class);
    }

    private static CompanyStructActivity open(int type) {
        // The "type" extra selects the mode; each test passes its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyStructActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(CompanyStructActivity.class, intent).setup().get();
    }

    /** The row showing {@code name}, once the chart is shown. */
    static View row(Activity activity, String name) throws Exception {
        // Each attempt measures the list and lays it out in a fixed 480 by 1600 area, so view
        // holders exist for the rows that fit. Rows outside that area have no holder and are not
        // found. A one-element array lets the lambda hand the found row back.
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

    /** Taps the rows showing {@code names} in turn: departments open, a person is picked or chatted with. */
    static void tap(Activity activity, String... names) throws Exception {
        for (String name : names) {
            // Clicking a row's right part opens a department or picks or chats with a person.
            // After a department opens, the next name is searched for in the new level.
            row(activity, name).findViewById(R.id.ll_layer_item_right).performClick();
        }
    }

    @Test
    public void pickingAnApproverShowsTheChartWithoutMeAndReturnsTheColleague() throws Exception {
        CompanyStructActivity activity = open(1);
        // demo01's company (seed.json's 湖畔科技): its one department, in it demo02 (the user himself is left out)
        tap(activity, "研发部");
        View colleague = row(activity, "演示用户二");
        String asked = request("/oa/team_org/get.do");
        // The chart request carries both the organisation and the user version, by which the
        // server sends only increments.
        assertTrue(asked, asked.contains("orgVersion=") && asked.contains("oaOrgUserVersion="));
        RecyclerView list = activity.findViewById(R.id.rv_struct_list);
        // The department level holds a single row because the signed-in user is left out, leaving
        // only demo02.
        assertEquals(1, list.getAdapter().getItemCount());

        colleague.findViewById(R.id.ll_layer_item_right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(StandInServers.users().find("demo02").getId(),
                ((OaUserEntity) shadowOf(activity).getResultIntent().getSerializableExtra("selectUser")).getId());
    }

    @Test
    public void aTurnedScreenShowsOneChart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyStructActivity.class).putExtra("type", 1);
        ActivityController<CompanyStructActivity> controller = Robolectric.buildActivity(CompanyStructActivity.class, intent).setup();
        // recreate repeats a configuration change such as turning the screen. Counting
        // CompanyStructFragment instances in the framework fragment manager catches a second chart
        // added over the restored one. The row lookup then proves the remaining chart still shows
        // its department.
        controller.recreate();
        int charts = 0;
        for (android.app.Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            charts += fragment instanceof CompanyStructFragment ? 1 : 0;
        }
        assertEquals(1, charts);
        row(controller.get(), "研发部");
    }

    @Test
    public void inTheContactsTappingAColleagueOpensAChat() throws Exception {
        CompanyStructActivity activity = open(0);
        tap(activity, "研发部", "演示用户二");
        // In contacts mode the colleague's row starts PrivateChatActivity with a contactPerson
        // extra instead of returning a result.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertTrue(chat.getComponent().getClassName().endsWith(".PrivateChatActivity"));
        assertTrue(chat.hasExtra("contactPerson"));
    }

    @Test
    public void choosingADepartmentReturnsItsColleagues() throws Exception {
        CompanyStructActivity activity = open(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_struct_bottom).getVisibility());
        // Mode 2 shows the bottom bar. Ticking the department's select icon counts its members,
        // "(1)" for its one colleague, and submit returns them as a serialized list under
        // "selectUsers".
        row(activity, "研发部").findViewById(R.id.iv_layer_item_select).performClick();
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.tv_struct_bottom_size)).getText().toString());
        activity.findViewById(R.id.ll_bottom_right_submit).performClick();
        assertTrue(activity.isFinishing());
        java.util.List<?> chosen = (java.util.List<?>) shadowOf(activity).getResultIntent().getSerializableExtra("selectUsers");
        assertEquals(1, chosen.size());
        assertEquals("demo02", ((OaUserEntity) chosen.get(0)).getUsername());
    }
}
