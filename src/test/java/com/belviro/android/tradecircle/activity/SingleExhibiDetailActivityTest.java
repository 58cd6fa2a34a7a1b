package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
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
import org.robolectric.RuntimeEnvironment;

/**
 * A booth's exhibits (SingleExhibiDetailActivity, exhibit/getExhibit.do with
 * allValid=1) shown as pages; "我要采购" opens the shown exhibit's address in the browser; 联系卖家
 * opens the chat with the booth's owner (IM friendAction/jumpToFriend by the owner's user id).
 */
@RunWith(RobolectricTestRunner.class)
public class SingleExhibiDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    @Test
    public void contactingTheBoothsOwnerOpensTheChatWithThem() throws Exception {
        // demo02's first exhibit in the open exhibition 3 opens his booth; the exhibition's owner agrees to it
        list("/phone/exhibition/getExhibition.do", "{\"id\":3,\"name\":\"茶博会\",\"status\":1}");
        // Only demo02 adds the exhibit; the chat later has to reach him, not the reviewer.
        ImApp.logIn("demo02", "demo123");
        AddExhabationActivityTest.added(new Intent(RuntimeEnvironment.getApplication(), EditExhibitsActivity.class).putExtra("exId", "3"));
        // The exhibition's owner must agree to the exhibit, so the session switches from the
        // seller to demo01 before the review screen opens.
        ImApp.logOut();
        ImApp.logIn("demo01", "demo123");
        try {
            ReviewExhibitionActivity review = Robolectric.buildActivity(ReviewExhibitionActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ReviewExhibitionActivity.class).putExtra("exId", 3)).setup().get();
            ViewPager tabs = review.findViewById(R.id.vp_view);
            // instantiateItem returns the fragment for pager position 0, the pending tab, even if
            // the pager has not yet attached it.
            Fragment tab = (Fragment) tabs.getAdapter().instantiateItem(tabs, 0);
            // The wait needs both the fragment's view and exactly one pending row, the exhibit
            // demo02 just added.
            Looper.runUntil(() -> tab.getView() != null && count(tab.getView().findViewById(R.id.review_exhibition_listview)) == 1, 10000);
            ListView pending = tab.getView().findViewById(R.id.review_exhibition_listview);
            // Passing null as the convert view makes the adapter build a fresh row for position 0,
            // whose agree button is clicked directly.
            rows(pending).getView(0, null, pending).findViewById(R.id.agree).performClick();
            // The pending list dropping to zero rows shows the agreement was applied before the
            // booth page is opened.
            Looper.runUntil(() -> count(pending) == 0, 10000);

            String booth = StandInServers.http().getRecords("/exhibition/phone/booth").get(0).get("id");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleExhibiDetailActivity.class).putExtra("boothId", booth);
            SingleExhibiDetailActivity activity = Robolectric.buildActivity(SingleExhibiDetailActivity.class, intent).setup().get();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            // One exhibit is expected because the single added exhibit was agreed; an unreviewed
            // one would not be counted.
            Looper.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1, 10000);
            assertEquals("演示用户二", ((TextView) activity.findViewById(R.id.exhibi_name)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom).getVisibility());

            Touch.tap(activity.findViewById(R.id.rl_contact));
            Intent[] chat = new Intent[1];
            // The one-element array lets the lambda keep the intent it polled, since a lambda can
            // only capture effectively final locals; the wait also requires a component so an
            // intent without a target class is skipped.
            Looper.runUntil(() -> (chat[0] = shadowOf(activity).getNextStartedActivity()) != null && chat[0].getComponent() != null, 10000);
            assertEquals(PrivateChatActivity.class.getName(), chat[0].getComponent().getClassName());
            // The chat partner arrives as a serialized ContactPersonFriend under "contactPerson",
            // and its friend name must be the booth owner's user name.
            assertEquals("demo02", ((ContactPersonFriend) chat[0].getSerializableExtra("contactPerson")).getFriendName());
        } finally {
            // Logging out in finally leaves the next test logged out even when an assertion fails.
            ImApp.logOut();
        }
    }

    @Test
    public void buyingFromABoothWithNoAgreedExhibitOpensNothing() throws Exception {
        // demo02's first exhibit in the open exhibition 3 opens his booth, where it waits for review
        list("/phone/exhibition/getExhibition.do", "{\"id\":3,\"name\":\"茶博会\",\"status\":1}");
        ImApp.logIn("demo02", "demo123");
        try {
            AddExhabationActivityTest.added(new Intent(RuntimeEnvironment.getApplication(), EditExhibitsActivity.class).putExtra("exId", "3"));
            String booth = StandInServers.http().getRecords("/exhibition/phone/booth").get(0).get("id");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleExhibiDetailActivity.class).putExtra("boothId", booth);
            SingleExhibiDetailActivity activity = Robolectric.buildActivity(SingleExhibiDetailActivity.class, intent).setup().get();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            Looper.runUntil(() -> pager.getAdapter() != null, 10000);
            // The adapter exists but is empty, because the exhibit was never agreed and the page
            // asks only for valid exhibits.
            assertEquals(0, pager.getAdapter().getCount());
            // the screens opened on the way
            shadowOf(activity).clearNextStartedActivities();

            Touch.tap(activity.findViewById(R.id.rl_buy_now));
            // With no exhibit shown there is no address to open, so the tap starts nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Runs whether or not the assertions pass, so demo02's session never leaks into
            // another test.
            ImApp.logOut();
        }
    }

    @Test
    public void theShownExhibitIsBoughtInTheBrowser() throws Exception {
        // demo02's first exhibit in the open exhibition 3 opens his booth, which holds two agreed exhibits with shop links
        list("/phone/exhibition/getExhibition.do", "{\"id\":3,\"name\":\"茶博会\",\"status\":1}");
        ImApp.logIn("demo02", "demo123");
        try {
            AddExhabationActivityTest.added(new Intent(RuntimeEnvironment.getApplication(), EditExhibitsActivity.class).putExtra("exId", "3"));
            String booth = StandInServers.http().getRecords("/exhibition/phone/booth").get(0).get("id");
            list("/phone/exhibit/getExhibit.do", "{\"id\":31,\"boothId\":" + booth + ",\"name\":\"龙井\",\"status\":1,\"url\":\"shop.example/31\"},"
                    + "{\"id\":32,\"boothId\":" + booth + ",\"name\":\"碧螺春\",\"status\":1,\"url\":\"https://shop.example/32\"}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleExhibiDetailActivity.class).putExtra("boothId", booth);
            SingleExhibiDetailActivity activity = Robolectric.buildActivity(SingleExhibiDetailActivity.class, intent).setup().get();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            Looper.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000);
            String asked = last("/phone/exhibit/getExhibit.do");
            // The request text is also the failure message, so a missing boothId or allValid=1
            // shows the query that was sent.
            assertTrue(asked, asked.contains("boothId=" + booth) && asked.contains("allValid=1"));
            assertEquals("演示用户二", ((TextView) activity.findViewById(R.id.exhibi_name)).getText().toString());
            // the booth's owner heads the page, above the exhibits
            assertTrue(at(activity.findViewById(R.id.exhibi_name))[1] < at(pager)[1]);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom).getVisibility());

            // Touch.tap, unlike performClick, goes through the view's touch handling.
            Touch.tap(activity.findViewById(R.id.rl_buy_now));
            Intent browse = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals("http://shop.example/31", browse.getDataString());
            // Moving to page 1 makes exhibit 32 the shown one, whose https address must pass
            // through unchanged.
            pager.setCurrentItem(1);
            activity.findViewById(R.id.rl_buy_now).performClick();
            assertEquals("https://shop.example/32", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            ImApp.logOut();
        }
    }
}
