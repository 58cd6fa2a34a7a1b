package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/**
 * A circle's messages (VerifyMessageActity, message/getCircle.do); an invitation
 * is accepted (acceptInvit.do), an application refused (rejectApply.do); handled ones only show
 * their outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyMessageActityTest {

    /**
     * Rows 0 and 1 have status "0" and so still offer both buttons; row 2's status "2" is the
     * handled case, and the tests expect it to read 已同意. The field names are spelled as the server
     * sends them.
     */
    private static final String MESSAGES = "{\"id\":\"1\",\"circleid\":\"7\",\"subtype\":\"circle_invit_join\",\"prcessor\":\"wang\","
            + "\"prcessornickname\":\"老王\",\"title\":\"茶友圈\",\"status\":\"0\"},"
            + "{\"id\":\"2\",\"circleid\":\"7\",\"subtype\":\"circle_apply_join\",\"prcessor\":\"zhao\","
            + "\"prcessornickname\":\"老赵\",\"title\":\"茶友圈\",\"contend\":\"我也爱喝茶\",\"status\":\"0\"},"
            + "{\"id\":\"3\",\"circleid\":\"7\",\"subtype\":\"circle_apply_join\",\"prcessor\":\"li\","
            + "\"prcessornickname\":\"老李\",\"title\":\"茶友圈\",\"status\":\"2\"}";

    private VerifyMessageActity activity;
    private ListView lv;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        list("/phone/message/getCircle.do", MESSAGES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyMessageActity.class).putExtra("circleId", 7);
        activity = Robolectric.buildActivity(VerifyMessageActity.class, intent).setup().get();
        lv = activity.findViewById(R.id.lv_circles);
        // All three rows must be loaded before any test builds a row view, or getView would index
        // past the list.
        Looper.runUntil(() -> count(lv) == 3, 10000);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private View row(int position) {
        // A null convert view makes the adapter inflate a new row each call, so a view fetched
        // after a click reflects the row's current data.
        return rows(lv).getView(position, null, lv);
    }

    @Test
    public void anInvitationIsAcceptedAndAnApplicationRefused() throws Exception {
        String load = last("/phone/message/getCircle.do");
        // The first load asks for page 1 with 15 per page for circle 7.
        assertTrue(load, load.contains("circleId=7") && load.contains("currentPage=1") && load.contains("pageSize=15"));
        // The invitation row joins the inviter's nickname and 邀请你加入 with a full-width space.
        assertEquals("老王　邀请你加入", ((TextView) row(0).findViewById(R.id.tv3)).getText().toString());

        row(0).findViewById(R.id.bt_agree).performClick();
        // The "success" toast marks the end of the accept call, so the request log can be read
        // safely afterwards.
        Looper.runUntil(() -> "success".equals(ShadowToast.getTextOfLatestToast()), 10000);
        String accepted = last("/phone/circleMember/acceptInvit.do");
        // The invitation's prcessor value is sent as processor, alongside the circle.
        assertTrue(accepted, accepted.contains("circleId=7") && accepted.contains("processor=wang"));
        // the reply of an action is not taken for a page of messages
        assertEquals(3, count(lv));

        row(1).findViewById(R.id.bt_refuse).performClick();
        // Refusing shows no toast that is waited on here, so the wait polls the request log until
        // the call arrives.
        Looper.runUntil(() -> !requests("/phone/circleMember/rejectApply.do").isEmpty(), 10000);
        String refused = last("/phone/circleMember/rejectApply.do");
        // For an application the applicant's name goes out as applyName, here zhao from row 1.
        assertTrue(refused, refused.contains("circleId=7") && refused.contains("applyName=zhao"));
    }

    @Test
    public void aHandledApplicationOnlyShowsItsOutcome() throws Exception {
        View handled = row(2);
        // Only the refuse button remains on a handled row, and it shows the outcome instead of an
        // action.
        assertEquals(View.GONE, handled.findViewById(R.id.bt_agree).getVisibility());
        Button outcome = handled.findViewById(R.id.bt_refuse);
        assertEquals("已同意", outcome.getText().toString());
        outcome.performClick();
        // Advancing the looper 500 ms gives any request the click might queue time to be sent
        // before the log is checked.
        Looper.advance(500);
        assertTrue(requests("/phone/circleMember/rejectApply.do").isEmpty());
    }

    @Test
    public void theNextPageIsAskedForByPageNumber() throws Exception {
        // onLoadMore is called directly, not through a scroll, so only the paging logic is
        // exercised.
        activity.onLoadMore();
        // The wait stops on the second getCircle.do request, the one made for the next page.
        Looper.runUntil(() -> requests("/phone/message/getCircle.do").size() == 2, 10000);
        assertTrue(last("/phone/message/getCircle.do").contains("currentPage=2"));
    }
}
