/*
 * Drives the portal screen under Robolectric by clicking its tile and more views. Each click is
 * followed by a check of the intent the activity started or of the views' visibility.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belviro.android.tradecircle.activity.SanNongMainActivity1;
import com.example.com.belviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 百通 portal. Tile 1 opens the trade circle, the others open their sites outside
 * the app; "more" reveals the last row.
 */
@RunWith(RobolectricTestRunner.class)
public class TotalCloudActivityTest {

    @Test
    public void tilesOpenTheTradeCircleOrTheirSites() {
        // setup() runs the activity through create, start and resume, so the tiles exist and have
        // their click handlers before they are clicked.
        TotalCloudActivity activity = Robolectric.buildActivity(TotalCloudActivity.class).setup().get();
        activity.findViewById(R.id.rarul_1).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // check after the second tile sees only that tile's intent.
        assertEquals(SanNongMainActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rarul_2).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        // The second tile is expected to start an ACTION_VIEW intent carrying a web address rather
        // than a component inside the app.
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://jc.chci.cn/", site.getDataString());

        activity.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_four).getVisibility());
        // The more button is expected to hide itself once id_four is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.more).getVisibility());
    }
}
