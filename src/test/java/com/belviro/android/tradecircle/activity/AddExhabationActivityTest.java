/*
 * Robolectric tests for a booth's exhibit list (AddExhabationActivity), the exhibit editor
 * (EditExhibitsActivity) and MyExhibitsActivity, each driven against seeded replies from
 * StandInServers. setUp only starts the servers. Tests that need a full booth call fullBooth,
 * which logs in demo02, seeds five exhibits, opens the list and waits for the rows, setting the
 * activity and list fields. The shared helper added() walks the editor through picking a picture,
 * naming the exhibit and saving it. Requests are checked through last() on the server's request
 * log, and tearDown logs out and stops the servers.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static com.belviro.android.tradecircle.TradeServer.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.entity.ExhabateEntity;
import com.belviro.android.tradecircle.entity.myArea.ExhibitionExhibit;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My booth's exhibits (AddExhabationActivity, exhibit/getExhibit.do): a full booth
 * (5 exhibits) hides "add"; one is deleted after confirming (exhibit/deleteExhibit.do) and "add"
 * comes back, where an exhibit with an uploaded picture is added (EditExhibitsActivity,
 * exhibit/uploadImg.do, addExhibit.do); one is made the cover (exhibition/updateExBoothPic.do); an
 * exhibitor's first exhibit opens its booth, which then lists it; my exhibits (MyExhibitsActivity) list the booth
 * it is opened for.
 */
@RunWith(RobolectricTestRunner.class)
public class AddExhabationActivityTest {

    /**
     * These fields are set by fullBooth or by the test itself;
     * myExhibitsListTheBoothTheScreenIsOpenedFor leaves both unset.
     */
    private AddExhabationActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    /** Booth 21 of exhibition 3, seeded full with five agreed exhibits, opened by its exhibitor. */
    private void fullBooth() throws Exception {
        ImApp.logIn("demo02", "demo123");
        StringBuilder exhibits = new StringBuilder();
        // This builds ids 31 to 35, named 茶1 to 茶5, all with status 1. Row index 1 is therefore id
        // 32 and row index 2 is id 33, which the delete and cover checks rely on.
        for (int i = 1; i <= 5; i++) {
            exhibits.append(i > 1 ? "," : "").append("{\"id\":").append(30 + i).append(",\"boothId\":21,\"exId\":3,\"name\":\"茶")
                    .append(i).append("\",\"status\":1}");
        }
        // list() registers the reply under the /exhibition path prefix.
        list("/phone/exhibit/getExhibit.do", exhibits.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddExhabationActivity.class)
                .putExtra("boothId", 21).putExtra("exId", 3).putExtra("dataExhId", 0);
        activity = Robolectric.buildActivity(AddExhabationActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.listview);
        // Polls for up to 10 s until all five seeded rows are in the adapter.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000);
    }

    @After
    public void tearDown() throws Exception {
        // Logging out here also covers tests that fail partway through.
        ImApp.logOut();
        StandInServers.stop();
    }

    /** EditExhibitsActivity as started from the booth: 碧螺春 with its uploaded picture is saved. */
    static EditExhibitsActivity added(Intent add) throws Exception {
        // Checks that the intent names the editor before the editor is built from it.
        assertEquals(EditExhibitsActivity.class.getName(), add.getComponent().getClassName());
        EditExhibitsActivity editor = Robolectric.buildActivity(EditExhibitsActivity.class, add).setup().get();
        // The picture click starts a picker. receiveResult then hands back the file's Uri as if
        // the user had chosen it.
        editor.findViewById(R.id.exhibit_pic).performClick();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exhibit.png");
        // The file holds only a few bytes; the tests check that the answered address ends in .png,
        // not the image content.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        ((EditText) editor.findViewById(R.id.ed_exhibit_name)).setText("碧螺春");
        // saved once the upload has answered the picture's address
        Looper.runUntil(() -> {
            // The toasts are reset before each click, so showedToast sees only this attempt. Save
            // is retried until the missing-picture toast stops, meaning the upload has answered
            // with an address.
            ShadowToast.reset();
            editor.findViewById(R.id.bt_save).performClick();
            return !ShadowToast.showedToast("请上传展品图片");
        }, 10000);
        // After a successful save the editor finishes itself, and that is awaited before
        // returning.
        Looper.runUntil(editor::isFinishing, 10000);
        return editor;
    }

    @Test
    public void aFullBoothLosesAnExhibitAfterConfirmingAndCanAddAgain() throws Exception {
        fullBooth();
        String asked = last("/phone/exhibit/getExhibit.do");
        // The first list request must name booth 21 and send allValid=0.
        assertTrue(asked, asked.contains("boothId=21") && asked.contains("allValid=0"));
        assertEquals("展品5/5", ((TextView) activity.findViewById(R.id.exhabate_count)).getText().toString());
        // At 5 of 5 exhibits, the add row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_add_exhabate).getVisibility());

        // getView(1) builds the row for id 32. Its delete button opens a popup, whose confirm
        // button is found through the application's latest popup window.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_delete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.confirm_delete).performClick();
        // The row count drops to 4 once the delete reply is handled, which brings the booth below
        // the limit of 5 and shows add again.
        Looper.runUntil(() -> list.getAdapter().getCount() == 4, 10000);
        assertTrue(last("/phone/exhibit/deleteExhibit.do").contains("id=32"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_add_exhabate).getVisibility());

        activity.findViewById(R.id.rl_add_exhabate).performClick();
        added(shadowOf(activity).getNextStartedActivity());
        String added = last("/phone/exhibit/addExhibit.do");
        // primaryPic must be a /chatfile/ path to a .png, the address the upload answered.
        assertTrue(added, added.contains("exId=3") && added.contains("boothId=21") && added.contains("name=碧螺春")
                && added.matches(".*primaryPic=/chatfile/\\w+\\.png.*"));
    }

