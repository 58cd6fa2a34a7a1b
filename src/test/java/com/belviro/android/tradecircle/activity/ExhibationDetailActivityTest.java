package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.TradeUsers;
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

/**
 * TRADECIRCLE-25: an exhibition's page (ExhibationDetailActivity: exhibition/getExDetails.do, the
 * booth tabs with placeholders for unfilled booths, a booth opened by the exhibition's owner,
 * following it, and the review entry).
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibationDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.loggedIn(true);
        reply("/phone/exhibition/getExDetails.do", "{\"state\":0,\"resInfo\":{\"exhibitionVo\":{\"id\":3,\"name\":\"茶博会\","
                + "\"status\":0,\"boothnum\":5,\"validBoothCount\":2,\"starttime\":1900000000000,\"endtime\":1900500000000,"
                + "\"follow\":false,\"followCount\":9,\"summary\":\"春茶\",\"username\":\"demo01\",\"user\":{\"name\":\"wang\",\"nickname\":\"老王\"},"
                + "\"boothVos\":[{\"id\":1,\"number\":1,\"title\":\"一号\",\"user\":{\"nickname\":\"小李\"}},{\"id\":2,\"number\":2,\"title\":\"二号\"}]},"
                + "\"myBoothVos\":[]}}");
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static ExhibationDetailActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibationDetailActivity.class).putExtra("exId", 3);
        ExhibationDetailActivity activity = Robolectric.buildActivity(ExhibationDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.exhabation_name);
        Looper.runUntil(() -> "茶博会".equals(name.getText().toString()), 10000);
        return activity;
    }

    @Test
    public void anExhibitionShowsItsDetailAndBoothsAndIsFollowed() throws Exception {
        ExhibationDetailActivity activity = open();
        assertTrue(last("/phone/exhibition/getExDetails.do").contains("exId=3"));
        String badge = last("/phone/tipsBadge/getReviewMesssage.do");
        assertTrue(badge, badge.contains("sourceId=3") && badge.contains("type=4"));
        assertEquals("老王", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("9人关注", ((TextView) activity.findViewById(R.id.attention_count)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals("所有展位（2/5）", tabs.getTabAt(0).getText().toString());
        ViewPager pager = activity.findViewById(R.id.vp_view);
        assertEquals(2, pager.getAdapter().getCount());

        activity.findViewById(R.id.ll_attention).performClick();
        Looper.runUntil(() -> shadowOf(activity).getResultIntent() != null, 10000);
        assertTrue(last("/phone/exhibition/addExhibitionFollow.do").contains("exId=3"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isAttention", false));
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("exId", 0));
    }

    @Test
    public void itsOwnerOpensABoothOfTheRecruitingExhibition() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            ExhibationDetailActivity activity = open();
            ViewPager pager = activity.findViewById(R.id.vp_view);
            Fragment all = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
            RecyclerView booths = all.getView().findViewById(R.id.recyclerView);
            Looper.runUntil(() -> booths.getAdapter() != null, 10000);
            RecyclerView.ViewHolder holder = booths.getAdapter().createViewHolder(booths, booths.getAdapter().getItemViewType(0));
            booths.getAdapter().bindViewHolder(holder, 0);
            holder.itemView.performClick();

            Intent booth = shadowOf(activity).getNextStartedActivity();
            assertEquals(SingleExhibiDetailActivity.class.getName(), booth.getComponent().getClassName());
            assertEquals("1", booth.getStringExtra("boothId"));
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void theReviewEntryOpensTheReviewTabsAndClearsTheBadge() throws Exception {
        ExhibationDetailActivity activity = open();
        activity.findViewById(R.id.ll_review).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewExhibitionActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(3, review.getIntExtra("exId", 0));
        Looper.runUntil(() -> last("/phone/tipsBadge/setRead.do").contains("type=4"), 10000);
    }
}
