/*
 * Drives the punch result screen and the punch-complete screen under Robolectric, building each
 * one straight from an Intent that carries the extras the screen reads. The helpers build a punch
 * entity and a team-rule entity, take the activity through its full setup and read labels back.
 * The tests check the heading chosen for each status, which screen each exit starts, and what
 * result or extras that exit hands on. Every check reads views, the shadow's started intents or
 * the activity's result; no server is involved.
 */
package com.belviro.android.oa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.oa.entity.PunchInfoEntity;
import com.belviro.android.oa.entity.PunchStartInfoEntity;
import com.belviro.android.oa.entity.PunchStartResEntity;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The end of punching (the punch result the punch screen opens; the punch screen itself needs an AMap
 * location fix, which Robolectric does not give) and updating the clock-off punch.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchResultActivityTest {

    /**
     * Builds the start info both screens read under "startInfoEntity". The team rule's id 5 is a
     * marker the second test looks for after the hand-off. As the third test shows, overtime
     * decides whether the overtime block of the complete page is visible.
     */
    private static PunchStartResEntity rule(boolean overtime) {
        PunchStartInfoEntity teamRule = new PunchStartInfoEntity();
        teamRule.setId(5);
        PunchStartResEntity start = new PunchStartResEntity();
        start.setTeamRule(teamRule);
        start.setHaveOverTime(overtime);
        return start;
    }

    /**
     * Opens the result screen for one punch. Status picks the heading (per the assertions, 0 is
     * out of range, 1 is late and 2 is early) and clockType 2 marks a clock-off punch. The start
     * info never has overtime.
     */
    private static PunchResultActivity result(int status, int clockType, String location) {
        // Only hour and minute are set, so the punch is today at 09:25 local time with the current
        // seconds, and the screen shows it as "09:25".
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 25);
        PunchInfoEntity punch = new PunchInfoEntity();
        punch.setStatus(status);
        punch.setClockType(clockType);
        punch.setClockLocation(location);
        punch.setClockTime(at.getTimeInMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchResultActivity.class)
                .putExtra("entity", punch).putExtra("startInfoEntity", rule(false));
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and filled before the tests read them.
        return Robolectric.buildActivity(PunchResultActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aLatePunchOffersAFillInAndGoesBackWithSuccess() {
        PunchResultActivity late = result(1, 1, null);
        assertEquals("迟到打卡", text(late, R.id.tv_punch_result));
        assertEquals("09:25", text(late, R.id.tv_punch_success_time));
        assertEquals(View.VISIBLE, late.findViewById(R.id.tv_card_supply).getVisibility());
        // Tapping the fill-in link should start the fill-in form as a plain start, which is read
        // back from the shadow's queue of started intents.
        tap(late, "补卡");
        assertEquals(RemedyCardActivity.class.getName(), shadowOf(late).getNextStartedActivity().getComponent().getClassName());

        // the title bar's back arrow
        Touch.tap(late.findViewById(R.id.ll_title_left));
        assertTrue(late.isFinishing());
        // Result code 1 with upSuccess true is what the result screen hands back when it closes
        // through its back arrow.
        assertEquals(1, shadowOf(late).getResultCode());
        assertTrue(shadowOf(late).getResultIntent().getBooleanExtra("upSuccess", false));
    }

    @Test
    public void anOutOfRangePunchShowsWhereAndAClockOffPunchLeadsToTheCompletePage() {
        PunchResultActivity outside = result(0, 1, "湖滨路8号");
        assertEquals("范围外打卡", text(outside, R.id.tv_punch_result));
        assertEquals("湖滨路8号", text(outside, R.id.tv_punch_success_location));
        assertEquals("打卡地点：", text(outside, R.id.tv_hint_location));
        // Status 0 hides the fill-in link that status 1 shows.
        assertEquals(View.GONE, outside.findViewById(R.id.tv_card_supply).getVisibility());

        PunchResultActivity early = result(2, 2, null);
        assertEquals("早退打卡", text(early, R.id.tv_punch_result));
        // On a clock-off punch, the system back does more than finish: it opens the complete page.
        early.onBackPressed();
        Intent next = shadowOf(early).getNextStartedActivity();
        assertEquals(PunchCompleteActivity.class.getName(), next.getComponent().getClassName());
        // Id 5 comes from rule(), which shows that the start info the result screen received is
        // passed on.
        assertEquals(5, ((PunchStartResEntity) next.getSerializableExtra("startInfoEntity")).getTeamRule().getId());
    }

    @Test
    public void theCompletePageOffersToPunchAgainWithTheTimeRefreshed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchCompleteActivity.class).putExtra("startInfoEntity", rule(true));
        PunchCompleteActivity complete = Robolectric.buildActivity(PunchCompleteActivity.class, intent).setup().get();
        // rule(true) is what makes this block visible.
        assertEquals(View.VISIBLE, complete.findViewById(R.id.ll_over_hide).getVisibility());
        tap(complete, "更新打卡");
        Intent next = shadowOf(complete).getNextStartedActivity();
        assertEquals(PunchActivity.class.getName(), next.getComponent().getClassName());
        // The punch screen is started with refreshTime set, and the complete page finishes once it
        // has started it.
        assertTrue(next.getBooleanExtra("refreshTime", false));
        assertTrue(complete.isFinishing());
    }

    /** Touches what reads this word on the screen. */
    private static void tap(Activity screen, String word) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the word, ignoring case, across
        // the whole window in tree order.
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // The first match is tapped. If nothing matches, get(0) throws IndexOutOfBoundsException
        // and the test fails there.
        Touch.tap(found.get(0));
    }
}