    @Test
    public void anExhibitorsFirstExhibitOpensItsBoothWhichListsIt() throws Exception {
        // exhibition 3 is under way (status 1): an exhibit not yet agreed can only be deleted
        seed("{\"lists\":{\"/exhibition/phone/exhibition/getExhibition.do\":\"on\"},\"data\":{\"on\":[{\"id\":3,\"status\":1}]}}");
        MyApplication.instance.isLogin = false;
        // demo02 has no booth for exhibition 3 yet, and only exId is passed, so the first exhibit
        // is what opens the booth.
        ImApp.logIn("demo02", "demo123");
        // The try/finally logs out even when an assertion fails.
        try {
            // 我要参展 from an exhibition's page: no booth yet
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddExhabationActivity.class).putExtra("exId", 3);
            activity = Robolectric.buildActivity(AddExhabationActivity.class, intent).setup().get();
            activity.findViewById(R.id.rl_add_exhabate).performClick();
            Intent add = shadowOf(activity).getNextStartedActivity();
            EditExhibitsActivity editor = added(add);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            // The editor's result code and intent are fed back to the booth screen as its activity
            // result, after which the new exhibit is awaited in the list.
            shadowOf(activity).receiveResult(add, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

            list = activity.findViewById(R.id.listview);
            Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
            assertEquals("碧螺春", ((ExhabateEntity) list.getAdapter().getItem(0)).getName());
            assertEquals("展品1/5", ((TextView) activity.findViewById(R.id.exhabate_count)).getText().toString());

            // The id is read from the row so that the delete request can be matched to it.
            int id = ((ExhabateEntity) list.getAdapter().getItem(0)).getId();
            View edit = list.getAdapter().getView(0, null, list).findViewById(R.id.ll_edit);
            // For this unagreed exhibit the edit button reads 删除, and clicking it leads to the
            // delete confirmation.
            assertEquals("删除", ((TextView) edit.findViewById(R.id.tv_edit)).getText().toString());
            edit.performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.confirm_delete).performClick();
            Looper.runUntil(() -> list.getAdapter().getCount() == 0, 10000);
            assertTrue(last("/phone/exhibit/deleteExhibit.do").contains("id=" + id));
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void myExhibitsListTheBoothTheScreenIsOpenedFor() throws Exception {
        // Two exhibits are seeded, in booths 21 and 15. The screen is opened with boothId "21" as
        // a String, so only 龙井 should be listed.
        list("/phone/exhibit/getExhibit.do", "{\"id\":41,\"boothId\":21,\"name\":\"龙井\"},{\"id\":42,\"boothId\":15,\"name\":\"普洱\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyExhibitsActivity.class).putExtra("boothId", "21");
        ListView mine = Robolectric.buildActivity(MyExhibitsActivity.class, intent).setup().get().findViewById(R.id.list);
        // count() gives 0 until the list has an adapter, which makes it safe to poll from the
        // start.
        Looper.runUntil(() -> count(mine) == 1, 10000);
        assertEquals("龙井", ((ExhibitionExhibit) rows(mine).getItem(0)).getName());
    }

    @Test
    public void anExhibitIsMadeTheBoothsCover() throws Exception {
        fullBooth();
        // an exhibit's review mark stands on its name's line
        Looper.advance(100);
        View title = list.getChildAt(0).findViewById(R.id.title);
        // The review mark's top lies above the bottom edge of the title, which puts it on the
        // name's line.
        assertTrue(at(list.getChildAt(0).findViewById(R.id.vitify_status))[1] < at(title)[1] + title.getHeight());
        // Row index 2 is id 33, so the cover request should carry exhId=33.
        list.getAdapter().getView(2, null, list).findViewById(R.id.set_cover).performClick();
        Looper.runUntil(() -> !last("/phone/exhibition/updateExBoothPic.do").isEmpty(), 10000);
        String sent = last("/phone/exhibition/updateExBoothPic.do");
        assertTrue(sent, sent.contains("exhId=33") && sent.contains("boothId=21"));
        // The cover label on that row shows once the reply has been handled.
        Looper.runUntil(() -> list.getAdapter().getView(2, null, list).findViewById(R.id.cover).getVisibility() == View.VISIBLE, 10000);
        assertEquals("封面", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.cover)).getText().toString());
    }

    @Test
    public void theNewCoverIsReportedAfterAnotherExhibitIsOpenedForEditing() throws Exception {
        fullBooth();
        list.getAdapter().getView(2, null, list).findViewById(R.id.set_cover).performClick();
        Looper.runUntil(() -> list.getAdapter().getView(2, null, list).findViewById(R.id.cover).getVisibility() == View.VISIBLE, 10000);
        // Editing row 0 starts the editor, which is only checked and never built.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_edit).performClick();
        assertEquals(EditExhibitsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Going back sets a result intent that carries the exhibit now serving as cover, id 33.
        activity.findViewById(R.id.ly_back).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(33, ((ExhabateEntity) result.getSerializableExtra("setCoverExhabateEntity")).getId().intValue());
    }
}
