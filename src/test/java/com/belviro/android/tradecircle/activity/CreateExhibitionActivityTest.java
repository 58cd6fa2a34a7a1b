/*
 * Drives the exhibition creation screen under Robolectric against StandInServers. setUp starts the
 * servers, signs in a user whose area is 330100 and builds a fresh CreateExhibitionActivity into
 * the activity field, which set, pictureChosen, filledIn and refusedWith all act on. filledIn
 * yields a form that passes every check, so each validation test breaks one field, reads the
 * refusal toast from refusedWith and confirms that save.do was never sent. created() replaces the
 * field with a screen opened through Screens and returns the id given to the success screen, which
 * page and followClicked then use across user switches.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.fragment.ThExhibitsFragment;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating an exhibition (CreateExhibitionActivity): the cropped picture is
 * uploaded (exhibition/uploadImg.do), the form is checked (booths 1-50, start at least 2 days
 * ahead and before the end, agreement), save.do gets it (with the user's own area when none was
 * picked), and CreateExhibitionSuccessActivity follows with the new id; the new exhibition is listed
 * recruiting on the hub, opened with its name and dates, and among the ones I created (MyCreateActivity);
 * only its owner sees its review entry (审核); another user's unfollow (cancelExhibitionFollow.do) leaves my follow.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateExhibitionActivityTest {

    /**
     * Static so that the static page() opens screens through the same object that tearDown closes.
     */
    private static final Screens screens = new Screens();

    /**
     * Built anew in setUp for each test; created() swaps it for a form opened through screens.
     */
    private CreateExhibitionActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        // The user's own area is 330100, and save.do must carry it as kqlayer because the form
        // picks no area.
        TradeUsers.loggedIn(true).setKqlayer("330100");
        activity = Robolectric.buildActivity(CreateExhibitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateExhibitionActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        screens.closeAll();
        StandInServers.stop();
    }

    /**
     * Today plus the given days in the China locale, formatted yyyy.MM.dd like the date fields;
     * Calendar.add carries over the ends of months and years. save.do is expected to get the same
     * text with each dot replaced by a dash.
     */
    private static String daysAhead(int days) {
        Calendar day = Calendar.getInstance(Locale.CHINA);
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(day.getTime());
    }

    /**
     * Works for any TextView, EditTexts included, since the cast is to TextView.
     */
    private void set(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The picture comes back from CropPictureActivity and is uploaded. */
    private void pictureChosen() throws Exception {
        // Writes a seven-byte file and hands it back with request code 0, then waits until
        // uploadImg.do has been requested and the latest dialog is no longer showing, which marks
        // the end of the upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exhibition.png");
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("crop_image", picture.getPath()));
        Looper.runUntil(() -> !requests("/phone/exhibition/uploadImg.do").isEmpty()
                && !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    /** A form that passes every check. */
    private void filledIn() throws Exception {
        // The picture comes first because without it no other field is checked, as
        // withoutAPictureNothingElseIsChecked shows.
        pictureChosen();
        set(R.id.tv_title, "茶博会");
        set(R.id.tv_count, "20");
        set(R.id.start_time, daysAhead(5));
        set(R.id.stop_time, daysAhead(9));
        set(R.id.editText, "春茶上市");
        ((CheckBox) activity.findViewById(R.id.accept_check)).setChecked(true);
    }

    private String refusedWith() {
        // A failing check shows its message as a toast, and that message is what this returns.
        activity.findViewById(R.id.confirm).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewExhibitionIsSavedAndSellersCanBeInvited() throws Exception {
        filledIn();
        // the start day stands on the line of its word 开始时间
        View start = activity.findViewById(R.id.ll_StratTime);
        // The start day's top must lie inside the row's span [top, top + height), which puts it on
        // the line of 开始时间.
        int y = at(activity.findViewById(R.id.start_time))[1];
        assertTrue(y >= at(start)[1] && y < at(start)[1] + start.getHeight());
        activity.findViewById(R.id.confirm).performClick();

        // On success the form starts CreateExhibitionSuccessActivity with a positive exId and
        // finishes itself.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateExhibitionSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("exId", 0) > 0);
        assertTrue(activity.isFinishing());
        String sent = last("/phone/exhibition/save.do");
        // The dates go to save.do with dashes; for example, daysAhead(5) in the form yyyy.MM.dd is
        // sent as yyyy-MM-dd.
        assertTrue(sent, sent.contains("name=茶博会") && sent.contains("boothnum=20") && sent.matches(".*headpic=/chatfile/\\w+\\.png.*")
                && sent.contains("start=" + daysAhead(5).replace('.', '-')) && sent.contains("end=" + daysAhead(9).replace('.', '-'))
                && sent.contains("kqlayer=330100") && sent.contains("tradelayer=dzha") && sent.contains("publicityway=IMAGE")
                && sent.contains("summary=春茶上市"));
    }

    /** The signed-in user creates an exhibition that passes every check; its id. */
    private int created() throws Exception {
        // Restores the area for use after a user switch, then opens the form through screens so
        // that tearDown closes it.
        TradeUsers.inArea();
        activity = screens.open(CreateExhibitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateExhibitionActivity.class));
        filledIn();
        activity.findViewById(R.id.confirm).performClick();
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        // The exId from the success intent, or 0 if the extra is missing.
        return shadowOf(activity).getNextStartedActivity().getIntExtra("exId", 0);
    }

    /** The exhibition's page once loaded. */
    private static ExhibationDetailActivity page(int exId) throws Exception {
        ExhibationDetailActivity detail = screens.open(ExhibationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExhibationDetailActivity.class).putExtra("exId", exId));
        TextView name = detail.findViewById(R.id.exhabation_name);
        // Every exhibition made by created() is named 茶博会, so the name showing marks the page as
        // loaded.
        Looper.runUntil(() -> "茶博会".equals(name.getText().toString()), 10000);
        return detail;
    }

    /** Clicks the page's follow button until it reads then. */
    private static void followClicked(ExhibationDetailActivity detail, String then) throws Exception {
        // One click per call, then waits until tv_share reads then: 已关注 after following, 关注展会
        // after unfollowing.
        detail.findViewById(R.id.ll_attention).performClick();
        Looper.runUntil(() -> then.equals(((TextView) detail.findViewById(R.id.tv_share)).getText().toString()), 10000);
    }

    @Test
    public void anotherUsersUnfollowLeavesMyFollow() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // demo01 follows, then demo02 follows and unfollows; demo01's page must still read
            // 已关注, so the unfollow touched only demo02's follow.
            int exId = created();
            followClicked(page(exId), "已关注");
            ImApp.logOut();
            ImApp.logIn("demo02", "demo123");
            ExhibationDetailActivity theirs = page(exId);
            followClicked(theirs, "已关注");
            followClicked(theirs, "关注展会");
            ImApp.logOut();
            ImApp.logIn("demo01", "demo123");
            assertEquals("已关注", ((TextView) page(exId).findViewById(R.id.tv_share)).getText().toString());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void onlyItsOwnerSeesTheReviewEntry() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            int exId = created();
            // The review entry shows for the creator and is hidden for demo02.
            assertTrue(page(exId).findViewById(R.id.ll_review).isShown());
            ImApp.logOut();
            // demo02 is not its owner
            ImApp.logIn("demo02", "demo123");
            assertFalse(page(exId).findViewById(R.id.ll_review).isShown());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void theNewExhibitionIsListedOpenedAndAmongMine() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            int exId = created();
            // Both the hub row and the detail page show the start and end joined by ---.
            String dates = daysAhead(5) + "---" + daysAhead(9);

            ExhibitionActivity hub = screens.open(ExhibitionActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class).putExtra("pageNum", 1));
            ListView list = hub.findViewById(R.id.listview);
            Looper.runUntil(() -> count(list) == 1, 10000);
            View row = rows(list).getView(0, null, list);
            assertEquals("茶博会", ((TextView) row.findViewById(R.id.userName)).getText().toString());
            assertEquals(dates, ((TextView) row.findViewById(R.id.time)).getText().toString());
            assertEquals("剩余展位：20", ((TextView) row.findViewById(R.id.exhibition_count)).getText().toString());

            ExhibationDetailActivity detail = screens.open(ExhibationDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ExhibationDetailActivity.class).putExtra("exId", exId));
            TextView name = detail.findViewById(R.id.exhabation_name);
            Looper.runUntil(() -> "茶博会".equals(name.getText().toString()), 10000);
            assertEquals(dates, ((TextView) detail.findViewById(R.id.time)).getText().toString());
            assertEquals("演示用户一", ((TextView) detail.findViewById(R.id.name)).getText().toString());
            // its owner's 管理展会 shows its booths beside their word, and its area as the stand-in names it
            Looper.runUntil(() -> detail.findViewById(R.id.setting).isShown(), 10000);
            Touch.tap(detail.findViewById(R.id.setting));
            Touch.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.manageExhabation));
            CreateExhibitionActivity edit = screens.open(CreateExhibitionActivity.class, shadowOf(detail).getNextStartedActivity());
            assertEquals("西湖区", ((TextView) edit.findViewById(R.id.areaName)).getText().toString());
            assertEquals("20", ((TextView) edit.findViewById(R.id.tv_count)).getText().toString());
            assertTrue(HomeFragmentTest.level(word(edit.getWindow().getDecorView(), "展位数量"), edit.findViewById(R.id.tv_count)));

            // the page asks for its list while it is built: the reply waits until its list view is there
            MyCreateActivity mine;
            synchronized (StandInServers.http()) {
                mine = screens.open(MyCreateActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), MyCreateActivity.class).putExtra("type", "MyCreate"));
            }
            // its first tab, the exhibitions, reads 展会
            assertEquals("展会", ((TextView) mine.findViewById(R.id.name_shop)).getText().toString());
            ListView created = ThExhibitsFragment.mFragment.getView().findViewById(R.id.mNewsListView);
            Looper.runUntil(() -> count(created) == 1, 10000);
            // The created list's only row must be the same exhibition, matched by the exId
            // returned by created().
            assertEquals(exId, ((Exhibation) rows(created).getItem(0)).getId().intValue());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void withoutAPictureNothingElseIsChecked() {
        set(R.id.tv_title, "茶博会");
        // With no picture, the picture refusal comes first even though the title is set.
        assertEquals("请选择图片", refusedWith());
    }

    @Test
    public void theBoothCountMustBeOneToFifty() throws Exception {
        filledIn();
        set(R.id.tv_count, "0");
        // 0 is refused as too few and 51 as too many, so valid counts run from 1 to 50; the 20
        // from filledIn passes.
        assertEquals("展位数量必须大于0哦", refusedWith());
        set(R.id.tv_count, "51");
        assertEquals("展位数量不能超过50", refusedWith());
        assertTrue(requests("/phone/exhibition/save.do").isEmpty());
    }

    @Test
    public void theStartMustBeTwoDaysAheadAndBeforeTheEnd() throws Exception {
        filledIn();
        set(R.id.start_time, daysAhead(1));
        // One day ahead is refused while filledIn's five days pass; the next check moves the start
        // nine days ahead so only the end-before-start rule fails.
        assertEquals("开始时间最少要在2天以后", refusedWith());
        set(R.id.start_time, daysAhead(9));
        set(R.id.stop_time, daysAhead(5));
        assertEquals("结束时间要晚于开始时间哦", refusedWith());
        assertTrue(requests("/phone/exhibition/save.do").isEmpty());
    }

    @Test
    public void theAgreementMustBeAccepted() throws Exception {
        filledIn();
        ((CheckBox) activity.findViewById(R.id.accept_check)).setChecked(false);
        assertEquals("请同意展会使用须知", refusedWith());
        // The unticked agreement stops the form before it finishes or sends save.do.
        assertFalse(activity.isFinishing());
        assertTrue(requests("/phone/exhibition/save.do").isEmpty());
    }
}
