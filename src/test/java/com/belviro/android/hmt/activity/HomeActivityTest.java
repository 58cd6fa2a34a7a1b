package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.belviro.android.common.entity.IncreateVersionEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * A friendship made while the app was away arrives with the friend
 * list sync after login, and the IM home's contacts tab lists the friend, online.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The friend's peer stays open for the whole test and is closed only in logOut.
     */
    private ImPeer friend;

    @Before
    public void befriendWhileAway() throws Exception {
        StandInServers.stop();
        StandInServers.start();
        // This runs after the restart, so the login sync below is not compared against versions
        // from an earlier session.
        forgetSyncVersions();
        friend = ImApp.peer("demo02", "demo123");
        ImPeer meElsewhere = ImApp.peer("demo01", "demo123");
        AddFriendNewMessage request = new AddFriendNewMessage();
        request.setFriendname("demo01");
        friend.send("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, request);
        // The agree reply is only sent after the request has reached the demo01 side, so this
        // ordering is needed.
        meElsewhere.await("FriendProcessor", "getVerficationInfo");
        AddFriendNewMessage agree = new AddFriendNewMessage();
        agree.setFriendname("demo02");
        agree.setFriendmarkname("二号");
        agree.setAgreeStatus(1);
        meElsewhere.send("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, agree);
        // Waiting for the acceptance means the friendship exists on the server before the login
        // sync runs.
        friend.await("FriendProcessor", "acceptedAddFriend");
        meElsewhere.close();
        ImApp.logIn("demo01", "demo123");
    }

    /**
     * The friend and friend-group sync versions kept in this process by earlier sessions: the
     * restarted stand-in counts its versions from scratch, and a kept version past them hides the
     * friend (and its group) from the login sync.
     */
    private static void forgetSyncVersions() throws Exception {
        for (Integer type : new Integer[]{IncrementUpdateTips.TYPE_OF_FRIEND, IncrementUpdateTips.TYPE_OF_FRIENDGROUP}) {
            Dbutils.getInstance().getDM().delete(IncreateVersionEntity.class,
                    WhereBuilder.b("userName", "=", "demo01").and("type", "=", type));
        }
    }

    @After
    public void logOut() throws Exception {
        friend.close();
        ImApp.logOut();
        // Deleting both the versions and the cached friend row means the next run's list can only
        // come from a fresh sync.
        forgetSyncVersions();
        Dbutils.getInstance().getDM().delete(ContactPersonFriend.class,
                WhereBuilder.b("userName", "=", "demo01").and("friendName", "=", "demo02"));
    }

    /**
     * A missing adapter counts as not listed, so the polling caller keeps trying. The method
     * returns at the first child whose name matches. That child must be online and carry the mark
     * name 二号, or the result is false and no other group is searched.
     */
    private static boolean lists(ExpandableListView view, String friendName) {
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        if (adapter == null) {
            return false;
        }
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Each child is cast to FriendVo, so any other child type would throw here.
                FriendVo vo = (FriendVo) adapter.getChild(g, c);
                if (friendName.equals(vo.getFriend().getFriendname())) {
                    return vo.getFriendInfo().isOnline() && "二号".equals(vo.getFriend().getMarkname());
                }
            }
        }
        return false;
    }

    @Test
    public void theContactsTabListsTheSyncedFriendOnline() throws Exception {
        // The "page" extra of 1 is passed to HomeActivity when it is built.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 1)).setup().get();
        ViewPager pager = home.findViewById(R.id.fl_container);
        java.util.ArrayList<android.view.View> tab = new java.util.ArrayList<android.view.View>();
        // Views under tab_contact are searched for the text 联系人, and the first match is the one
        // tapped.
        home.findViewById(R.id.tab_contact).findViewsWithText(tab, "联系人", android.view.View.FIND_VIEWS_WITH_TEXT);
        Touch.tap(tab.get(0)); // the tab's word
        // Tapping the tab must move the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        // The fragment exposes its instance through a static field, so the test waits up to 5000
        // ms for it and its view to exist.
        Looper.runUntil(() -> ContactPersonFragment.mFragment != null && ContactPersonFragment.mFragment.getView() != null, 5000);
        ExpandableListView contacts = ContactPersonFragment.mFragment.getView().findViewById(R.id.expandableListView);
        // The friend list arrives through an asynchronous sync, so the list is polled for up to
        // 10000 ms.
        Looper.runUntil(() -> lists(contacts, "demo02"), 10000);
        assertTrue(pager.getAdapter().getCount() >= 3);
    }
}
