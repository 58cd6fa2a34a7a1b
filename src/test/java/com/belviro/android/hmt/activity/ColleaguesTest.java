/*
 * Robolectric tests of the colleague list and colleague presence, each run with demo01 logged in
 * through ImApp and logged out afterwards. One test opens a second session for demo02 with
 * ImApp.peer and waits for the offLine call that demo01's logout pushes to it. The others host
 * HMFragment in a bare FragmentActivity through hosted() and wait for its expandable list to get
 * an adapter. They then read the department row's count, the listed colleagues, the HMColleague
 * cache and the search screen the header opens. Teardown clears the static fragment and
 * search-screen references and the demo02 cache row.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.HMColleague;
import com.belviro.android.hmt.fragment.HMFragment;
import com.belviro.hmt.vo.UserIsFriend;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The colleague list (HMFragment, hosted here as a screen would host it;
 * nothing in the app instantiates it) loads colleagueAction.severGet: demo02, in demo01's area, is
 * listed under that department and cached in HMColleague for demo01, where SearchPeopleActivity's
 * "hm" mode finds it; demo01's logout reaches demo02's session as a colleague's (ColleagueProcessor).
 */
@RunWith(RobolectricTestRunner.class)
public class ColleaguesTest {

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void logOut() throws Exception {
        ImApp.logOut();
        // The static references are nulled so a later test does not find this test's fragment or
        // search screen, and the demo02 HMColleague row is deleted because the listing test waits
        // for that row to appear.
        HMFragment.mFragment = null;
        SearchPeopleActivity.searchPeopleActivity = null;
        Dbutils.getInstance().getDM().delete(HMColleague.class, WhereBuilder.b("userId", "=", "demo02"));
    }

    @Test
    public void myLogoutReachesAColleaguesSession() throws Exception {
        // The peer is opened before the logout so its session is live when demo01 goes offline;
        // closing it in finally keeps a failed await from leaving demo02's session open for the
        // next test.
        ImPeer colleague = ImApp.peer("demo02", "demo123");
        try {
            ImApp.logOut();
            // The first parameter of the offLine call names the user who left, here demo01.
            assertEquals("demo01", colleague.await("ColleagueProcessor", "offLine").getParams()[0]);
        } finally {
            colleague.close();
        }
    }

    /** The colleague list, hosted as a screen would host it, once it has listed its departments. */
    private static HMFragment hosted() throws Exception {
        // setup() takes the host through create, start and resume, so the fragment added next is
        // attached to a running activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HMFragment colleagues = new HMFragment();
        // commitNow runs the transaction synchronously, which is why getView() is already non-null
        // on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, colleagues).commitNow();
        ExpandableListView list = colleagues.getView().findViewById(R.id.expandableListView);
        // The adapter is set only once the departments have loaded, so waiting up to 10000 ms for
        // it is what makes the returned fragment ready to read.
        Looper.runUntil(() -> list.getExpandableListAdapter() != null, 10000);
        return colleagues;
    }

    /** The department row's online/all count. */
    private static String count(ExpandableListView list) {
        // Building group 0's view with no convertView renders the count as the adapter would show
        // it now, without the list having to be laid out.
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        return ((TextView) row.findViewById(R.id.id_count)).getText().toString();
    }

    @Test
    public void aColleagueWhoComesOnlineIsCountedOnline() throws Exception {
        ExpandableListView list = hosted().getView().findViewById(R.id.expandableListView);
        // demo02 is the department's only member and has no session yet, so the count reads 0
        // online of 1.
        assertEquals("0/1", count(list));
        ImPeer colleague = ImApp.peer("demo02", "demo123");
        try {
            // The count is rendered afresh on each poll until demo02's login shows as 1/1 or the
            // 10000 ms wait runs out.
            Looper.runUntil(() -> "1/1".equals(count(list)), 10000);
        } finally {
            colleague.close();
        }
    }

    @Test
    public void myAreasColleaguesAreListedByDepartmentAndFoundBySearch() throws Exception {
        HMFragment colleagues = hosted();
        ExpandableListView list = colleagues.getView().findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A single group means the area's colleagues all fall under one department.
        assertEquals(1, adapter.getGroupCount());
        List<String> listed = new ArrayList<String>();
        for (int c = 0; c < adapter.getChildrenCount(0); c++) {
            listed.add(((UserIsFriend) adapter.getChild(0, c)).getUserId());
        }
        // demo03 must be absent, so only the area's colleagues are listed; the listed ids form the
        // failure message.
        assertTrue(listed.toString(), listed.contains("demo02") && !listed.contains("demo03"));
        // The HMColleague cache can be written after the list appears, so the search below waits
        // up to 5000 ms for the demo02 row first.
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(HMColleague.class)
                .where("userId", "=", "demo02").findFirst() != null, 5000);

        colleagues.getView().findViewById(R.id.ly_head).performClick();
        Intent search = shadowOf(colleagues.getActivity()).getNextStartedActivity();
        // The header's click starts the search screen, and pageType "hm" is what selects the
        // colleague search.
        assertEquals("hm", search.getStringExtra("pageType"));
        SearchPeopleActivity screen = Robolectric.buildActivity(SearchPeopleActivity.class, search).setup().get();
        EditText field = screen.findViewById(R.id.et_search);
        field.setText("demo02");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListAdapter found = ((ListView) screen.findViewById(R.id.lv_search)).getAdapter();
        int row = -1;
        // The last row holding a UserIsFriend is kept, since the result list may hold rows of
        // other kinds; if none matches, row stays -1 and getItem fails the test.
        for (int i = 0; found != null && i < found.getCount(); i++) {
            if (found.getItem(i) instanceof UserIsFriend) {
                row = i;
            }
        }
        assertEquals("demo02", ((UserIsFriend) found.getItem(row)).getUserId());
    }
}
