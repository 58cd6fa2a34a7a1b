/*
 * Drives the circle screens under Robolectric against the StandInServers HTTP server. setUp starts
 * the servers and signs in a user, and tearDown closes every screen opened through the shared
 * Screens before it stops the servers. Tests build a circle with create() and cropped(), or with
 * createdTeaFriends, and then open the follow-up screens with screens.open. Before asserting, they
 * wait with Looper.runUntil for a toast, a started intent or a list count. Requests are read back
 * from TradeServer (requests, last) as strings and matched by substring, so each field name and
 * value must appear literally. Tests that switch accounts use ImApp.logIn and logOut and log out
 * again in a finally block.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.activity.ShopCouponActivityTest;
import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeServer;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating a circle (CreateCircleActivity, pageType 0): the cropped picture is
 * uploaded (circle/uploadImg.do), the join rule comes from SettingPermissionActivity, and create.do
 * gets it all, and the new circle is listed, and once followed among my followed;
 * its master edits it (pageType 1: getSingle.do, update.do); its creator opens the
 * new circle as its master (MyCircleActivity, getSingle.do, CircleDetailActivity); another
 * user joins it from its page (getJoinAuthority.do, RequestAddCircleActivity) and is among its members
 * (circleMember/get.do); a request to join is accepted by the master (VerifyMessageActity, acceptApply.do);
 * my created and joined circles (getCreate.do, getJoin.do) are mine, and lose a circle I quit
 * (signOut.do) or dissolved (disMiss.do).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateCircleActivityTest {

    /**
     * Static so the static helpers (createdTeaFriends, myCircles, circlePage, joinPage) open
     * screens through the same object that tearDown closes with closeAll.
     */
    static final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        // Servers start before any user setup, and tearDown stops them only after the screens are
        // closed, the reverse of this order.
        StandInServers.start();
        // createdTeaFriends and circlePage call inArea again, so helpers that run after a user
        // switch start from the same area.
        TradeUsers.inArea();
        TradeUsers.loggedIn(true);
    }

    @After
    public void tearDown() {
        // Closes the screens opened with screens.open before the servers they talk to are stopped.
        screens.closeAll();
        StandInServers.stop();
    }

    /**
     * No pageType extra is put, so the activity opens in its create mode; setup() drives it
     * through create, start and resume before it is returned.
     */
    private static CreateCircleActivity create() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCircleActivity.class);
        return Robolectric.buildActivity(CreateCircleActivity.class, intent).setup().get();
    }

    /**
     * Works on any activity; the cast throws ClassCastException if the id is not an EditText.
     */
    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** What CropPictureActivity hands back: the cropped picture's path. */
    private static void cropped(CreateCircleActivity activity) throws Exception {
        // Writes a seven-byte file into the app cache and hands its path back under crop_image
        // with request code 2 and RESULT_OK; callers then wait for the 上传图片成功 toast, which marks
        // the upload as done.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("crop_image", picture.getPath()));
    }

    @Test
    public void aNewCircleIsCreatedWithItsPictureAndJoinRule() throws Exception {
        CreateCircleActivity activity = create();
        // the area stands on the line of its word 地区
        View area = activity.findViewById(R.id.rl_setup_area);
        // at() returns screen coordinates with y at index 1; the area text's top must fall inside
        // the row's span [top, top + height), which puts it on the row's line.
        int y = at(activity.findViewById(R.id.tv_area))[1];
        assertTrue(y >= at(area)[1] && y < at(area)[1] + area.getHeight());
        cropped(activity);
        // Waits up to 10000 for the upload toast; without the uploaded picture, create is refused
        // with 圈头像不能为空, as aCircleNeedsNameThenPictureThenSummary shows.
        Looper.runUntil(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(requests("/phone/circle/uploadImg.do").isEmpty());

        activity.findViewById(R.id.rl_setup_auth).performClick();
        // Robolectric does not launch the started activity, so the test takes its intent, builds
        // SettingPermissionActivity from it, and hands the result back with receiveResult, as
        // onActivityResult would get it.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPermissionActivity.class.getName(), asked.getComponent().getClassName());
        SettingPermissionActivity rules = Robolectric.buildActivity(SettingPermissionActivity.class, asked).setup().get();
        // bt_join2 and rb_req2 are the choices that the create.do check below expects to come out
        // as joinAuthority.type=NEEDANSWER and visitAuthority.type=MEMBER.
        rules.findViewById(R.id.bt_join2).performClick();
        fill(rules, R.id.ed_question, "圈主姓什么");
        fill(rules, R.id.ed_answer, "王");
        rules.findViewById(R.id.rb_req2).performClick();
        rules.findViewById(R.id.bt_save).performClick();
        shadowOf(activity).receiveResult(asked, shadowOf(rules).getResultCode(), shadowOf(rules).getResultIntent());

        fill(activity, R.id.ed_circle_name, "茶友");
        fill(activity, R.id.ed_circle_summery, "喝茶聊茶");
        // With the name and summary filled in, create stays disabled until the agreement box is
        // ticked.
        assertFalse(activity.findViewById(R.id.bt_create).isEnabled());
        ((CheckBox) activity.findViewById(R.id.cb_is_agree)).setChecked(true);
        activity.findViewById(R.id.bt_create).performClick();

        // The activity finishing is the sign that create.do was answered; last() then returns that
        // request's text.
        Looper.runUntil(activity::isFinishing, 10000);
        String sent = last("/phone/circle/create.do");
        // headpic must be a /chatfile/ path made of word characters and ending in .png, not the
        // local cache path that cropped wrote.
        assertTrue(sent, sent.contains("name=茶友") && sent.contains("introduce=喝茶聊茶") && sent.contains("kqlayer=330106")
                && sent.contains("tradelayer=dzha") && sent.matches(".*headpic=/chatfile/\\w+\\.png.*"));
        assertTrue(sent, sent.contains("joinAuthority.type=NEEDANSWER") && sent.contains("joinAuthority.question=圈主姓什么")
                && sent.contains("joinAuthority.answer=王") && sent.contains("visitAuthority.type=MEMBER"));
        // Scans every broadcast sent during the test; one with action circle_create must be among
        // them, at any position.
        boolean told = false;
        List<Intent> sentBroadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sentBroadcasts) {
            told |= "circle_create".equals(intent.getAction());
        }
        assertTrue(told);

        // the new circle is listed once, not yet followed, in its area
        TradeServer.seed("{\"areas\": [{\"layer\": \"330106\", \"text\": \"西湖区\"}]}");
        AllCirclesActivity all = screens.open(AllCirclesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllCirclesActivity.class));
        ListView circles = all.findViewById(R.id.lv_circles);
        // Waits for at least one row and then requires exactly one, so listing the new circle
        // twice fails.
        Looper.runUntil(() -> count(circles) > 0, 10000);
        assertEquals(1, count(circles));
        View row = rows(circles).getView(0, null, circles);
        assertEquals("茶友", ((TextView) row.findViewById(R.id.tv_circle_name)).getText().toString());
        assertEquals("西湖区", ((TextView) row.findViewById(R.id.tv_circle_area)).getText().toString());
        // The follow icon still shows trade_circle_care, the drawable that marks a circle not yet
        // followed.
        assertEquals(R.mipmap.trade_circle_care,
                shadowOf(((ImageView) row.findViewById(R.id.iv_concern)).getDrawable()).getCreatedFromResId());

        // followed from its row, it is among my followed circles
        row.findViewById(R.id.ly_concern).performClick();
        Looper.runUntil(() -> "已关注该圈子".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // pageType 3 opens MyCircleActivity on followed circles; myCircles uses 1 for created and
        // 2 for joined.
        MyCircleActivity mine = screens.open(MyCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCircleActivity.class).putExtra("pageType", 3));
        ListView followed = mine.findViewById(R.id.lv_circles);
        Looper.runUntil(() -> count(followed) == 1, 10000);
        assertEquals("茶友", ((CircleVo) rows(followed).getItem(0)).getName());
        assertTrue(((CircleVo) rows(followed).getItem(0)).getIsFollow());
    }

    /**
     * The signed-in user creates 茶友, open to all or with the rules of these SettingPermissionActivity buttons
     * (a question 圈主姓什么, answered 王).
     */
    static void createdTeaFriends(int... buttons) throws Exception {
        // Also called after a user switch, so it restores the area itself instead of relying on
        // setUp.
        TradeUsers.inArea();
        CreateCircleActivity activity = create();
        cropped(activity);
        Looper.runUntil(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // With no buttons the rule screen is never opened. Otherwise each button is clicked in the
        // order given, and only then are the question and answer filled in and saved.
        if (buttons.length > 0) {
            activity.findViewById(R.id.rl_setup_auth).performClick();
            Intent asked = shadowOf(activity).getNextStartedActivity();
            SettingPermissionActivity rules = Robolectric.buildActivity(SettingPermissionActivity.class, asked).setup().get();
            for (int button : buttons) {
                rules.findViewById(button).performClick();
            }
            fill(rules, R.id.ed_question, "圈主姓什么");
            fill(rules, R.id.ed_answer, "王");
            rules.findViewById(R.id.bt_save).performClick();
            shadowOf(activity).receiveResult(asked, shadowOf(rules).getResultCode(), shadowOf(rules).getResultIntent());
        }
        fill(activity, R.id.ed_circle_name, "茶友");
        fill(activity, R.id.ed_circle_summery, "喝茶聊茶");
        ((CheckBox) activity.findViewById(R.id.cb_is_agree)).setChecked(true);
        activity.findViewById(R.id.bt_create).performClick();
        // Returns only once the form finishes, so callers can read the created circle from the
        // server straight away.
        Looper.runUntil(activity::isFinishing, 10000);
    }

    @Test
    public void theCreatorOpensTheNewCircleAsItsMaster() throws Exception {
        // Cleared first; ImApp.logIn then signs in demo01 as the creator, and the finally block
        // logs out whichever user is signed in last.
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            createdTeaFriends();
            // its three topics, one made yesterday
            String id = StandInServers.http().getRecords("/exhibition/phone/circle").get(0).get("id");
            // Noon of the day before, in the default zone, in milliseconds; of the three seeded
            // topics only 42 falls on yesterday, which gives 帖子 3 and 昨天 1.
            long yesterday = LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            list("/phone/circleSubject/getByCircle.do", "{\"id\":\"41\",\"title\":\"春茶\",\"circleid\":\"" + id + "\",\"createtime\":\"1500000000000\"},"
                    + "{\"id\":\"42\",\"title\":\"秋茶\",\"circleid\":\"" + id + "\",\"createtime\":\"" + yesterday + "\"},"
                    + "{\"id\":\"43\",\"title\":\"冬茶\",\"circleid\":\"" + id + "\",\"createtime\":\"" + System.currentTimeMillis() + "\"}");

            MyCircleActivity mine = screens.open(MyCircleActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyCircleActivity.class).putExtra("pageType", 1));
            ListView circles = mine.findViewById(R.id.lv_circles);
            Looper.runUntil(() -> count(circles) == 1, 10000);
            // Taps the name in the first data row, found by skipping the list's header views.
            Touch.tap(circles.getChildAt(circles.getHeaderViewsCount()).findViewById(R.id.tv_circle_name));
            // The tap starts CircleDetailActivity through the recorded intent, so the test waits
            // for that intent before opening it through screens.
            Looper.runUntil(() -> shadowOf(mine).peekNextStartedActivity() != null, 10000);
            CircleDetailActivity detail = screens.open(CircleDetailActivity.class, shadowOf(mine).getNextStartedActivity());
            assertEquals("茶友", ((TextView) detail.findViewById(R.id.tv_circle_name)).getText().toString());
            assertEquals("MASTER", ((TextView) detail.findViewById(R.id.tv_role)).getText().toString());
            assertEquals("发布话题", ((TextView) detail.findViewById(R.id.tv1)).getText().toString());
            assertEquals("关注", ((TextView) detail.findViewById(R.id.tv2)).getText().toString());
            // A fresh circle counts only its creator as a member.
            assertEquals("成员 1", ((TextView) detail.findViewById(R.id.tv_mem_count)).getText().toString());
            assertEquals("帖子 3", ((TextView) detail.findViewById(R.id.tv_card)).getText().toString());
            assertEquals("昨天 1", ((TextView) detail.findViewById(R.id.tv_yesterday)).getText().toString());

            // dissolved from the 更多 popup, it leaves my created circles
            leftFromMore(detail);
            // myCircles waits only for an adapter, so a count of 0 here means the created list was
            // answered and is empty.
            assertEquals(0, count(myCircles(1)));
        } finally {
            ImApp.logOut();
        }
    }

    /** My circles of a page type (1 created, 2 joined), as MyCircleActivity shows them once answered. */
    static ListView myCircles(int pageType) throws Exception {
        MyCircleActivity mine = screens.open(MyCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCircleActivity.class).putExtra("pageType", pageType));
        ListView circles = mine.findViewById(R.id.lv_circles);
        // Waits for the adapter and not for rows, so callers can also assert an empty list;
        // waiting for a row would time out when there is none.
        Looper.runUntil(() -> circles.getAdapter() != null, 10000);
        return circles;
    }

    /** Quits or dissolves the circle from its page's 更多 popup. */
    private static void leftFromMore(CircleDetailActivity page) throws Exception {
        // rl_bot4 opens the 更多 popup, and rl_pup2 in the latest popup quits for a member or
        // dissolves for the master; the page finishing marks the request as answered.
        page.findViewById(R.id.rl_bot4).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_pup2).performClick();
        Looper.runUntil(page::isFinishing, 10000);
    }

    @Test
    public void aUserWhoJoinsTheCircleIsAmongItsMembers() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // demo01 creates the circle and demo02 then visits it, so the join is made by a user
            // other than the master.
            createdTeaFriends();
            ImApp.logOut();
            ImApp.logIn("demo02", "demo123");
            CircleDetailActivity page = circlePage();
            assertEquals("成员 1", ((TextView) page.findViewById(R.id.tv_mem_count)).getText().toString());

            RequestAddCircleActivity join = joinPage(page);
            TextView enter = join.findViewById(R.id.bt_join);
            // The circle was created with no rule buttons, so the join succeeds at once: the
            // button turns to 进入圈子 and the success message replaces the answer field.
            Looper.runUntil(() -> "进入圈子".equals(enter.getText().toString()), 10000);
            assertEquals("你已成为茶友圈成员", ((TextView) join.findViewById(R.id.tv_success_Message)).getText().toString());
            assertTrue(join.findViewById(R.id.tv_success_Message).isShown());
            assertFalse(join.findViewById(R.id.ed_answer).isShown());
            enter.performClick();
            Looper.runUntil(() -> shadowOf(join).peekNextStartedActivity() != null, 10000);
            CircleDetailActivity member = screens.open(CircleDetailActivity.class, shadowOf(join).getNextStartedActivity());
            assertEquals("MEMBER", ((TextView) member.findViewById(R.id.tv_role)).getText().toString());
            // The count now includes the joiner, and the page shows him as MEMBER.
            assertEquals("成员 2", ((TextView) member.findViewById(R.id.tv_mem_count)).getText().toString());
            assertEquals("发布话题", ((TextView) member.findViewById(R.id.tv1)).getText().toString());

            // the members list names the master, then who joined
            CircleMemActivity members = screens.open(CircleMemActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    CircleMemActivity.class).putExtra("circleId", join.getIntent().getIntExtra("circleId", 0)).putExtra("circleRole", "MEMBER"));
            ListView list = members.findViewById(R.id.lv_mems);
            // Both rows must arrive; the master comes first at position 0 and the joiner at
            // position 1.
            Looper.runUntil(() -> count(list) == 2, 10000);
            assertEquals("demo01", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_mem_name)).getText().toString());
            assertEquals("demo02", ((TextView) rows(list).getView(1, null, list).findViewById(R.id.tv_mem_name)).getText().toString());

            // it is among his joined circles, not his created ones, until he quits it
            assertEquals("茶友", ((CircleVo) rows(myCircles(2)).getItem(0)).getName());
            assertEquals(0, count(myCircles(1)));
            // A member quits from the same popup entry the master uses to dissolve.
            leftFromMore(member);
            assertEquals(0, count(myCircles(2)));
            // circlePage reopens the list of all circles, so 成员 1 is read fresh after the quit.
            assertEquals("成员 1", ((TextView) circlePage().findViewById(R.id.tv_mem_count)).getText().toString());
        } finally {
            ImApp.logOut();
        }
    }

    /** The only circle's page, opened from the list of all circles. */
    static CircleDetailActivity circlePage() throws Exception {
        // Called after user switches, so it restores the area first.
        TradeUsers.inArea();
        AllCirclesActivity all = screens.open(AllCirclesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllCirclesActivity.class));
        ListView circles = all.findViewById(R.id.lv_circles);
        Looper.runUntil(() -> count(circles) == 1, 10000);
        // ListView positions count header views, so the first circle sits at the header count; a
        // null view and id 0 are passed.
        circles.performItemClick(null, circles.getHeaderViewsCount(), 0);
        Looper.runUntil(() -> shadowOf(all).peekNextStartedActivity() != null, 10000);
        return screens.open(CircleDetailActivity.class, shadowOf(all).getNextStartedActivity());
    }

    static RequestAddCircleActivity joinPage(CircleDetailActivity page) throws Exception {
        // rl_bot2 starts RequestAddCircleActivity, which is opened here once its intent is
        // recorded.
        page.findViewById(R.id.rl_bot2).performClick();
        Looper.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
        return screens.open(RequestAddCircleActivity.class, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theMasterAcceptsARequestToJoin() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // bt_join3 sets a rule under which the joiner sends an answer for the master to
            // accept, unlike the direct join of a circle with no rule.
            createdTeaFriends(R.id.bt_join3);
            ImApp.logOut();
            ImApp.logIn("demo02", "demo123");
            RequestAddCircleActivity join = joinPage(circlePage());
            TextView send = join.findViewById(R.id.bt_join);
            assertTrue(join.findViewById(R.id.ed_answer).isShown());
            assertFalse(join.findViewById(R.id.tv_success_Message).isShown());
            fill(join, R.id.ed_answer, "我也爱喝茶");
            send.performClick();
            // The button reading 确定 marks the request as sent; the joiner is not yet a member, so
            // only the sent panel is shown.
            Looper.runUntil(() -> "确定".equals(send.getText().toString()), 10000);
            // sent, not yet a member
            assertTrue(join.findViewById(R.id.ly_send_request).isShown());
            assertFalse(join.findViewById(R.id.ed_answer).isShown());
            assertFalse(join.findViewById(R.id.tv_success_Message).isShown());
            ImApp.logOut();

            ImApp.logIn("demo01", "demo123");
            // The master's verify screen for that circleId lists the pending request, naming the
            // applicant by display name and showing his answer.
            VerifyMessageActity messages = screens.open(VerifyMessageActity.class, new Intent(RuntimeEnvironment.getApplication(),
                    VerifyMessageActity.class).putExtra("circleId", join.getIntent().getIntExtra("circleId", 0)));
            ListView list = messages.findViewById(R.id.lv_circles);
            Looper.runUntil(() -> count(list) == 1, 10000);
            View row = rows(list).getView(0, null, list);
            assertEquals("演示用户二　申请加入", ((TextView) row.findViewById(R.id.tv3)).getText().toString());
            assertEquals("我也爱喝茶", ((TextView) row.findViewById(R.id.tv4)).getText().toString());
            row.findViewById(R.id.bt_agree).performClick();
            // Waits for both the acceptApply.do request and the success toast, so the accept has
            // reached the server before the users switch.
            Looper.runUntil(() -> !requests("/phone/circleMember/acceptApply.do").isEmpty()
                    && "success".equals(ShadowToast.getTextOfLatestToast()), 10000);
            ImApp.logOut();

            ImApp.logIn("demo02", "demo123");
            // Back as demo02, the member count includes him once the master has accepted.
            assertEquals("成员 2", ((TextView) circlePage().findViewById(R.id.tv_mem_count)).getText().toString());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aCircleNeedsNameThenPictureThenSummary() throws Exception {
        // The agreement is ticked so that create is enabled and its checks run; each click reports
        // only the first missing field, in the order name, picture, summary.
        CreateCircleActivity activity = create();
        ((CheckBox) activity.findViewById(R.id.cb_is_agree)).setChecked(true);
        activity.findViewById(R.id.bt_create).performClick();
        assertEquals("圈名称不能为空", ShadowToast.getTextOfLatestToast());
        fill(activity, R.id.ed_circle_name, "茶友");
        activity.findViewById(R.id.bt_create).performClick();
        assertEquals("圈头像不能为空", ShadowToast.getTextOfLatestToast());
        cropped(activity);
        Looper.runUntil(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        activity.findViewById(R.id.bt_create).performClick();
        assertEquals("圈子简介不能为空", ShadowToast.getTextOfLatestToast());
        // No refused click reaches create.do.
        assertTrue(requests("/phone/circle/create.do").isEmpty());
    }

    @Test
    public void theMasterRenamesTheCircle() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // demo01 creates the circle; the area list is then seeded so the edit form can show
            // 西湖区.
            createdTeaFriends();
            TradeServer.seed("{\"areas\": [{\"layer\": \"330106\", \"text\": \"西湖区\"}]}");
            String id = StandInServers.http().getRecords("/exhibition/phone/circle").get(0).get("id");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCircleActivity.class)
                    .putExtra("pageType", 1).putExtra("circleId", Integer.parseInt(id));
            // pageType 1 with circleId opens the edit form, which loads the circle; the name field
            // showing 茶友 and being enabled marks the load as done.
            CreateCircleActivity activity = Robolectric.buildActivity(CreateCircleActivity.class, intent).setup().get();
            EditText name = activity.findViewById(R.id.ed_circle_name);
            Looper.runUntil(() -> "茶友".equals(name.getText().toString()) && name.isEnabled(), 10000);
            assertEquals("西湖区", ((TextView) activity.findViewById(R.id.tv_area)).getText().toString());
            // right of its word 地区, though its arrow is hidden here
            View word = ShopCouponActivityTest.word(activity.findViewById(R.id.rl_setup_area), "地区");
            // The area text's left edge must be at or past the right edge of 地区, which puts it to
            // the right of the word.
            assertTrue(at(activity.findViewById(R.id.tv_area))[0] >= at(word)[0] + word.getWidth());
            // In edit mode the bottom button reads 解散圈子 instead of creating.
            assertEquals("解散圈子", ((TextView) activity.findViewById(R.id.bt_create)).getText().toString());
            // 圈子成员 opens the circle's members for him
            Touch.tap(activity.findViewById(R.id.ly_circle_count));
            Intent members = shadowOf(activity).getNextStartedActivity();
            assertEquals(CircleMemActivity.class.getName(), members.getComponent().getClassName());
            // The members screen gets the same circle id that the edit form was opened with.
            assertEquals(Integer.parseInt(id), members.getIntExtra("circleId", 0));

            name.setText("品茶");
            // top_iv_right3 saves the edit. Finishing with RESULT_OK marks update.do as answered,
            // and the request must carry the new name together with the unchanged summary, the
            // picture and the circle's id.
            activity.findViewById(R.id.top_iv_right3).performClick();
            Looper.runUntil(activity::isFinishing, 10000);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            String sent = last("/phone/circle/update.do");
            assertTrue(sent, sent.contains("name=品茶") && sent.contains("introduce=喝茶聊茶")
                    && sent.matches(".*headpic=/chatfile/\\w+\\.png.*") && sent.contains("id=" + id));
        } finally {
            ImApp.logOut();
        }
    }
}
