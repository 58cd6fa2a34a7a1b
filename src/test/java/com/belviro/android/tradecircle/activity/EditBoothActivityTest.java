package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.entity.BeanUser;
import com.belviro.android.tradecircle.entity.ExhibitionBoothVo;
import com.belviro.android.tradecircle.entity.ExhibitionVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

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
 * Managing an exhibition's booths (EditBoothActivity): a dragged order is saved
 * as booth id / slot number pairs (exhibition/boothSort.do), a booth is deleted
 * (exhibition/deleteBooth.do); both tell the exhibition page ("editBoothsuccess").
 */
@RunWith(RobolectricTestRunner.class)
public class EditBoothActivityTest {

    /**
     * A fresh activity per test, built in setUp from that test's own exhibition.
     */
    private EditBoothActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.loggedIn(true);
        ExhibitionVo exhibition = new ExhibitionVo();
        exhibition.setId(3);
        List<ExhibitionBoothVo> booths = new ArrayList<>();
        // Booths get ids 11, 12 and 13 and slot numbers 1 to 3, so booth id minus 10 equals its
        // original slot.
        for (int i = 1; i <= 3; i++) {
            ExhibitionBoothVo booth = new ExhibitionBoothVo();
            booth.setId(10 + i);
            booth.setNumber(i);
            booth.setTitle("展位" + i);
            BeanUser seller = new BeanUser();
            seller.setNickname("展商" + i);
            booth.setUser(seller);
            booths.add(booth);
        }
        exhibition.setBoothVos(booths);
        // The whole exhibition travels in the intent under "exhibitionVo".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditBoothActivity.class).putExtra("exhibitionVo", exhibition);
        activity = Robolectric.buildActivity(EditBoothActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    /**
     * Goes through every broadcast the application has sent during the test and returns true on
     * the first one with that action, false when there is none.
     */
    private static boolean told() {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("editBoothsuccess".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aDraggedOrderIsSavedAsSlotNumbers() throws Exception {
        // the list reports a drag of the first row to the last place
        activity.onChange(0, 2);
        // The right-hand top icon saves the order. Worked example: after moving row 0 to 2 the
        // order is 12, 13, 11, and numbers are reassigned by position, 1, 2, 3, as the request
        // check below expects.
        activity.findViewById(R.id.top_iv_right3).performClick();

        Looper.runUntil(activity::isFinishing, 10000);
        String sent = last("/phone/exhibition/boothSort.do");
        assertTrue(sent, sent.contains("exId=3")
                && sent.contains("booths=[{\"id\":12,\"number\":1},{\"id\":13,\"number\":2},{\"id\":11,\"number\":3}]"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(told());
    }

    @Test
    public void aDeletedBoothLeavesTheList() throws Exception {
        ListView list = activity.findViewById(R.id.listview);
        // Waits until the list holds a child past the headers and the first booth, so the second
        // booth's row exists.
        Looper.runUntil(() -> list.getChildCount() > list.getHeaderViewsCount() + 1, 10000);
        // The header count plus one is the second booth, id 12, which is why the delete request
        // must carry boothId=12.
        View row = list.getChildAt(list.getHeaderViewsCount() + 1);
        // the delete icon stands at the left of the booth's name, on its line
        assertTrue(at(row.findViewById(R.id.delete))[0] < at(row.findViewById(R.id.exhabation_name))[0]);
        Touch.tap(row.findViewById(R.id.delete));

        // The adapter drops from three booths to two once the delete is answered.
        Looper.runUntil(() -> rows(list).getCount() == 2, 10000);
        assertTrue(last("/phone/exhibition/deleteBooth.do").contains("boothId=12"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(told());
    }
}
