/*
 * Drives InviteMemActivity against StandInServers. Before each test the servers are seeded with
 * three users and follow rows, CHCI is given to two of the users, and a friendship between demo01
 * and li is made over IM. Tests load the screen with a circleId or exId intent and wait for the
 * expandable list's adapter. They pick candidates through the pick icons the adapter draws, press
 * the top-right button, and find the sent requests in the HTTP request log by path. The longer
 * tests then log in as an invitee and read AreaMessageActivity pages to check the invitation rows
 * and their agree and refuse buttons.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.fragment.AreaFragment;
import com.belviro.android.tradecircle.fragment.ExhibitionFragment;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
 * InviteMemActivity lists follows, followers and friends (getFromCircle.do or
 * getFromExhibition.do); CHCI users can be picked, and 完成 sends the picked names to invitJoin.do
 * or inviteExSeller.do. In exhibition mode it is reached from CreateExhibitionSuccessActivity
 * (the end of creating an exhibition). The invitee finds the invitation among his messages (message/getCircle.do,
 * message/getExhibition.do); agreeing to a circle's (acceptInvit.do) makes him a member, refusing it
 * (rejectInvite.do) marks it refused.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteMemActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // wang and li are CHCI users, zhao is not; demo01 follows wang and zhao, and wang follows demo01
        seed("{\"users\":[{\"userid\":\"wang\",\"password\":\"demo123\",\"nickname\":\"老王\"},"
                + "{\"userid\":\"zhao\",\"password\":\"demo123\",\"nickname\":\"老赵\"},"
                + "{\"userid\":\"li\",\"password\":\"demo123\",\"nickname\":\"老李\"}],"
                + "\"lists\":{\"/exhibition/phone/followPeple/follow.do\":\"follows\"},\"data\":{\"follows\":["
                + "{\"userName\":\"demo01\",\"befollowName\":\"wang\"},{\"userName\":\"demo01\",\"befollowName\":\"zhao\"},"
                + "{\"userName\":\"wang\",\"befollowName\":\"demo01\"}]}}");
        // CHCI is added to the seeded user records after loading; zhao is left without it, so his
        // row cannot be picked.
        StandInServers.users().find("wang").getIdentifys().add("CHCI");
        StandInServers.users().find("li").getIdentifys().add("CHCI");
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        // li asks demo01 to be his friend, and demo01 agrees as the app does
        ImPeer li = ImApp.peer("li", "demo123");
        AddFriendNewMessage ask = new AddFriendNewMessage();
        ask.setFriendname("demo01");
        ask.setType(EnumMessageType.REQUEST_FRIEND);
        // li's friend request goes out, and the test waits for the acknowledgement before demo01
        // answers, so the answer has a pending request to match.
        li.send("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, ask);
        li.await("FriendProcessor", "sendRequestSucess");
        AddFriendNewMessage agree = new AddFriendNewMessage();
        agree.setFriendname("li");
        agree.setAgreeStatus(1);
        agree.setType(EnumMessageType.REQUEST_FRIEND);
        // demo01 answers with agreeStatus 1 through the same CallUtils call the app makes.
        CallUtils.sendClient("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, new Object[]{agree});
        // The setup waits until the IM server lists li among demo01's friends, so the friends
        // group holds li when the screen loads.
        Looper.runUntil(() -> StandInServers.im().getActions().friendNames("demo01").contains("li"), 10000);
        li.close();
    }

    @After
    public void tearDown() throws Exception {
        // The order is logout, then closing the screens from both shared holders, then stopping
        // the servers.
        ImApp.logOut();
        CreateCircleActivityTest.screens.closeAll();
        ExhibationDetailActivityTest.screens.closeAll();
        StandInServers.stop();
    }

    /**
     * loadSeed takes a File, so the JSON is written to a temporary file first. Besides setUp,
     * tests call this to change a server reply, as aRefusedInvitationShowsTheServersTextAndStays
     * does for invitJoin.do.
     */
    private static void seed(String json) throws Exception {
        File seed = File.createTempFile("tradecircle", ".json");
        Files.write(seed.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    /**
     * Only POST lines whose path is followed by a space match, so a path does not also match a
     * longer path that shares its prefix. Log order is kept, so get(0) is the first such request.
     */
    private static List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.startsWith("POST " + path + " ")) {
                found.add(line);
            }
        }
        return found;
    }

    /**
     * setup() takes the activity through create, start and resume. The adapter is set only once
     * the candidate lists have arrived, so the helper waits for it.
     */
    private static InviteMemActivity loaded(Intent intent) throws Exception {
        InviteMemActivity activity = Robolectric.buildActivity(InviteMemActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.exlv_mems);
        Looper.runUntil(() -> list.getExpandableListAdapter() != null, 10000);
        return activity;
    }

    /** The pick icon of a candidate row, as the list draws it. */
    private static View pickIcon(InviteMemActivity activity, int group, int child) {
        ExpandableListView list = activity.findViewById(R.id.exlv_mems);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The row is built fresh with no view to reuse, so it does not depend on the list having
        // been laid out. Its click still acts on the screen's pick state, which the tests read
        // from ly_selected_member.
        return adapter.getChildView(group, child, false, null, list).findViewById(R.id.iv_cant_checked);
    }

    /** An invited user opens his messages (AreaMessageActivity) at a page, whose list he waits to hold a row. */
    private static ListView reads(String user, Class<?> page, int button) throws Exception {
        // The current user is switched to the invitee before the message screen opens, so the
        // messages loaded are his.
        ImApp.logOut();
        ImApp.logIn(user, "demo123");
        AreaMessageActivity messages = CreateCircleActivityTest.screens.open(AreaMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaMessageActivity.class));
        messages.findViewById(button).performClick();
        // Idling the main looper lets the tab tap take effect before the page's list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = AreaMessageActivityTest.messages(messages, page);
        // The helper waits for exactly one row, so each invitee is expected to hold a single
        // invitation.
        Looper.runUntil(() -> count(list) == 1, 10000);
        return list;
    }

    @Test
    public void invitingToACirclePostsEachPickedNameOnce() throws Exception {
        CreateCircleActivityTest.createdTeaFriends();
        // The new circle's id is read from the server's first circle record.
        int circleId = Integer.parseInt(StandInServers.http().getRecords("/exhibition/phone/circle").get(0).get("id"));
        InviteMemActivity activity = loaded(new Intent(RuntimeEnvironment.getApplication(), InviteMemActivity.class)
                .putExtra("circleId", circleId));
        assertTrue(requests("/exhibition/user/getFromCircle.do").get(0).contains("circleId=" + circleId));
        // Three groups are expected: follows, followers and friends.
        assertEquals(3, ((ExpandableListView) activity.findViewById(R.id.exlv_mems)).getExpandableListAdapter().getGroupCount());

        // Group 0 row 0 is wang, a follow, and group 2 row 0 is li, the only friend. Each picked
        // avatar carries its user name as a view tag.
        pickIcon(activity, 0, 0).performClick();
        pickIcon(activity, 2, 0).performClick();
        LinearLayout picked = activity.findViewById(R.id.ly_selected_member);
        assertNotNull(picked.findViewWithTag("wang"));
        assertNotNull(picked.findViewWithTag("li"));
        activity.findViewById(R.id.top_iv_right3).performClick();

        // Finishing is the sign that the invitation request was answered.
        Looper.runUntil(activity::isFinishing, 10000);
        assertEquals("邀请发送成功", ShadowToast.getTextOfLatestToast());
        String sent = requests("/exhibition/phone/circleMember/invitJoin.do").get(0);
        // wang is listed as a follow and as a follower; he is sent once
        assertTrue(sent, sent.contains("userNames=[\"wang\",\"li\"]"));
        assertTrue(sent, sent.contains("circleId=" + circleId));

        // li finds the invitation among his circle messages, agrees, and is among the circle's members
        ListView invitations = reads("li", AreaFragment.class, R.id.all_goods);
        View row = rows(invitations).getView(0, null, invitations);
        assertEquals("演示用户一　邀请你加入", ((TextView) row.findViewById(R.id.tv3)).getText().toString());
        row.findViewById(R.id.bt_agree).performClick();
        // Both the acceptInvit.do request and the "success" toast are waited for, so the
        // membership check runs after the server has answered.
        Looper.runUntil(() -> !requests("/exhibition/phone/circleMember/acceptInvit.do").isEmpty()
                && "success".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("茶友", ((CircleVo) rows(CreateCircleActivityTest.myCircles(2)).getItem(0)).getName());
        // his agreed invitation reads agreed, and that word refuses nothing
        ListView agreed = reads("li", AreaFragment.class, R.id.all_goods);
        // On an agreed row the refuse button shows the outcome, and clicking it leaves the text at
        // 已同意.
        TextView outcome = rows(agreed).getView(0, null, agreed).findViewById(R.id.bt_refuse);
        outcome.performClick();
        assertEquals("已同意", outcome.getText().toString());

        // wang refuses his, which reads refused when he looks again
        ListView wangs = reads("wang", AreaFragment.class, R.id.all_goods);
        // The toast is reset so that the wait below cannot be met by the "success" toast left over
        // from li's agreement.
        ShadowToast.reset();
        rows(wangs).getView(0, null, wangs).findViewById(R.id.bt_refuse).performClick();
        Looper.runUntil(() -> "success".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The messages are loaded again so that the row reflects the server's stored state after
        // refusing.
        ListView again = reads("wang", AreaFragment.class, R.id.all_goods);
        row = rows(again).getView(0, null, again);
        assertEquals("已拒绝", ((TextView) row.findViewById(R.id.bt_refuse)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.bt_agree).getVisibility());
    }

    @Test
    public void afterCreatingAnExhibitionItsSellersAreInvited() throws Exception {
        // An exhibition is created and its id returned, for use as exId.
        int exId = ExhibationDetailActivityTest.created();
        CreateExhibitionSuccessActivity done = Robolectric.buildActivity(CreateExhibitionSuccessActivity.class,
                new Intent().putExtra("exId", exId)).setup().get();
        // The success screen starts InviteMemActivity and finishes itself; the intent it built is
        // captured below.
        CircleMemActivityTest.tap(done.getWindow().getDecorView(), "邀请展商");
        Intent next = shadowOf(done).getNextStartedActivity();
        assertTrue(done.isFinishing());

        // The intent built by the success screen is what carries exId into InviteMemActivity.
        InviteMemActivity activity = loaded(next);
        assertTrue(requests("/exhibition/user/getFromExhibition.do").get(0).contains("exhibitionId=" + exId));
        // li, the only friend, is group 2 row 0.
        pickIcon(activity, 2, 0).performClick();
        activity.findViewById(R.id.top_iv_right3).performClick();

        Looper.runUntil(activity::isFinishing, 10000);
        String sent = requests("/exhibition/phone/exhibition/inviteExSeller.do").get(0);
        assertTrue(sent, sent.contains("exId=" + exId));
        assertTrue(sent, sent.contains("userNames=[\"li\"]"));

        // li finds the invitation among his exhibition messages, and it opens the exhibition
        ListView invitations = reads("li", ExhibitionFragment.class, R.id.recommended_goods);
        assertEquals("茶博会", ((TextView) rows(invitations).getView(0, null, invitations).findViewById(R.id.tv1)).getText().toString());
        // The item position is offset by the list's header count. The list's context is the
        // message activity, which is where the started intent is recorded.
        invitations.performItemClick(null, invitations.getHeaderViewsCount(), 0);
        Intent exhibition = shadowOf((Activity) invitations.getContext()).getNextStartedActivity();
        assertEquals(exId, exhibition.getIntExtra("exId", 0));
    }

    @Test
    public void pickingAgainOrTappingTheAvatarUndoesThePick() throws Exception {
        // Circle 7 is never created in this test; only the candidate lists and picking are
        // exercised.
        InviteMemActivity activity = loaded(new Intent(RuntimeEnvironment.getApplication(), InviteMemActivity.class)
                .putExtra("circleId", 7));
        LinearLayout picked = activity.findViewById(R.id.ly_selected_member);
        pickIcon(activity, 0, 0).performClick();
        // wang is in group 0 as a follow and in group 1 as a follower. Picking him again from the
        // second group removes the pick, so picks are kept per user, not per row.
        pickIcon(activity, 1, 0).performClick();
        assertNull(picked.findViewWithTag("wang"));

        pickIcon(activity, 1, 0).performClick();
        // the picked one's picture stands in the strip under the list
        View strip = activity.findViewById(R.id.hsc);
        // at() gives on-screen coordinates; the avatar's y must lie within the vertical bounds of
        // the hsc strip.
        int y = at(picked.findViewWithTag("wang"))[1];
        assertTrue(y >= at(strip)[1] && y < at(strip)[1] + strip.getHeight());
        // Tapping the picked avatar also removes the pick.
        Touch.tap(picked.findViewWithTag("wang"));
        assertNull(picked.findViewWithTag("wang"));

        activity.findViewById(R.id.top_iv_right3).performClick();
        // With nothing picked, the button only toasts, the screen stays open and no invitJoin.do
        // request is sent.
        assertEquals("请选择至少一个要邀请的对象", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(requests("/exhibition/phone/circleMember/invitJoin.do").isEmpty());
    }

    @Test
    public void aUserWhoIsNotChciCannotBePicked() throws Exception {
        InviteMemActivity activity = loaded(new Intent(RuntimeEnvironment.getApplication(), InviteMemActivity.class)
                .putExtra("circleId", 7));
        ExpandableListView list = activity.findViewById(R.id.exlv_mems);
        // Group 0 row 1 is zhao, who has no CHCI identity.
        View row = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertFalse(row.findViewById(R.id.iv_cant_checked).isEnabled());
        assertEquals("不是chci用户", ((android.widget.TextView) row.findViewById(R.id.tv_not_chci)).getText().toString());
        assertTrue(pickIcon(activity, 0, 0).isEnabled());
        // a candidate's row shows no 删除管理员, nor a checkbox reading 确定
        assertTrue(CircleMemActivityTest.shown(row, "删除管理员").isEmpty());
        assertTrue(CircleMemActivityTest.shown(row, "确定").isEmpty());
        assertEquals(View.GONE, row.findViewById(R.id.iv_delete_manager).getVisibility());
    }

    @Test
    public void aRefusedInvitationShowsTheServersTextAndStays() throws Exception {
        // The seeded reply makes invitJoin.do answer with state 1 and a stateInfo text, and the
        // screen shows that text as its toast.
        seed("{\"replies\":{\"/exhibition/phone/circleMember/invitJoin.do\":{\"state\":1,\"stateInfo\":\"圈子人数已满\"}}}");
        InviteMemActivity activity = loaded(new Intent(RuntimeEnvironment.getApplication(), InviteMemActivity.class)
                .putExtra("circleId", 7));
        pickIcon(activity, 0, 0).performClick();
        activity.findViewById(R.id.top_iv_right3).performClick();

        Looper.runUntil(() -> "圈子人数已满".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(activity.isFinishing());
    }
}
