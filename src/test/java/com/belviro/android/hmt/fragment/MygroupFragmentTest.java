package com.belviro.android.hmt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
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
import org.xutils.db.sqlite.WhereBuilder;

import java.util.Arrays;
import java.util.List;

/**
 * My groups (MygroupFragment on the 集群 tab): getGroup.do, answered from the IM
 * server's groups, rewrites demo01's group table, the list shows the groups I created and joined in
 * their sections, and a group opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MygroupFragmentTest {

    /**
     * Id of demo02's group that demo01 is invited into; set in setUp and compared with the groupId
     * extra of the chat intent.
     */
    private int running;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        UserInfo me = new UserInfo();
        me.setUserid("demo01");
        // Sets the signed-in user directly on the application singleton; demo01 itself never logs
        // in over IM in this test.
        MyApplication.instance.hmtUser = me;
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        // Removes demo01 rows left over from an earlier run before planting the stale one, so the
        // count of exactly 2 asserted later holds.
        clearGroups();
        // A cached group (id 900) that the server does not know; the list must not show it once
        // the fragment has refreshed.
        CustomGroupEntivity stale = new CustomGroupEntivity();
        stale.setUserName("demo01");
        stale.setGroupId(900);
        stale.setGroupName("旧群");
        stale.setUserLimits("join");
        Dbutils.getInstance().getDM().save(stale);
        // on the IM server: demo01 leads 茶友会 and is invited into demo02's 跑团
        ImPeer mine = ImApp.peer("demo01", "demo123");
        ImPeer other = ImApp.peer("demo02", "demo123");
        try {
            create(mine, "茶友会");
            // Only the second group's id is kept, because the test later needs it for the chat
            // intent; demo01's own group is checked by name.
            running = create(other, "跑团");
            other.send("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class}, running,
                    Arrays.asList("demo01"));
            // Waits for the server's confirmation so the membership exists before the fragment
            // asks getGroup.do.
            other.await("CustomGroupProcessor", "inviteSuccess");
        } finally {
            mine.close();
            other.close();
        }
    }

    /**
     * Creates a group as the given peer and blocks until the creatSuccess answer arrives; that
     * answer's first parameter is the created CustomGroup, whose id is returned.
     */
    private static int create(ImPeer peer, String name) throws Exception {
        com.belviro.hmt.domain.CustomGroup group = new com.belviro.hmt.domain.CustomGroup();
        group.setName(name);
        group.setGrouptype("500");
        peer.send("customGroupAction", "creatGroup", new Class[]{com.belviro.hmt.domain.CustomGroup.class}, group);
        return ((com.belviro.hmt.domain.CustomGroup) peer.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId();
    }

    /**
     * Deletes every cached group row owned by demo01; rows of other users are left in place.
     */
    private static void clearGroups() throws Exception {
        Dbutils.getInstance().getDM().delete(CustomGroupEntivity.class, WhereBuilder.b("userName", "=", "demo01"));
    }

    @After
    public void tearDown() throws Exception {
        StandInServers.stop();
        clearGroups();
        MyApplication.instance.clearUser();
    }

    /**
     * Builds the row view for a position straight from the adapter, so it works before the list
     * has laid out; returns the tv_markName text only when that view exists and is visible,
     * otherwise null.
     */
    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView name = row.findViewById(R.id.tv_markName);
        return name != null && name.getVisibility() == View.VISIBLE ? name.getText().toString() : null;
    }

    @Test
    public void theServersGroupsReplaceTheCachedOnesInTheirSectionsAndOneOpensItsChat() throws Exception {
        // commitNow attaches the fragment synchronously, so getView is ready on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MygroupFragment fragment = new MygroupFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView groups = fragment.getView().findViewById(R.id.lv_group);
        // section header + 茶友会, section header + 跑团; 旧群 is gone
        Looper.runUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 4, 10000);
        assertEquals("茶友会", rowText(groups, 1));
        assertEquals("跑团", rowText(groups, 3));
        Looper.runUntil(() -> groups.getChildCount() > 1, 5000); // the list has drawn its rows
        // Window coordinates, where index 0 is x; the check compares the horizontal positions of
        // the id text and the avatar in the first group row (child 1).
        int[] number = new int[2], head = new int[2];
        groups.getChildAt(1).findViewById(R.id.tv_groupId).getLocationInWindow(number);
        groups.getChildAt(1).findViewById(R.id.iv_head).getLocationInWindow(head);
        assertTrue("the group's number stands right of its head", number[0] > head[0]);
        // Exactly two rows for demo01 means the stale group 900 was deleted and both fetched
        // groups were stored.
        assertEquals(2, Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("userName", "=", "demo01").count());
        assertTrue(StandInServers.http().getRequestLog().stream().anyMatch(l -> l.contains("/hmt/getGroup.do") && l.contains("version=1")));

        // Position 0 is a section header, so clicking it must start nothing; peek leaves the
        // started-activity queue untouched.
        groups.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(host).peekNextStartedActivity());
        // Clicking the joined group opens GroupChatActivity with its id, demo01's join role and
        // its name as extras.
        groups.performItemClick(null, 3, 0);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(running, chat.getIntExtra("groupId", -1));
        assertEquals("join", chat.getStringExtra("userLimits"));
        assertEquals("跑团", chat.getStringExtra("groupName"));
    }

    @Test
    public void aUserLeftWithNoGroupsSeesThePromptInsteadOfTheCachedGroups() throws Exception {
        // Switches to demo03, who holds no groups on the server, after setUp has already built
        // demo01's state.
        UserInfo me = new UserInfo();
        me.setUserid("demo03");
        MyApplication.instance.hmtUser = me;
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo03"));
        // A cached group for demo03 that the server no longer lists; if the refresh kept it, the
        // adapter count would stay at 1.
        CustomGroupEntivity left = new CustomGroupEntivity();
        left.setUserName("demo03");
        left.setGroupId(902);
        left.setGroupName("已退的群");
        left.setUserLimits("join");
        Dbutils.getInstance().getDM().save(left);
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MygroupFragment fragment = new MygroupFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            ListView groups = fragment.getView().findViewById(R.id.lv_group);
            // Requires both the getGroup.do request and an empty adapter, so the cached row is
            // known to be dropped after the answer, not merely not yet loaded.
            Looper.runUntil(() -> StandInServers.http().getRequestLog().stream().anyMatch(l -> l.contains("/hmt/getGroup.do"))
                    && groups.getAdapter().getCount() == 0, 10000);
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rl_add_group).getVisibility());
        } finally {
            // demo03's rows are removed here because tearDown clears only demo01's.
            Dbutils.getInstance().getDM().delete(CustomGroupEntivity.class, WhereBuilder.b("userName", "=", "demo03"));
        }
    }
}
