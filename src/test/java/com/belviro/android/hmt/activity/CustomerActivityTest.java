/*
 * Robolectric tests of the online service list. setUp starts the servers and seeds
 * getOnlineService.do with two accounts, demo02 first and demo01 second. tearDown logs out,
 * deletes every ContactPersonFriend row, stops the servers and clears the user. Each test logs in,
 * opens CustomerActivity, waits for and lays out the list with open(), then taps names with tap()
 * and checks which screen, if any, starts.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.ContactPersonFriend;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The online service accounts (CustomerAdapter) from the server are listed;
 * tapping one opens a private chat with it (under my mark name when it is a friend), but not with
 * myself and not before logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        File seed = File.createTempFile("hmt-customer", ".json");
        // The seed's order sets the adapter positions: 0 is demo02 and 1 is demo01, the user who
        // logs in.
        Files.write(seed.toPath(), ("{\"lists\": {\"/hmt/getOnlineService.do\": \"services\"}, \"data\": {\"services\": ["
                + "{\"userName\": \"demo02\", \"nickName\": \"客服小二\", \"headPic\": \"/head_pic/demo02.png\"},"
                + "{\"userName\": \"demo01\", \"nickName\": \"客服一号\", \"headPic\": \"/head_pic/demo01.png\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        // All friend rows are deleted, not only demo01's, so the friend one test saves cannot
        // change another test's mark name.
        Dbutils.getInstance().getDM().delete(ContactPersonFriend.class);
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    private static void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    private static RecyclerView open(CustomerActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_customer);
        // Two items mean the seeded response has been shown; laying out at 480 by 800 then creates
        // the view holders tap() needs.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        // The tap lands on the name view inside the row, not on the row itself.
        Touch.tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name_customer));
    }

    @Test
    public void tappingAServiceAccountOpensAChatUnderMyMarkNameForAFriend() throws Exception {
        logIn();
        // demo02 is saved as demo01's friend with mark name 老二, so the chat must carry 老二 rather
        // than the service's nick name.
        ContactPersonFriend friend = new ContactPersonFriend("/head_pic/demo02.png", "老二", "demo02");
        friend.setUserName("demo01");
        Dbutils.getInstance().getDM().save(friend);
        CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        org.junit.Assert.assertTrue("在线客服 stands in the back's row",
                activity.findViewById(R.id.tv_title_cloud).getTop() < activity.findViewById(R.id.iv_back_cloud).getBottom());
        tap(open(activity), 0);

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        ContactPersonFriend person = (ContactPersonFriend) chat.getSerializableExtra("contactPerson");
        assertEquals("demo02", person.getFriendName());
        assertEquals("老二", person.getMarkName());
    }

    @Test
    public void myOwnAccountIsRefusedAndWithoutLoginTheLoginScreenOpens() throws Exception {
        logIn();
        CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        RecyclerView list = open(activity);
        tap(list, 1);
        // Position 1 is demo01 itself: no activity starts and a toast refuses the chat instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("自己跟自己无法聊天", ShadowToast.getTextOfLatestToast());

        tap(list, 0);
        // No friend row is saved in this test, so the mark name is the service's nick name 客服小二.
        assertEquals("客服小二", ((ContactPersonFriend) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra("contactPerson")).getMarkName());

        // Clearing the user makes the next tap run as logged out, so the login screen opens
        // instead of a chat.
        MyApplication.instance.clearUser();
        tap(list, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
