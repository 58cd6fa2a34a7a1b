package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static com.belviro.android.oa.activity.BankCardActivitiesTest.requested;
import static com.belviro.android.oa.activity.BankCardActivitiesTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.oa.entity.ExamineInfo;
import com.belviro.android.oa.fragment.ExamineFragment;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * My applications, approvals for me, the approval detail, withdrawing, and approving or
 * rejecting.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamineActivitiesTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    /**
     * Server data: an application of {@code type} (1 leave, 3 overtime, 4 fill-in) by the account {@code applicant} with the
     * account {@code approver} as its approver, who agreed ("1"), refused ("0") or has not decided yet (null); with
     * these {@code fields} ("\"start\": ...") too.
     */
    static String application(int id, int type, String applicant, String approver, String result, String... fields) {
        // Builds one application row as JSON text. The approvers value is itself a JSON string
        // mapping order "1" to the approver's server id, so its quotes are escaped twice. A
        // non-null result adds an "approval.<id>" key for that same id. Extra fields are joined
        // with ", " and appended as given, so each must be a complete key and value. For example,
        // application(11, 1, "demo01", "demo02", null) has no approval key and ends right after
        // the approvers.
        int approverId = StandInServers.users().find(approver).getId();
        return "{\"id\": " + id + ", \"type\": " + type + ", \"leaveType\": 2, \"cause\": \"家中有事\", \"userName\": \"" + applicant
                + "\", \"approvers\": \"{\\\"1\\\": " + approverId + "}\""
                + (result == null ? "" : ", \"approval." + approverId + "\": \"" + result + "\"")
                + (fields.length == 0 ? "" : ", " + String.join(", ", fields)) + "}";
    }

    /** Seeds the server's applications. */
    static void seedApplications(String... rows) throws Exception {
        // The rows go under data.applications, and the lists entry maps
        // /oa/getMyApplicationList.do to that data list.
        seed("{\"data\": {\"applications\": [" + String.join(",", rows) + "]}, \"lists\": {\"/oa/getMyApplicationList.do\": \"applications\"}}");
    }

    /** Opens my applications, waits for its {@code rows} rows and opens the detail of the first, the newest. */
    static ExamineDetailActivity newestOfMyApplications(int rows) throws Exception {
        // Opens tab 0 of my applications and waits until exactly rows applications are shown. It
        // then clicks the first and builds the detail from the intent that click started.
        MyApplyActivity activity = Robolectric.buildActivity(MyApplyActivity.class).setup().get();
        clickRow(shownList(activity, 0, rows), 0);
        return Robolectric.buildActivity(ExamineDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** The captions of every section of the detail. */
    private static final List<String> CAPTIONS = java.util.Arrays.asList("请假类型", "开始时间", "结束时间", "请假时长", "外出时长",
            "加班时长", "实际时长", "外出地点", "外出事由", "请假事由", "加班事由", "补卡班次", "补卡时间", "补卡事由", "附件");

    /** The detail shows all these texts, and of the sections' captions only those among them; no "null". */
    static void showsOnly(ExamineDetailActivity detail, String... texts) {
        // Collects every visible text in the window. It then requires all wanted texts and rejects
        // the literal "null", which would mean an unset field was printed. In the caption loop, a
        // shown caption that was not listed fails just as a listed one that is missing does. The
        // collected list's string form serves as the failure message.
        List<String> shown = new ArrayList<>();
        shownTexts(detail.getWindow().getDecorView(), shown);
        List<String> wanted = java.util.Arrays.asList(texts);
        assertTrue(shown.toString(), shown.containsAll(wanted) && !shown.contains("null"));
        for (String caption : CAPTIONS) {
            assertEquals(shown.toString(), wanted.contains(caption), shown.contains(caption));
        }
    }

    /** The texts of the text views on screen under view. */
    static void shownTexts(View view, List<String> into) {
        // isShown is true only when the view and all its ancestors are visible, so texts in hidden
        // sections are not collected. The walk goes depth first through every ViewGroup.
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                shownTexts(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The list of the fragment on the pager's current page, once its rows are shown. */
    private static ListView shownList(FragmentActivity activity, int index, int rows) throws Exception {
        final ListView[] list = new ListView[1];
        Looper.runUntil(() -> {
            // Fragments are rescanned on every attempt because the one with this classify may not
            // have a view yet. The wait ends only when its list has an adapter holding exactly
            // rows applications. Only ExamineInfo items are counted, so the load-more footer does
            // not count.
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f instanceof ExamineFragment && f.getView() != null
                        && f.getArguments().getInt("classify") == index) {
                    list[0] = f.getView().findViewById(R.id.listView);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && infos(list[0]).size() == rows;
        }, 10000);
        return list[0];
    }

    /** Whether some request to the path carried all the given parameters. */
    private static boolean anyRequest(String path, String... parts) {
        for (String line : StandInServers.http().getRequestLog()) {
            // A log line matches only if it has the path with a space on each side, so a longer
            // path that contains it does not count. It must also contain every part somewhere in
            // the line. Earlier requests count too, so this asks whether any request so far
            // matched.
            boolean all = line.contains(" " + path + " ");
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static List<ExamineInfo> infos(ListView list) {
        List<ExamineInfo> infos = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter entries that are not ExamineInfo, such as the footer, are skipped.
            if (list.getAdapter().getItem(i) instanceof ExamineInfo) {
                infos.add((ExamineInfo) list.getAdapter().getItem(i));
            }
        }
        return infos;
    }

    private static void clickRow(ListView list, int row) {
        int position = 0;
        // The row index counts from the first application item, so any leading non-application
        // entries are skipped. The row's view is built fresh from the adapter and passed to the
        // click.
        while (!(list.getAdapter().getItem(position) instanceof ExamineInfo)) {
            position++;
        }
        position += row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void myApplicationsListThePendingOnesAndATapOpensTheWithdrawableDetail() throws Exception {
        // mine pending, agreed and refused, and a colleague's
        seedApplications(application(11, 1, "demo01", "demo02", null), application(12, 1, "demo01", "demo02", null),
                application(13, 1, "demo01", "demo02", "1"), application(14, 1, "demo01", "demo02", "0"),
                application(15, 1, "demo02", "demo01", null));
        MyApplyActivity activity = Robolectric.buildActivity(MyApplyActivity.class).setup().get();
        // 我的申请 is the title, above the tabs
        assertTrue(activity.findViewById(R.id.tv_top).getBottom() <= activity.findViewById(R.id.tabs).getTop());
        ListView list = shownList(activity, 0, 2);
        // Tab 0 shows only demo01's two pending applications, 11 and 12, asked for with status 0
        // and the first page of 15. The agreed one, 13, is the single row of tab 1.
        assertTrue(anyRequest("/oa/getMyApplicationList.do", "status=0", "currentPage=1", "pageSize=15"));
        assertEquals(13, infos(shownList(activity, 1, 1)).get(0).getId());

        // Row 1 is application 12. The detail is started with type 0 and classify 0, the same pair
        // the withdrawal test gives the detail.
        clickRow(list, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, ((ExamineInfo) next.getSerializableExtra("examineInfo")).getId());
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals(0, next.getIntExtra("classify", -1));

        // A withdrawal elsewhere drops the row from the pending tab.
        activity.sendBroadcast(new Intent("cancel_apply").putExtra("applyId", 11));
        Looper.runUntil(() -> infos(list).size() == 1, 5000);
        assertEquals(12, infos(list).get(0).getId());
    }

    @Test
    public void approvalsForMeListTheOnesAwaitingMeAndAnApprovalMovesItToTheApproved() throws Exception {
        // two awaiting me, one I agreed to, and my own
        seedApplications(application(21, 1, "demo02", "demo01", null), application(22, 1, "demo03", "demo01", null),
                application(23, 1, "demo02", "demo01", "1"), application(24, 1, "demo01", "demo02", null));
        WaitExamineActivity activity = Robolectric.buildActivity(WaitExamineActivity.class).setup().get();
        // Tab 1 of the approvals screen holds the two awaiting demo01, asked for with status 1. 23
        // is already agreed, and 24 is demo01's own application.
        ListView list = shownList(activity, 1, 2);
        assertTrue(anyRequest("/oa/getMyApprovalList.do", "status=1"));
        assertEquals(21, infos(list).get(0).getId());

        clickRow(list, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", -1));
        assertEquals(1, next.getIntExtra("classify", -1));
        ExamineDetailActivity detail = Robolectric.buildActivity(ExamineDetailActivity.class, next).setup().get();
        detail.findViewById(R.id.ly_agree).performClick();
        Looper.runUntil(detail::isFinishing, 10000);
        // After agreeing, the list still open falls from two rows to one.
        Looper.runUntil(() -> infos(list).size() == 1, 5000);

        // A new screen reads the server again: 22 still awaits, and tab 2 now lists 21 first, then
        // 23.
        WaitExamineActivity again = Robolectric.buildActivity(WaitExamineActivity.class).setup().get();
        assertEquals(22, infos(shownList(again, 1, 1)).get(0).getId());
        List<ExamineInfo> approved = infos(shownList(again, 2, 2));
        assertEquals(21, approved.get(0).getId());
        assertEquals(23, approved.get(1).getId());
    }

    @Test
    public void loadingMoreAddsTheNextPageOnceAndThenStops() throws Exception {
        // Sixteen applications make one full page of 15 plus a second page of one. That is the
        // case where loading more must add the rest once and then stop.
        String[] rows = new String[16];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = application(100 + i, 1, "demo01", "demo02", null);
        }
        seedApplications(rows);
        MyApplyActivity activity = Robolectric.buildActivity(MyApplyActivity.class).setup().get();
        ListView list = shownList(activity, 0, 15);
        assertEquals(15, infos(list).size());

        tapLoadMore(list);
        Looper.runUntil(() -> infos(list).size() == 16, 10000);
        // The 16th row is id 100 + 15 = 115. The footer, rebuilt from the adapter, has no click
        // listener once a short page has come back.
        assertEquals(115, infos(list).get(15).getId());
        // The second page was short, so the footer loads no more.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertFalse(footer.hasOnClickListeners());
    }

    /** Taps the list's "load more" footer, the last row of the list. */
    private static void tapLoadMore(ListView list) {
        // The footer is the adapter's last item. Its view is built afresh and clicked directly, so
        // the click reaches whatever listener getView set on it.
        int last = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(last, null, list).performClick();
    }

    private static ExamineInfo info(int id, int type) {
        // The application is built in memory rather than on the server, with every field a section
        // may read already set: cause, place, leave type, fill-clock type and one named approver.
        // Each detail test varies only the id and type (1 leave, 2 outing, 3 overtime, 4 fill-in).
        ExamineInfo info = new ExamineInfo();
        info.setId(id);
        info.setType(type);
        info.setUserRealname("张三");
        info.setLeaveType(2);
        info.setCause("家中有事");
        info.setOutArea("西湖区");
        info.setFillClockType(1);
        List<ExamineInfo.ApproverVo> approvers = new ArrayList<>();
        ExamineInfo.ApproverVo approver = info.newApproverVo();
        approver.setRealName("李四");
        approvers.add(approver);
        info.setApproverVos(approvers);
        return info;
    }

    private static ExamineDetailActivity detail(ExamineInfo info, int type, int classify) {
        // type and classify decide which actions the detail offers. As the tests show, 0 and 1
        // give neither, 0 and 0 give the withdrawal, and 1 and 1 give the approval buttons.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamineDetailActivity.class)
                .putExtra("examineInfo", info).putExtra("type", type).putExtra("classify", classify);
        return Robolectric.buildActivity(ExamineDetailActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsTheFieldsOfItsTypeAndPutsTheApplicantFirst() throws Exception {
        ExamineDetailActivity leave = detail(info(11, 1), 0, 1);
        assertTrue(text(leave, R.id.tv_top).startsWith("张三的"));
        assertTrue(text(leave, R.id.tv_top).endsWith("申请"));
        assertEquals("家中有事", text(leave, R.id.tv_leave_reason));
        assertEquals(View.VISIBLE, leave.findViewById(R.id.ly_leave_type).getVisibility());
        assertEquals(View.GONE, leave.findViewById(R.id.ly_out_area).getVisibility());
        // The info sets no department, which is shown as "--". The approval strip has two entries:
        // the applicant first, then the one approver.
        assertEquals("--", text(leave, R.id.tv_apartment));
        assertEquals(2, ((RecyclerView) leave.findViewById(R.id.rc_examine_people)).getAdapter().getItemCount());
        // Opened from the punch history (type 0, classify 1): neither withdraw nor approve.
        assertEquals(View.GONE, leave.findViewById(R.id.ly_apply_opera).getVisibility());
        assertEquals(View.GONE, leave.findViewById(R.id.ly_examine_opera).getVisibility());

        // Type 2 shows the place and hides the leave type. In the next case, type 4 with
        // fill-clock type 1 shows "上班卡" and hides the start time row.
        ExamineDetailActivity out = detail(info(12, 2), 0, 1);
        assertEquals("张三的外出申请", text(out, R.id.tv_top));
        assertEquals("西湖区", text(out, R.id.out_area));
        assertEquals(View.GONE, out.findViewById(R.id.ly_leave_type).getVisibility());

        ExamineDetailActivity fill = detail(info(13, 4), 0, 1);
        assertEquals("张三的打卡补卡申请", text(fill, R.id.tv_top));
        assertEquals("上班卡", text(fill, R.id.tv_fillclock_class));
        assertEquals(View.GONE, fill.findViewById(R.id.ll_start_time).getVisibility());
    }

    @Test
    public void withdrawingMyPendingApplicationPostsItsIdAndTellsTheList() throws Exception {
        ExamineDetailActivity activity = detail(info(11, 1), 0, 0);
        // Withdrawing asks for confirmation first. The positive button posts id 11 to
        // withdrawLeave.do, finishes the detail and broadcasts cancel_apply with applyId 11, the
        // broadcast the list test relies on.
        activity.findViewById(R.id.ly_apply_opera).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Looper.runUntil(activity::isFinishing, 10000);
        assertTrue(request("/oa/withdrawLeave.do").contains("id=11"));
        Intent told = lastBroadcast("cancel_apply");
        assertEquals(11, told.getIntExtra("applyId", 0));

        // An outing is withdrawn at its own address.
        ExamineDetailActivity out = detail(info(12, 2), 0, 0);
        out.findViewById(R.id.ly_apply_opera).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looper.runUntil(out::isFinishing, 10000);
        assertTrue(request("/oa/withdrawOut.do").contains("id=12"));
    }

    private static Intent lastBroadcast(String action) {
        // Returns the last broadcast with this action sent by the application during the test, or
        // null when there was none. The refused-audit test uses that null to prove nothing was
        // told.
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void approvingPostsResultOneAndRejectingPostsTheReasonCutAtFifty() throws Exception {
        // Both applications are seeded with demo01 as approver so the server takes the audits. The
        // refused-audit test shows an application missing from the server is turned down.
        seedApplications(application(11, 1, "demo02", "demo01", null), application(14, 3, "demo02", "demo01", null));
        ExamineDetailActivity leave = detail(info(11, 1), 1, 1);
        assertEquals(View.VISIBLE, leave.findViewById(R.id.ly_examine_opera).getVisibility());
        leave.findViewById(R.id.ly_agree).performClick();
        Looper.runUntil(leave::isFinishing, 10000);
        String sent = request("/oa/auditLeave.do");
        // Agreeing a leave posts leaveId and approvalResult=1 to auditLeave.do, and broadcasts
        // agree_examine with the id.
        assertTrue(sent, sent.contains("leaveId=11") && sent.contains("approvalResult=1"));
        assertEquals(11, lastBroadcast("agree_examine").getIntExtra("applyId", 0));

        ExamineDetailActivity overtime = detail(info(14, 3), 1, 1);
        overtime.findViewById(R.id.ly_reject).performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        // The reject dialog's view is the reason box itself. Typing 60 characters leaves 50, so
        // the box caps the length. The overtime's own address then gets overtimeId,
        // approvalResult=0 and those first 50 characters as resultCause.
        EditText field = (EditText) shadowOf(reason).getView();
        StringBuilder longReason = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            longReason.append('理');
        }
        field.setText(longReason);
        assertEquals(50, field.getText().length());
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looper.runUntil(overtime::isFinishing, 10000);
        sent = request("/oa/auditOvertime.do");
        assertTrue(sent, sent.contains("overtimeId=14") && sent.contains("approvalResult=0")
                && sent.contains("resultCause=" + longReason.substring(0, 50)));
    }

    @Test
    public void aRefusedAuditShowsTheServersTextAndKeepsTheDetailOpen() throws Exception {
        // the server holds no fill-clock application 13: it was withdrawn
        ExamineDetailActivity fill = detail(info(13, 4), 1, 1);
        // With no application 13 on the server, its refusal text becomes the toast. The request
        // still carried fillClockId=13, but the detail stays open and no agree_examine broadcast
        // goes out.
        fill.findViewById(R.id.ly_agree).performClick();
        Looper.runUntil(() -> "该申请已被撤销".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(request("/oa/auditFillClock.do").contains("fillClockId=13"));
        assertFalse(fill.isFinishing());
        assertNull(lastBroadcast("agree_examine"));
    }
}
