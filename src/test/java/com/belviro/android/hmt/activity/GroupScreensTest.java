package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.NoticeRequestAddGroupEntity;
import com.belviro.android.hmt.entity.RefuseJoinGroupEntity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.GroupMemberIncrementUtils;
import com.belviro.domain.Call;
import com.belviro.hmt.domain.CustomGroup;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Groups around the chat, between demo01 (the app) and demo02 (a second session): search and
 * apply to join, the group's details, clearing its history and leaving it,
 * renaming it
 * and setting one's nickname, choosing the group's head picture
 * (the server's picture list is seeded), and answering a join request from the
 * group notices, where a refused applicant also sees the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    /**
     * demo02's session, opened per test and closed in logOut; its received list is searched for
     * server pushes.
     */
    private ImPeer peer;
    /**
     * Screens built through open are kept here so logOut tears each one down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // As in the chat tests, the wipe comes before demo02's session opens.
        cleanPhone();
        peer = ImApp.peer("demo02", "demo123");
    }

    @After
    public void logOut() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        peer.close();
        ImApp.logOut();
        cleanPhone();
        StandInServers.stop(); // drops the messages, groups and seeded replies this test left
    }

    /**
     * A clean phone for demo01: the restarted stand-in hands out group and message ids again, so rows
     * left from other tests (or left by this one for the next) would be taken for these.
     */
    private static void cleanPhone() throws Exception {
        // Besides messages and groups, the notice, join-request, refusal and new-member tables are
        // emptied, since the notice tests read the first or pending rows.
        Dbutils.getInstance().getDM().delete(com.belviro.android.hmt.entity.NewestLocalMessageEntity.class);
        Dbutils.getInstance().getDM().delete(CustomGroupEntivity.class);
        Dbutils.getInstance().getDM().delete(com.belviro.android.hmt.entity.GroupChatEntity.class);
        Dbutils.getInstance().getDM().delete(com.belviro.android.hmt.entity.GroupChatText.class);
        Dbutils.getInstance().getDM().delete(com.belviro.android.hmt.entity.CustomGroupNotice.class);
        Dbutils.getInstance().getDM().delete(NoticeRequestAddGroupEntity.class);
        Dbutils.getInstance().getDM().delete(RefuseJoinGroupEntity.class);
        Dbutils.getInstance().getDM().delete(com.belviro.android.hmt.entity.NewCustomGroupMemberEntivity.class);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The built screen is registered before it is returned, so it is torn down even if the
        // test fails right after.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The row of a screen that reads this word. */
    private static View row(Activity screen, String word) {
        // findViewsWithText matches any view whose text contains the word, ignoring case, so the
        // first match in the decor view wins. With no match, get(0) throws.
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // The parent is returned because tapping a label alone may not reach the row's click
        // handler.
        return (View) found.get(0).getParent();
    }

    private static String unique(String name) {
        // Six characters of a random UUID are added to the name, so searches and name lookups find
        // only this run's groups.
        return name + UUID.randomUUID().toString().substring(0, 6);
    }

    /** demo02 creates a group, as CreateGroupActivity does */
    private int peersGroup(String name) throws Exception {
        CustomGroup group = new CustomGroup();
        group.setName(name);
        // The brief is the one the member detail test expects to read back.
        group.setBrief("周末一起拍照");
        group.setGrouptype("500");
        // Only calls after this snapshot are searched, so an earlier creatSuccess for another
        // group cannot end the wait.
        int before = peer.received.size();
        peer.send("customGroupAction", "creatGroup", new Class[]{CustomGroup.class}, group);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<Call> got = new ArrayList<Call>(peer.received); // a copy: the peer keeps adding
            for (Call c : got.subList(before, got.size())) {
                // The name must match as well as the method, since a test may create two groups in
                // a row.
                if ("creatSuccess".equals(c.getMethodName()) && name.equals(((CustomGroup) c.getParams()[0]).getName())) {
                    // The returned id is the server's, taken from the pushed CustomGroup.
                    return ((CustomGroup) c.getParams()[0]).getId();
                }
            }
            Thread.sleep(20);
        }
        // After 10 seconds without a matching creatSuccess the test fails, naming the group.
        throw new AssertionError("no creatSuccess for " + name);
    }

    /** demo01 creates a group and is its leader */
    private static int myGroup(String name) throws Exception {
        CustomGroup group = new CustomGroup();
        group.setName(name);
        group.setGrouptype("500");
        CallUtils.sendClient("CustomGroupAction", "creatGroup", new Class[]{CustomGroup.class}, new Object[]{group});
        // The local row appears only after the server confirms, so the test waits for it before
        // reading the id.
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("groupName", "=", name).findFirst() != null, 10000);
        return Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class).where("groupName", "=", name).findFirst().getGroupId();
    }

    private static CustomGroupEntivity mine(int groupId) throws Exception {
        // demo01's own row for the group, or null when demo01 is not in it. Tests wait on this
        // both for joining and for leaving.
        return Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("userName", "=", "demo01").and("groupId", "=", groupId).findFirst();
    }

    @Test
    public void aSearchedGroupOpensItsOwnDetailAndTheApplicationReachesItsLeader() throws Exception {
        // Both group names start with this tag, so searching for it should list exactly these two.
        String tag = unique("摄影");
        int first = peersGroup(tag + "一群");
        int second = peersGroup(tag + "二群");

        SearchGroupActivity search = open(SearchGroupActivity.class, new Intent());
        EditText box = search.findViewById(R.id.et_search);
        box.setText(tag);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.lv_search);
        // Header and footer views are subtracted, so the count covers search results only.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 2, 10000);

        // tapping each row opens the group that row shows
        ListAdapter rows = list.getAdapter();
        // Positions start after any headers, so the adapter items read here are the two results.
        for (int at = list.getHeaderViewsCount(); at < list.getHeaderViewsCount() + 2; at++) {
            CustomGroup shown = (CustomGroup) rows.getItem(at);
            list.performItemClick(rows.getView(at, null, list), at, rows.getItemId(at));
            Intent detail = shadowOf(search).getNextStartedActivity();
            assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
            // Each row must open the detail of the group it shows, compared by id.
            assertEquals(shown.getId().intValue(), detail.getIntExtra("groupId", -1));
        }
        // Distinct ids confirm the loop checked two different groups.
        assertTrue(first != second);

        // a non-member's 申请加群 on GroupDetailActivity opens ApplyJoinGroupActivity
        ApplyJoinGroupActivity apply = open(ApplyJoinGroupActivity.class, new Intent().putExtra("groupId", first));
        // The 完成 button's top lies above the back row's bottom, so both share the top bar.
        assertTrue("完成 stands in the back's row", apply.findViewById(R.id.tv_complete).getTop() < apply.findViewById(R.id.ly_back).getBottom());
        ((EditText) apply.findViewById(R.id.edittext)).setText("  我也喜欢摄影 ");
        apply.findViewById(R.id.tv_complete).performClick();

        // The application is expected to reach demo02, the leader, as an inNotice naming demo01.
        Call notice = peer.await("CustomGroupProcessor", "inNotice");
        com.belviro.hmt.domain.GroupNotice got = (com.belviro.hmt.domain.GroupNotice) notice.getParams()[0];
        assertEquals("demo01", got.getMembername());
        assertEquals("我也喜欢摄影", got.getRemark());
        // The screen closes and shows its success toast only after the request has been sent.
        Looper.runUntil(apply::isFinishing, 10000);
        assertEquals("请求发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMembersDetailShowsTheGroupAndLeavingRemovesIt() throws Exception {
        String name = unique("读书");
        int groupId = peersGroup(name);
        // demo02 invites demo01, so demo01 becomes a plain member of demo02's group.
        peer.send("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class}, groupId,
                new ArrayList<String>(Arrays.asList("demo01")));
        Looper.runUntil(() -> mine(groupId) != null, 10000);

        GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("groupId", groupId));
        TextView members = detail.findViewById(R.id.tv_group_number);
        // The member count shows two: demo02 as creator and demo01.
        Looper.runUntil(() -> "2名成员".equals(members.getText().toString()), 10000);
        assertEquals(name, ((TextView) detail.findViewById(R.id.tv_group_detail_gname)).getText().toString());
        assertEquals("周末一起拍照", ((TextView) detail.findViewById(R.id.tv_group_summary)).getText().toString());
        // For a member, the bottom button offers to leave rather than dissolve or apply.
        assertEquals("退出群", ((TextView) detail.findViewById(R.id.bt_exit_group)).getText().toString());
        // the two empty rows that nothing fills leave no blank band
        assertEquals(View.GONE, detail.findViewById(R.id.rl_delete_mem).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_invent).getVisibility());

        Touch.tap(detail.findViewById(R.id.bt_exit_group));
        // the confirmation popup's 确定
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        // Leaving must both remove demo01's local group row and close the detail screen.
        Looper.runUntil(() -> mine(groupId) == null && detail.isFinishing(), 10000);
    }

    @Test
    public void aNonMembersDetailOffersToApply() throws Exception {
        int groupId = peersGroup(unique("钓鱼"));
        GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("groupId", groupId));
        TextView button = detail.findViewById(R.id.bt_exit_group);
        // A non-member sees 申请加群 on the same button that members use to leave.
        Looper.runUntil(() -> "申请加群".equals(button.getText().toString()), 10000);
        int[] back = new int[2], pictures = new int[2];
        detail.findViewById(R.id.img_back).getLocationInWindow(back);
        detail.findViewById(R.id.vp_group_detail).getLocationInWindow(pictures);
        // Window y-coordinates are compared, so the back arrow must sit higher on screen than the
        // picture pager.
        assertTrue("the back arrow lies above the group's pictures", back[1] < pictures[1]);
        // A positive left edge places the brief after its label, not at the row's start.
        assertTrue("the brief stands right of 群简介", detail.findViewById(R.id.tv_group_summary).getLeft() > 0);

        Touch.tap(button);
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApplyJoinGroupActivity.class.getName(), apply.getComponent().getClassName());
        // The apply screen receives the group id through the same extra the detail screen got.
        assertEquals(groupId, apply.getIntExtra("groupId", -1));
    }

    @Test
    public void theLeaderRenamesTheGroupAndSetsANickname() throws Exception {
        int groupId = myGroup(unique("旧名"));
        String renamed = unique("新名");
        GroupEditActivity edit = open(GroupEditActivity.class, new Intent().putExtra("groupId", groupId)
                .putExtra("pageType", "name").putExtra("content", "旧名"));
        assertTrue("保存 stands in the back's row", edit.findViewById(R.id.top_tv_right).getTop() < edit.findViewById(R.id.ly_back).getBottom());
        ((EditText) edit.findViewById(R.id.et_content)).setText(" " + renamed + " ");
        edit.findViewById(R.id.top_tv_right).performClick();
        Looper.runUntil(edit::isFinishing, 10000);
        assertEquals(renamed, shadowOf(edit).getResultIntent().getStringExtra("content"));
        // The stored row must follow the rename, not just the returned result.
        Looper.runUntil(() -> renamed.equals(mine(groupId).getGroupName()), 10000);

        GroupEditActivity nick = open(GroupEditActivity.class, new Intent().putExtra("groupId", groupId)
                .putExtra("pageType", "nick").putExtra("content", ""));
        ((EditText) nick.findViewById(R.id.et_content)).setText("老王");
        nick.findViewById(R.id.top_tv_right).performClick();
        Looper.runUntil(nick::isFinishing, 10000);
        assertEquals("老王", shadowOf(nick).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void theLeaderOpensTheManagersFromTheRowReadingSetManagers() throws Exception {
        int groupId = myGroup(unique("管理"));
        GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("groupId", groupId));
        TextView exit = detail.findViewById(R.id.bt_exit_group);
        // For the leader the bottom button reads 解散群, which also shows that the detail has loaded.
        Looper.runUntil(() -> "解散群".equals(exit.getText().toString()), 10000);
        // The managers row is found by its label, then tapped through its parent row.
        Touch.tap(row(detail, "设置管理员"));
        Intent managers = shadowOf(detail).getNextStartedActivity();
        assertEquals(GroupManagerActivity.class.getName(), managers.getComponent().getClassName());
        assertEquals(groupId, managers.getIntExtra("groupId", -1));
        Touch.tap(detail.findViewById(R.id.tv_change_head)); // and the group's head pictures
        assertEquals(GroupEditHeadActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The managers screen is opened with the exact intent the detail started, so it gets the
        // same groupId.
        GroupManagerActivity list = open(GroupManagerActivity.class, managers);
        assertTrue("设置管理员 stands in the back's row", list.findViewById(R.id.top_tv).getTop() < list.findViewById(R.id.ly_back).getBottom());
        // Adding a manager goes to the member chooser with pageType "setManager" and the same
        // group id.
        row(list, "添加管理员").performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupManagerMemActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("setManager", add.getStringExtra("pageType"));
        assertEquals(groupId, add.getIntExtra("groupId", -1));
    }

    @Test
    public void theMemberListLoadsWhileAnotherGroupsMembersAreFetched() throws Exception {
        int other = myGroup(unique("别群"));
        // Two groups, both led by demo01, so each starts with demo01 as its only member.
        int groupId = myGroup(unique("成员"));
        GroupMemberIncrementUtils.getGroupIncrementFromNet(other); // as the other group's detail page does
        GroupMemberActivity members = open(GroupMemberActivity.class, new Intent().putExtra("groupId", groupId));
        // The list must settle at one member, demo01, and not take the other group's members
        // fetched just before.
        Looper.runUntil(() -> members.getGroupMems().size() == 1, 10000);
        assertEquals("demo01", members.getGroupMems().get(0).getUserName());
    }

    @Test
    public void theLeaderOpeningWithoutARoleIsAskedToDissolveTheGroup() throws Exception {
        int groupId = myGroup(unique("解散"));
        GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("groupId", groupId));
        TextView exit = detail.findViewById(R.id.bt_exit_group);
        // The dissolve popup is looked for only after the button text shows the leader's role.
        Looper.runUntil(() -> "解散群".equals(exit.getText().toString()), 10000);
        Touch.tap(exit);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // For the leader, tapping the button opens a popup titled 解散群, not the leave confirmation.
        assertEquals("解散群", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void blankTextIsNotSentAndAMembersRenameIsRefused() throws Exception {
        String name = unique("别人的群");
        int groupId = peersGroup(name);
        peer.send("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class}, groupId,
                new ArrayList<String>(Arrays.asList("demo01")));
        // demo01 is a member of demo02's group, not its leader, so editing the group's brief
        // should be refused by the server.
        Looper.runUntil(() -> mine(groupId) != null, 10000);

        GroupEditActivity edit = open(GroupEditActivity.class, new Intent().putExtra("groupId", groupId)
                .putExtra("pageType", "summary").putExtra("content", ""));
        ((EditText) edit.findViewById(R.id.et_content)).setText("   ");
        edit.findViewById(R.id.top_tv_right).performClick();
        assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_content)).setText("我来改简介");
        edit.findViewById(R.id.top_tv_right).performClick();
        // The refusal arrives as a 没有权限 toast, and the screen stays open.
        Looper.runUntil(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void aJoinRequestInTheNoticesIsAgreedAndTheApplicantJoins() throws Exception {
        int groupId = myGroup(unique("跑步"));
        // demo02 applies to demo01's group with a remark, which should reach demo01 as a stored
        // join request.
        peer.send("customGroupAction", "applyGroup", new Class[]{Integer.class, String.class}, groupId, "带我一个");
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(NoticeRequestAddGroupEntity.class)
                .where("groupId", "=", groupId).findFirst() != null, 10000);

        GroupNotice notices = open(GroupNotice.class, new Intent());
        ListView list = notices.findViewById(R.id.id_new_friends);
        Looper.runUntil(() -> list.getAdapter().getCount() > 0, 5000);
        // All rows are scanned and the last one reading 待处理 is kept. at stays -1 when there is
        // none.
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView state = list.getAdapter().getView(i, null, list).findViewById(R.id.yes_or_no);
            if (state != null && "待处理".equals(state.getText().toString())) {
                at = i;
            }
        }
        assertTrue("a pending request is listed", at >= 0);
        // The row view is built fresh from the adapter and clicked itself, not through the list's
        // item click.
        list.getAdapter().getView(at, null, list).performClick();
        Intent applicant = shadowOf(notices).getNextStartedActivity();
        assertEquals(ServiceProviderActivity.class.getName(), applicant.getComponent().getClassName());
        assertEquals("groupJoin", applicant.getStringExtra("pageType"));
        // The applicant's screen is opened for demo02 with pageType "groupJoin" and the group id.
        assertEquals("demo02", applicant.getStringExtra("userId"));
        assertEquals(groupId, applicant.getIntExtra("groupId", -1));

        ServiceProviderActivity answer = open(ServiceProviderActivity.class, applicant);
        // a join request is answered with 同意/拒绝, not 添加
        assertFalse(answer.findViewById(R.id.bt_add_friend).isShown());
        // Agreeing should reach demo02 as beAgreed for this group, and mark the stored request
        // "agree".
        answer.findViewById(R.id.bt_agree).performClick();
        CustomGroup joined = (CustomGroup) peer.await("CustomGroupProcessor", "beAgreed").getParams()[0];
        assertEquals(groupId, joined.getId().intValue());
        Looper.runUntil(() -> "agree".equals(Dbutils.getInstance().getDM().selector(NoticeRequestAddGroupEntity.class)
                .where("groupId", "=", groupId).findFirst().getState()), 10000);
    }

    @Test
    public void aRefusedApplicantSeesTheRefusalInItsNotices() throws Exception {
        int groupId = peersGroup(unique("登山"));
        // demo01 applies to demo02's group through the client call.
        CallUtils.sendClient("CustomGroupAction", "applyGroup", new Class[]{Integer.class, String.class}, new Object[]{groupId, "想参加"});
        // The refusal is sent only after demo02 has the application, so it answers an existing
        // request.
        peer.await("CustomGroupProcessor", "inNotice");
        // demo02's RefuseApplyForJoinGroupActivity
        peer.send("customGroupAction", "refuseJoinGroup", new Class[]{String.class, Integer.class, String.class}, "demo01", groupId, "人满了");
        // The refusal is expected to be stored locally before the notice list is opened.
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(RefuseJoinGroupEntity.class)
                .where("groupId", "=", groupId).findFirst() != null, 10000);

        GroupNotice notices = open(GroupNotice.class, new Intent());
        ListView list = notices.findViewById(R.id.id_new_friends);
        Looper.runUntil(() -> list.getAdapter().getCount() > 0, 5000);
        Looper.runUntil(() -> list.getChildCount() > 0, 5000); // the list has drawn its row
        View row = list.getChildAt(0);
        // The state label's left edge lies past the head picture's right edge, so they sit side by
        // side.
        assertTrue("the state stands right of the head", row.findViewById(R.id.yes_or_no).getLeft() > row.findViewById(R.id.contactImage).getRight());
        assertEquals("拒绝让你加群", ((TextView) row.findViewById(R.id.notice_down)).getText().toString());
        // A refused applicant sees the refusal text and the 已拒绝 state on its own notice row.
        assertEquals("已拒绝", ((TextView) row.findViewById(R.id.yes_or_no)).getText().toString());
    }

    private static void seed(String json) throws Exception {
        java.io.File file = java.io.File.createTempFile("hmt-seed", ".json");
        java.nio.file.Files.write(file.toPath(), json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        com.belviro.stubs.server.StandInServers.http().loadSeed(file);
    }

    private static String request(String path) {
        // Returns the last logged line containing the path with a space on each side, so the
        // newest request wins. It returns null when the path was never requested.
        String found = null;
        for (String line : com.belviro.stubs.server.StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    /** The groups' head pictures the server keeps: two of group 4711, one of group 4712. */
    private static void pictures() throws Exception {
        // The seed maps the list path to the "pictures" data, giving group 4711 pictures 11 and
        // 12, and group 4712 picture 21.
        seed("{\"lists\": {\"/hmt/groupBackgroud/get.do\": \"pictures\"}, \"data\": {\"pictures\": ["
                + "{\"id\": 11, \"groupId\": 4711, \"backgroundUrl\": \"/groupBackgroud/11.png\"},"
                + "{\"id\": 12, \"groupId\": 4711, \"backgroundUrl\": \"/groupBackgroud/12.png\"},"
                + "{\"id\": 21, \"groupId\": 4712, \"backgroundUrl\": \"/groupBackgroud/21.png\"}]}}");
    }

    @Test
    public void theShownPictureBecomesTheGroupHead() throws Exception {
        pictures();
        GroupEditHeadActivity head = open(GroupEditHeadActivity.class, new Intent().putExtra("groupId", 4711)
                .putExtra("groupPic", "/groupBackgroud/12.png"));
        android.widget.GridView pictures = head.findViewById(R.id.gv_head);
        // Two pictures plus the add cell make three grid items.
        Looper.runUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2 + 1, 10000); // and the add cell
        // The list request must ask for this group's pictures; the log line is also the failure
        // message.
        assertTrue(request("/hmt/groupBackgroud/get.do"), request("/hmt/groupBackgroud/get.do").contains("groupId=4711"));

        head.findViewById(R.id.btn_set_head).performClick();
        Looper.runUntil(head::isFinishing, 10000);
        String set = request("/hmt/groupBackgroud/setToGroupHead.do");
        // The request must carry picture 11's id, the group and that picture's url, and the result
        // returns the same url.
        assertTrue(set, set.contains("id=11") && set.contains("groupId=4711") && set.contains("backgroundUrl=/groupBackgroud/11.png"));
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("/groupBackgroud/11.png", shadowOf(head).getResultIntent().getStringExtra("groupPic"));
    }

    @Test
    public void theLastPictureCannotBeDeleted() throws Exception {
        pictures();
        GroupEditHeadActivity head = open(GroupEditHeadActivity.class, new Intent().putExtra("groupId", 4712)
                .putExtra("groupPic", "/groupBackgroud/21.png"));
        android.widget.GridView pictures = head.findViewById(R.id.gv_head);
        // Group 4712 has one picture, so the grid holds it and the add cell.
        Looper.runUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1 + 1, 10000); // and the add cell
        int[] back = new int[2], shown = new int[2];
        head.findViewById(R.id.ll_iv_back).getLocationInWindow(back);
        head.findViewById(R.id.vp_head).getLocationInWindow(shown);
        // The back row must lie above the shown picture in window coordinates.
        assertTrue("the back row lies above the shown picture", back[1] < shown[1]);

        head.findViewById(R.id.iv_del).performClick();
        // With one picture left, deleting is refused with a toast and no delete request is logged.
        assertEquals("至少保留一张群头像", ShadowToast.getTextOfLatestToast());
        assertEquals(null, request("/hmt/groupBackgroud/delete.do"));
    }

    @Test
    public void aCameraPictureIsAddedAndCanBecomeTheHead() throws Exception {
        pictures();
        // Another test's helper is reused so a camera intent can resolve, and camera and storage
        // permissions are granted before the screen opens.
        com.belviro.android.news.activity.CloudCoinRechargeTest.letTheCameraResolve();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GroupEditHeadActivity head = open(GroupEditHeadActivity.class, new Intent().putExtra("groupId", 4712)
                .putExtra("groupPic", "/groupBackgroud/21.png"));
        android.widget.GridView pictures = head.findViewById(R.id.gv_head);
        Looper.runUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1 + 1, 10000);

        // With one picture, index 1 is the add cell.
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.item_group_head_gv).performClick(); // the add cell
        ArrayList<View> take = new ArrayList<View>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(take, "拍照", View.FIND_VIEWS_WITH_TEXT);
        take.get(0).performClick();
        // The camera capture started for a result; its intent is needed to deliver the result
        // back.
        Intent capture = shadowOf(head).getNextStartedActivityForResult().intent;
        // A 40×40 JPEG is written to this path under external storage before the capture result is
        // delivered.
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".hongmeng/head_temp.jpg");
        photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An OK result with an empty intent, as if the camera had finished.
        shadowOf(head).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The grid grows to two pictures and the add cell once the new picture has been added.
        Looper.runUntil(() -> pictures.getAdapter().getCount() == 2 + 1, 10000);

        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.item_group_head_gv).performClick(); // the new one
        head.findViewById(R.id.btn_set_head).performClick();
        Looper.runUntil(head::isFinishing, 10000);
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        String url = shadowOf(head).getResultIntent().getStringExtra("groupPic");
        assertTrue(url, StandInServers.media().get(url) != null);
    }

    @Test
    public void theChosenPictureIsDeleted() throws Exception {
        pictures();
        GroupEditHeadActivity head = open(GroupEditHeadActivity.class, new Intent().putExtra("groupId", 4711)
                .putExtra("groupPic", "/groupBackgroud/11.png"));
        android.widget.GridView pictures = head.findViewById(R.id.gv_head);
        Looper.runUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2 + 1, 10000);

        // With pictures 11 and 12, index 1 is picture 12.
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.item_group_head_gv).performClick(); // the second, 12
        head.findViewById(R.id.iv_del).performClick();
        ArrayList<View> delete = new ArrayList<View>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        // Deleting needs confirming through the popup's 删除 entry.
        delete.get(0).performClick();
        // Only picture 11 and the add cell remain.
        Looper.runUntil(() -> pictures.getAdapter().getCount() == 1 + 1, 10000);

        head.findViewById(R.id.btn_set_head).performClick(); // the one left
        Looper.runUntil(head::isFinishing, 10000);
        // Setting the head after the deletion sends picture 11, the only one left.
        assertTrue(request("/hmt/groupBackgroud/setToGroupHead.do").contains("id=11"));
        GroupEditHeadActivity again = open(GroupEditHeadActivity.class, new Intent().putExtra("groupId", 4711)
                .putExtra("groupPic", "/groupBackgroud/11.png"));
        android.widget.GridView kept = again.findViewById(R.id.gv_head);
        // A second, fresh screen also lists one picture, so the deletion did not stay on the first
        // screen.
        Looper.runUntil(() -> kept.getAdapter() != null && kept.getAdapter().getCount() == 1 + 1, 10000);
    }

    @Test
    public void clearingTheHistoryDeletesTheGroupsMessagesHere() throws Exception {
        String name = unique("清空");
        int groupId = peersGroup(name);
        peer.send("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class}, groupId,
                new ArrayList<String>(Arrays.asList("demo01")));
        // demo01 joins demo02's group as a member, so the detail shows a member's rows.
        Looper.runUntil(() -> mine(groupId) != null, 10000);
        com.belviro.hmt.domain.GroupMessage text = new com.belviro.hmt.domain.GroupMessage();
        text.setUuid(UUID.randomUUID().toString());
        text.setGroupid(String.valueOf(groupId));
        text.setContend("要清掉的话");
        peer.send("groupMessageAction", "inMessage", new Class[]{com.belviro.hmt.vo.SuperMessage.class}, text);
        // The text from demo02 must be stored here, so the clear has something to delete.
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(com.belviro.android.hmt.entity.GroupChatText.class)
                .where("subId", "=", text.getUuid()).findFirst() != null, 10000);

        GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("groupId", groupId));
        // These rows must be visible on the member's detail before the history is cleared.
        for (String word : new String[]{"全部群成员", "群简介", "我在本群的昵称", "消息免打扰"}) {
            assertTrue(word, row(detail, word).isShown());
        }
        Touch.tap(row(detail, "清空聊天记录"));
        // The clear asks for confirmation in an AlertDialog; its positive button is pressed.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(com.belviro.android.hmt.entity.GroupChatText.class)
                .where("subId", "=", text.getUuid()).findFirst() == null, 5000);
        // The result tells the caller the history was deleted, through the isdelete extra.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isdelete", false));
    }
}
