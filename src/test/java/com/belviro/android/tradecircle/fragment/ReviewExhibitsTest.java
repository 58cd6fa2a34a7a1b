package com.belviro.android.tradecircle.fragment;

import static com.belviro.android.tradecircle.Screens.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.tradecircle.activity.EditExhibitsActivity;
import com.belviro.android.tradecircle.activity.ReviewExhibitionActivity;
import com.belviro.android.tradecircle.activity.ReviewExhibitsActivity;
import com.belviro.android.tradecircle.entity.ExhibiteEntity;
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
 * The exhibition owner reviews exhibits. ReviewExhibitionActivity shows the
 * pending / agreed / rejected tabs (ReViewExhibitionFragment, getAllAuditExhibit.do) of the
 * exhibits that sellers added (EditExhibitsActivity, addExhibit.do); a row's buttons or
 * ReviewExhibitsActivity send auditExhibit.do, which moves the exhibit to its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewExhibitsTest {

    private static final String LIST = "/exhibition/phone/exhibit/getAllAuditExhibit.do";
    private static final String AUDIT = "/exhibition/phone/exhibit/auditExhibit.do";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static void seed(String json) throws Exception {
        File seed = File.createTempFile("tradecircle", ".json");
        Files.write(seed.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    /** A seller adds 龙井茶 and 青瓷 to exhibition 5 (the newest is listed first); both await review. */
    private static void addExhibits() throws Exception {
        // 青瓷 is added first and 龙井茶 second, so with the newest listed first 龙井茶 is row 0 and 青瓷
        // row 1.
        for (String name : new String[] {"青瓷", "龙井茶"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditExhibitsActivity.class).putExtra("exId", "5");
            EditExhibitsActivity editor = Robolectric.buildActivity(EditExhibitsActivity.class, intent).setup().get();
            // Tapping the picture starts a picker activity, whose intent is answered below with a
            // file URI as RESULT_OK.
            editor.findViewById(R.id.exhibit_pic).performClick();
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exhibit.png");
            // A few bytes are enough for the file the upload sends.
            Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            ((EditText) editor.findViewById(R.id.ed_exhibit_name)).setText(name);
            // saved once the upload has answered the picture's address
            Looper.runUntil(() -> {
                // Toasts are cleared on each poll, so only the toast from this save click is
                // checked.
                ShadowToast.reset();
                editor.findViewById(R.id.bt_save).performClick();
                return !ShadowToast.showedToast("请上传展品图片");
            }, 10000);
            // The editor finishing shows the exhibit was saved before the next one is added.
            Looper.runUntil(editor::isFinishing, 10000);
        }
    }

    private static int id(ListView list, int row) {
        // The exhibit id is read from the row's entity so the audit request can be matched to it.
        return ((ExhibiteEntity) rows(list).getItem(row)).getId();
    }

    private static List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String line : StandInServers.http().getRequestLog()) {
            // The trailing space after the path stops a longer path that starts with the same text
            // from matching.
            if (line.startsWith("POST " + path + " ")) {
                found.add(line);
            }
        }
        return found;
    }

    private static ReviewExhibitionActivity open() {
        // exId goes to the review screen as an int, while the editor receives it as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewExhibitionActivity.class).putExtra("exId", 5);
        return Robolectric.buildActivity(ReviewExhibitionActivity.class, intent).setup().get();
    }

    /** The list of the tab at a pager position, once it holds rows. */
    private static ListView tabList(ReviewExhibitionActivity activity, int position) throws Exception {
        ViewPager pager = activity.findViewById(R.id.vp_view);
        // instantiateItem hands back the tab's fragment even for a position the pager has not
        // shown yet.
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // The wait ends once the list has an adapter, even with zero rows, so empty tabs can be
        // checked as well.
        Looper.runUntil(() -> tab.getView() != null
                && ((ListView) tab.getView().findViewById(R.id.review_exhibition_listview)).getAdapter() != null, 10000);
        return tab.getView().findViewById(R.id.review_exhibition_listview);
    }

    private static ListAdapter rows(ListView list) {
        // The list's adapter wraps the rows with its header, so counts and items are read from the
        // wrapped adapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void approvingAPendingExhibitSendsAgreeAndTakesItOffThePendingTab() throws Exception {
        addExhibits();
        ReviewExhibitionActivity activity = open();
        ListView list = tabList(activity, 0);
        assertEquals(2, rows(list).getCount());
        String load = requests(LIST).get(0);
        // The first list request is for the pending tab, status=0 of exhibition 5.
        assertTrue(load, load.contains("exId=5") && load.contains("status=0"));
        View row = rows(list).getView(1, null, list);
        assertEquals("拒绝", ((TextView) row.findViewById(R.id.deny)).getText().toString());
        assertEquals("同意", ((TextView) row.findViewById(R.id.agree)).getText().toString());

        // The id is read before the click, since the agreed row leaves the pending list.
        int second = id(list, 1);
        row.findViewById(R.id.agree).performClick();
        // The pending list shrinks from 2 to 1 once the agreement is applied.
        Looper.runUntil(() -> rows(list).getCount() == 1, 10000);
        String sent = requests(AUDIT).get(0);
        assertTrue(sent, sent.contains("id=" + second) && sent.contains("auditType=AUDIT_AGREE"));
        // Agreeing to row 1, 青瓷, leaves 龙井茶 as the only pending row.
        assertEquals("龙井茶", ((ExhibiteEntity) rows(list).getItem(0)).getName());
    }

    @Test
    public void anAgreedExhibitCanStillBeRejected() throws Exception {
        addExhibits();
        ReviewExhibitionActivity activity = open();
        ListView pending = tabList(activity, 0);
        int first = id(pending, 0);
        rows(pending).getView(0, null, pending).findViewById(R.id.agree).performClick();
        Looper.runUntil(() -> rows(pending).getCount() == 1, 10000);
        ((ViewPager) activity.findViewById(R.id.vp_view)).setCurrentItem(1);
        ListView list = tabList(activity, 1);
        assertEquals(1, rows(list).getCount());
        // In the agreed tab the agree button reads 拒绝, and a click rejects the exhibit.
        TextView agree = rows(list).getView(0, null, list).findViewById(R.id.agree);
        assertEquals("拒绝", agree.getText().toString());
        agree.performClick();

        Looper.runUntil(() -> rows(list).getCount() == 0, 10000);
        // Index 1 is the second audit call; the first was the agreement above.
        String sent = requests(AUDIT).get(1);
        assertTrue(sent, sent.contains("id=" + first) && sent.contains("auditType=AUDIT_REJECT"));
    }

    @Test
    public void aRowOpensItsDetailWhereItCanBeRejectedOrAgreed() throws Exception {
        addExhibits();
        ReviewExhibitionActivity activity = open();
        ListView list = tabList(activity, 0);
        int first = id(list, 0);
        // a pending row's 拒绝 and 同意 stand side by side
        Looper.advance(100);
        // The first drawn data row sits after the header views.
        View drawn = list.getChildAt(list.getHeaderViewsCount());
        // Equal vertical positions show 拒绝 and 同意 on one line.
        assertEquals(at(drawn.findViewById(R.id.deny))[1], at(drawn.findViewById(R.id.agree))[1]);
        // row 0 sits below the list's pull-to-refresh header
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewExhibitsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("龙井茶", ((ExhibiteEntity) next.getSerializableExtra("exhibiteEntity")).getName());

        // The detail is built from the exact intent the list started.
        ReviewExhibitsActivity detail = Robolectric.buildActivity(ReviewExhibitsActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.refuse).getVisibility());
        assertEquals(at(detail.findViewById(R.id.refuse))[1], at(detail.findViewById(R.id.agree))[1]);
        detail.findViewById(R.id.refuse).performClick();
        Looper.runUntil(detail::isFinishing, 10000);
        // The detail returns RESULT_OK after sending its audit.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        String sent = requests(AUDIT).get(0);
        assertTrue(sent, sent.contains("id=" + first) && sent.contains("auditType=AUDIT_REJECT"));

        // the other one's detail agrees to it by its 同意
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        ReviewExhibitsActivity other = Robolectric.buildActivity(ReviewExhibitsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Touch.tap(other.findViewById(R.id.agree));
        Looper.runUntil(other::isFinishing, 10000);
        String agreed = requests(AUDIT).get(1);
        // The second audit targets row 1, whose id is read from the list when the check runs.
        assertTrue(agreed, agreed.contains("id=" + id(list, 1)) && agreed.contains("auditType=AUDIT_AGREE"));
    }

    @Test
    public void anAuditInAnEndedExhibitionIsRefusedWithTheServersTextAndKeepsTheRow() throws Exception {
        // Exhibition 5 is seeded as ended, so the audit is expected to fail.
        seed("{\"lists\":{\"/exhibition/phone/exhibition/getExhibition.do\":\"ended\"},"
                + "\"data\":{\"ended\":[{\"id\":5,\"name\":\"茶博会\",\"status\":2}]}}");
        addExhibits();
        ReviewExhibitionActivity activity = open();
        ListView list = tabList(activity, 0);
        rows(list).getView(0, null, list).findViewById(R.id.deny).performClick();

        // The toast shows the server's own message, 展会已结束.
        Looper.runUntil(() -> "展会已结束".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Both rows remain, since a refused audit moves nothing.
        assertEquals(2, rows(list).getCount());
    }

    @Test
    public void anEmptyTabSaysSo() throws Exception {
        // No exhibits are added, so the pending tab has none.
        ReviewExhibitionActivity activity = open();
        ListView list = tabList(activity, 0);
        // The list's parent holds the empty notice that replaces the hidden list.
        View page = (View) list.getParent();
        assertEquals(View.GONE, list.getVisibility());
        View empty = page.findViewById(R.id.ll_no_review);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无待审核展品", ((TextView) empty.findViewById(R.id.no_review_tv)).getText().toString());
    }
}
