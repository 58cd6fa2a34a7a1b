/*
 * Fills in and sends the punch fill-in form against StandInServers while signed in as a demo user.
 * The full test works through each control in screen order: the shift popup, the day-hour-minute
 * picker, the photo chooser, the reason and the approver. It then waits for the form to close,
 * checks both the saveFillClock request and the upload record, and confirms the application
 * appears in the user's own list. The second test checks that the form stops at the first missing
 * field before any request goes out.
 */
package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.oa.view.CusPickerView;
import com.belviro.android.oa.view.OaSelectItem;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Applying for a punch fill-in: shift, one of the last seven days with hour and minute, an attached
 * photo, reason and approver.
 */
@RunWith(RobolectricTestRunner.class)
public class RemedyCardActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        CompanyStructActivityTest.oaUser();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    private static View popup() {
        // Reads the latest popup the application showed, so a call made after a tap that opens a
        // new popup returns the new one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String value(Activity activity, int id) {
        return ((OaSelectItem) activity.findViewById(id)).getValue();
    }

    @Test
    public void aFillInForYesterdaysClockOffIsSentWithItsPhotoAndApprover() throws Exception {
        RemedyCardActivity activity = Robolectric.buildActivity(RemedyCardActivity.class).setup().get();
        // 打卡补卡 is the title, in the back's row
        assertTrue(activity.findViewById(R.id.tv_top).getTop() < activity.findViewById(R.id.rl_back).getBottom());
        ((OaSelectItem) activity.findViewById(R.id.osi_buka_shift)).findViewById(R.id.ly_select_value).performClick();
        // Choosing the clock-off row sets the shift, which the request below carries as
        // fillClockType=2.
        Touch.tap(popup().findViewById(R.id.tv_afterwork));
        assertEquals("下班卡", value(activity, R.id.osi_buka_shift));

        ((OaSelectItem) activity.findViewById(R.id.osi_buka_time)).findViewById(R.id.ly_select_value).performClick();
        // This popup holds three wheels. The day wheel is set by index, and the expected value
        // below shows that index 1 is the day before today.
        View time = popup();
        ((CusPickerView) time.findViewById(R.id.cpv_week)).setValue(1);
        ((CusPickerView) time.findViewById(R.id.cpv_hour)).setSelected("18");
        ((CusPickerView) time.findViewById(R.id.cpv_minute)).setSelected("30");
        Touch.tap(time.findViewById(R.id.tv_ok));
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls over month and year, so on the 1st of a month yesterday is the last
        // day of the previous month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The expected value is the picked day as yyyy-MM-dd plus the picked hour and minute, the
        // same string the form shows and sends.
        String expected = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()) + " 18:30";
        assertEquals(expected, value(activity, R.id.osi_buka_time));

        // The photo is picked from the album; cropped, it comes back from the crop screen and is uploaded at once.
        RecyclerView files = activity.findViewById(R.id.rc_files);
        // The first item of the file list is the tile that opens the photo chooser.
        files.getChildAt(0).findViewById(R.id.iv_file).performClick();
        assertEquals("拍照", ((TextView) popup().findViewById(R.id.tv_take_photo)).getText().toString());
        assertEquals("取消", ((TextView) popup().findViewById(R.id.tv_cancel)).getText().toString());
        TextView album = popup().findViewById(R.id.tv_select_album);
        assertEquals("从相册选择", album.getText().toString());
        album.performClick();
        // The album choice starts a pick intent for a result. The test never answers it and hands
        // over the cropped file directly instead.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        File photo = File.createTempFile("fill", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // Request code 4 with a crop_image path is the answer from the crop screen, and the
        // activity turns it into an upload.
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("crop_image", photo.getPath()));
        // Two items means the photo has joined the list beside the add tile. The poll gives the
        // upload's callback up to ten seconds to run on the main looper.
        Looper.runUntil(() -> files.getAdapter().getItemCount() == 2, 10000);
        assertTrue(request("/oa/upload/imgUpload.do").contains("inputId=imgFile"));

        ((EditText) activity.findViewById(R.id.ed_leave_reason)).setText("忘记打卡");
        int approver = LeaveActivityTest.chooseApprover(activity, "研发部", "演示用户二").getId();
        activity.findViewById(R.id.bt_commit).performClick();

        // The form closes only after the save succeeds, so waiting for isFinishing waits for the
        // send.
        Looper.runUntil(activity::isFinishing, 10000);
        String sent = request("/oa/saveFillClock.do");
        // Takes the URL from the upload record, which shows that the form sends the URL the server
        // returned and not a local path.
        String photoUrl = StandInServers.http().getRecords("/oa/upload").get(0).get("url");
        // Approvers and images are JSON objects keyed by position from "1". The assertion message
        // is the whole request, so a failure shows what was sent.
        assertTrue(sent, sent.contains("cause=忘记打卡") && sent.contains("fillClockType=2")
                && sent.contains("fillClockDate=" + expected) && sent.contains("approvers={\"1\":" + approver + "}")
                && sent.contains("imgs={\"1\":\"" + photoUrl + "\"}"));

        // Filed where my applications read it, with its time.
        ExamineActivitiesTest.showsOnly(ExamineActivitiesTest.newestOfMyApplications(1), "演示用户一的打卡补卡申请", "补卡班次", "下班卡",
                "补卡时间", expected, "补卡事由", "忘记打卡", "附件");
    }

    @Test
    public void aFillInNeedsReasonShiftTimeAndApprover() throws Exception {
        RemedyCardActivity activity = Robolectric.buildActivity(RemedyCardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_leave_reason)).setText("忘记打卡");
        // With only the reason filled, the shift is the first check to fail, so its toast is the
        // one shown.
        activity.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择补卡班次", ShadowToast.getTextOfLatestToast());
        // Gives anything posted to the looper time to run before the test checks that no request
        // went out.
        Looper.advance(300);
        assertNull(request("/oa/saveFillClock.do"));
        assertFalse(activity.isFinishing());
    }
}
