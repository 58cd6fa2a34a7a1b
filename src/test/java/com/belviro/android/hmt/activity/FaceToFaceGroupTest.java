package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.domain.Call;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.FaceToFaceVo;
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
import org.robolectric.android.controller.ActivityController;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.List;

/**
 * Face-to-face group: demo02 (a second session) and demo01 (the app, on
 * FaceToFaceActivity's keypad) agree on a 4-digit code; both are shown as participants, the app
 * creates the group and enters its chat, demo02 joins it; leaving withdraws from the room; an
 * easy code (1234) is refused on the keypad.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceGroupTest {

    /**
     * Second session, as demo02, acting as the other person at the meeting.
     */
    private ImPeer peer;
    /**
     * Set by type; stays null when a test never opens the screen.
     */
    private ActivityController<FaceToFaceActivity> screen;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        peer = ImApp.peer("demo02", "demo123");
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        peer.close();
        ImApp.logOut();
        // The field is static, so it is cleared to keep a destroyed activity from reaching the
        // next test.
        FaceToFaceActivity.faceToFaceActivity = null;
        // The like pattern removes only groups whose name starts with the prefix, so demo01's
        // other groups remain.
        Dbutils.getInstance().getDM().delete(CustomGroupEntivity.class, WhereBuilder.b("userName", "=", "demo01")
                .and("groupName", "like", "面对面群%"));
        StandInServers.stop(); // the face-to-face rooms go with it
    }

    /** Opens the screen and types the code on its keypad. */
    private FaceToFaceActivity type(String code) throws Exception {
        screen = Robolectric.buildActivity(FaceToFaceActivity.class).setup();
        FaceToFaceActivity face = screen.get();
        // The array index equals the digit, so digit - '0' maps '5' to index 5, which is
        // R.id.tv_number_5.
        int[] keys = {R.id.tv_number_0, R.id.tv_number_1, R.id.tv_number_2, R.id.tv_number_3, R.id.tv_number_4,
                R.id.tv_number_5, R.id.tv_number_6, R.id.tv_number_7, R.id.tv_number_8, R.id.tv_number_9};
        for (char digit : code.toCharArray()) {
            Thread.sleep(150); // the keypad ignores taps closer than 100 ms
            Touch.tap(face.findViewById(keys[digit - '0']));
        }
        // Advances the main looper 150 ms so the last tap is handled before the caller inspects
        // the screen.
        Looper.advance(150);
        return face;
    }

    /** demo02 is already waiting with the code; the app types it and sees both of them. */
    private FaceToFaceActivity meet(String code) throws Exception {
        // The peer prepares first so the room exists when the app types the code; awaiting
        // faceToFacePrepare confirms the server answered before the keypad is used.
        FaceToFaceVo vo = new FaceToFaceVo();
        vo.setPassword(code);
        peer.send("customGroupAction", "faceToFacePrepare", new Class[]{FaceToFaceVo.class}, vo);
        peer.await("CustomGroupProcessor", "faceToFacePrepare");

        FaceToFaceActivity face = type(code);
        GridView grid = face.findViewById(R.id.facetoface_gridview);
        // Two participants are expected, with the waiting peer listed before the app.
        Looper.runUntil(() -> grid.getAdapter().getCount() == 2, 10000);
        assertEquals("demo02", ((UserInfo) grid.getAdapter().getItem(0)).getUserid());
        assertEquals("demo01", ((UserInfo) grid.getAdapter().getItem(1)).getUserid());
        // the peer learns of the app's arrival
        assertEquals("demo01", ((UserInfo) peer.await("CustomGroupProcessor", "faceToFaceHasPrepear").getParams()[0]).getUserid());
        return face;
    }

    @Test
    public void theAppCreatesTheGroupEntersItsChatAndThePeerJoins() throws Exception {
        // Unlike 1234, this code is not refused, so the meeting goes ahead.
        FaceToFaceActivity face = meet("2580");
        TextView button = face.findViewById(R.id.grid_button);
        assertEquals("创建群组", button.getText().toString());
        // Same spacing as in type, since the last digit tap was just made.
        Thread.sleep(150);
        Touch.tap(button);

        // The screen finishes once the group exists, having started the group chat with the
        // groupId and groupName extras.
        Looper.runUntil(face::isFinishing, 10000);
        Intent chat = shadowOf(face).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        int groupId = chat.getIntExtra("groupId", 0);
        // The local group row is written asynchronously, so it is polled by user and groupId.
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("userName", "=", "demo01").and("groupId", "=", groupId).findFirst() != null, 10000);

        // The peer is told of the creation, then joins with the same code; the joined group's id
        // must equal the one the app's chat received.
        peer.await("CustomGroupProcessor", "faceToFaceHasCreate");
        peer.send("customGroupAction", "faceToFaceJoin", new Class[]{String.class}, "2580");
        Call joined = peer.await("CustomGroupProcessor", "faceToFaceJoin");
        assertEquals(Integer.valueOf(groupId), ((CustomGroup) joined.getParams()[0]).getId());
        List<String> demo02Groups = StandInServers.im().getActions().groupNames("demo02");
        assertTrue(demo02Groups.toString(), demo02Groups.contains(chat.getStringExtra("groupName")));
    }

    @Test
    public void anEasyCodeIsRefusedAndTheKeypadStays() throws Exception {
        // 1234 should show the easy-code hint, keep the keypad visible and leave the first digit
        // box empty.
        FaceToFaceActivity face = type("1234");
        assertEquals("the keypad's keys stand in rows", face.findViewById(R.id.tv_number_1).getTop(), face.findViewById(R.id.tv_number_2).getTop());
        assertEquals(View.VISIBLE, face.findViewById(R.id.tv_numbersoeasy).getVisibility());
        assertEquals(View.VISIBLE, face.findViewById(R.id.rl_keyboard).getVisibility());
        assertEquals("", ((TextView) face.findViewById(R.id.tv_number1)).getText().toString());
    }

    @Test
    public void leavingWithdrawsTheAppFromTheRoom() throws Exception {
        // After meeting on 3691, back is tapped. The peer must receive otherCancelFaceToFace with
        // the app's user id and the code, and the screen must finish.
        FaceToFaceActivity face = meet("3691");
        Thread.sleep(150);
        Touch.tap(face.findViewById(R.id.facetoface_back));
        Call left = peer.await("CustomGroupProcessor", "otherCancelFaceToFace");
        assertEquals("demo01", left.getParams()[0]);
        assertEquals("3691", left.getParams()[1]);
        assertTrue(face.isFinishing());
    }
}
