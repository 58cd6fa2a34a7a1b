/*
 * Exercises PrivateChatActivity's message actions under Robolectric: demo01 is logged in, demo02
 * (and sometimes demo03) acts as an ImPeer, and StandInServers answers HTTP and IM calls and
 * records requests. Each test opens the chat through open, which keeps its ActivityController in
 * screen so logOut can tear it down before the peers close. Incoming messages are made by send and
 * fromFriend, whose rows are then found in the phone's database by text and in the chat's history
 * list by position and indexOf. The helpers shown and longPress find a message's row on the
 * laid-out list and raise its popup menu; request and loaded search the server's request log.
 * cleanPhone empties the chat tables before and after each test because the restarted servers hand
 * out the same ids again.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.IncreateVersionEntity;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.adapter.CustomExpressAdapter;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.DraftEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.domain.Call;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.xutils.db.sqlite.WhereBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What else the private chat does with messages: an empty text is refused;
 * favourite and animated expressions, a received picture collected as an expression
 * (H/addCustomExpressionByMessage.do) coming back at the next login (H/getCustomExpression.do); the long-press menu copy, delete,
 * revoke and forward; older history, the "N unread" banner of a chat opened
 * from its 云说 row, the banner's jump to the first unread and pulling up the rest (H/getPrivateMsgFromFirstIdNoSelf.do), the
 * draft kept on leaving and the title's jump to a stranger's profile after the server's friend check.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatActionsTest {

    /**
     * demo02's IM client, opened before each test; it sends messages to demo01 and awaits what the
     * app sends.
     */
    private ImPeer friend;
    /**
     * demo03's client, created only by tests that need a second friend; logOut closes it when set.
     */
    private ImPeer other;
    /**
     * The open chat, or null; tests that reopen a chat destroy it first, since open overwrites it.
     */
    private ActivityController<PrivateChatActivity> screen;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // Clears tables after logging in and before the friend peer connects, so the tables are
        // empty before any message from demo02 can be stored.
        cleanPhone();
        friend = ImApp.peer("demo02", "demo123");
    }

    @After
    public void logOut() throws Exception {
        // Pausing, stopping and destroying the chat before closing the peers and logging out lets
        // the screen finish while its connection still exists.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        friend.close();
        if (other != null) {
            other.close();
        }
        ImApp.logOut();
        cleanPhone();
        StandInServers.stop(); // drops the messages, groups and seeded replies this test left
    }

    /**
     * A clean phone for demo01: the restarted stand-in hands out group and message ids again, so rows
     * left from other tests (or left by this one for the next) would be taken for these.
     */
    private static void cleanPhone() throws Exception {
        // Each delete removes every row of its table, for any user, not only demo01's.
        Dbutils.getInstance().getDM().delete(com.belviro.android.hmt.entity.NewestLocalMessageEntity.class);
        Dbutils.getInstance().getDM().delete(PrivateChatEntity.class);
        Dbutils.getInstance().getDM().delete(PrivateChatText.class);
        Dbutils.getInstance().getDM().delete(PrivateChatPic.class);
        Dbutils.getInstance().getDM().delete(RemoveMessageEntity.class);
        Dbutils.getInstance().getDM().delete(DraftEntity.class);
    }

    private PrivateChatActivity open(String friendName, Intent intent) {
        ContactPersonFriend contact = new ContactPersonFriend();
        contact.setFriendName(friendName);
        contact.setMarkName("好友" + friendName);
        // setup() brings the chat to resumed; the friend record carries the name and a mark name
        // "好友" plus that name.
        screen = Robolectric.buildActivity(PrivateChatActivity.class, intent.putExtra("contactPerson", contact)).setup();
        return screen.get();
    }

    private static PrivateChatText text(String uuid) throws Exception {
        // Returns null when no stored text has this uuid as its subId, which tests use both to
        // wait for arrival and to check deletion.
        return Dbutils.getInstance().getDM().selector(PrivateChatText.class).where("subId", "=", uuid).findFirst();
    }

    private ChatMessage send(String content) {
        ChatMessage message = new ChatMessage();
        // A fresh uuid per message lets the tests find exactly this row in the database and the
        // history list.
        message.setUuid(UUID.randomUUID().toString());
        message.setFriendname("demo01");
        message.setContend(content);
        // Sent by demo02 through the server's inMessage action, addressed to demo01.
        friend.send("MessageAction", "inMessage", new Class[]{SuperMessage.class}, message);
        return message;
    }

    private ChatMessage fromFriend(String content) throws Exception {
        ChatMessage message = send(content);
        // Waits for both the stored row and its server message id, which is set only after the
        // server's copy is matched; deletion and history paging depend on that id.
        Looper.runUntil(() -> text(message.getUuid()) != null && text(message.getUuid()).getLocalNetMessageId() != null, 10000);
        return message;
    }

    private static int position(PrivateChatActivity chat, String uuid) throws Exception {
        // Waits until the history list holds the message, then returns its index; the wait fails
        // after the 10000 limit.
        Looper.runUntil(() -> indexOf(chat, uuid) >= 0, 10000);
        return indexOf(chat, uuid);
    }

    private static int indexOf(PrivateChatActivity chat, String uuid) {
        // A linear scan by subId; -1 means the message is not in the list shown.
        for (int i = 0; i < chat.getCurrentHistoryList().size(); i++) {
            if (uuid.equals(chat.getCurrentHistoryList().get(i).getSubId())) {
                return i;
            }
        }
        return -1;
    }

    /** the row's text as the list shows it (the list lays out its rows as frames pass) */
    private static TextView shown(Activity chat, String content) throws Exception {
        ListView list = chat.findViewById(R.id.message_chat_listview);
        ArrayList<View> found = new ArrayList<View>();
        Looper.runUntil(() -> {
            // Each pass lets 20 more units of time run so the list can lay out rows that were not
            // drawn yet.
            Looper.advance(20);
            found.clear();
            list.findViewsWithText(found, content, View.FIND_VIEWS_WITH_TEXT);
            // Views the list holds but does not show are dropped, so a press lands on a row the
            // user could see.
            found.removeIf(v -> !v.isShown());
            return !found.isEmpty();
        }, 5000);
        // Substring matches count, so the first found wins; tests that must tell rows apart use
        // contents made unique with a UUID.
        return (TextView) found.get(0);
    }

    /** a long press on the row's text as shown, which PrivateChatAdapter hands to PopupList; returns the menu shown */
    static View longPress(Activity chat, String content) throws Exception {
        TextView text = shown(chat, content);
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup is checked to be closed before the press, so the menu returned below is
        // the one this press opened.
        assertTrue("a menu shown without a press", shown == null || !shown.isShowing());
        assertTrue(text.performLongClick());
        // The menu is a PopupWindow; its content view holds the entries found by entries.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** the menu's entries with this title */
    static List<View> entries(View menu, String title) {
        ArrayList<View> found = new ArrayList<View>();
        // Matches are by contained text, so a title that is part of another entry's title would
        // find both.
        menu.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static void seed(String json) throws Exception {
        // The seed is written to a temp file because loadSeed takes a file.
        File file = File.createTempFile("hmt-seed", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    private static String request(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            // The spaces around the path keep a longer path that starts with it from matching; the
            // last matching line wins, so the latest request is returned, or null.
            if (line.contains(" " + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    /** the shown text of a row or of the input holds a picture */
    private static boolean isPicture(CharSequence text) {
        // The text counts as a picture when it is Spanned and holds at least one ImageSpan
        // anywhere in it.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length > 0;
    }

    @Test
    public void theEmojiPanelOffersTheFacesWhichTravelAsTokensAndShowAsPictures() throws Exception {
        PrivateChatActivity chat = open("demo02", new Intent());
        chat.findViewById(R.id.image_face).performClick();
        Looper.runUntil(() -> chat.findViewById(R.id.chart_face_gv) != null, 5000);
        GridView faces = chat.findViewById(R.id.chart_face_gv);
        // The panel's grid holds 24 cells, the last being the delete key.
        assertEquals(24, faces.getAdapter().getCount()); // 23 faces and the delete key
        // Clicking cell 5 puts that face into the input as the token "#[ex05]#".
        faces.performItemClick(faces.getAdapter().getView(5, null, faces), 5, 5);
        EditText input = chat.findViewById(R.id.input_sms);
        // The input's plain text is the token, while its spans show it as a picture.
        assertEquals("#[ex05]#", input.getText().toString());
        assertTrue(isPicture(input.getText()));
        chat.findViewById(R.id.send_sms).performClick();

        // The friend receives the token text itself, not a picture.
        assertEquals("#[ex05]#", ((ChatMessage) friend.await("MessageProcessor", "inMessage").getParams()[0]).getContend());
        assertTrue(isPicture(shown(chat, "#[ex05]#").getText()));
        fromFriend("#[ex07]#");
        // with the panel open the list may be too short for both rows: the user scrolls down to the new one
        ListView rows = chat.findViewById(R.id.message_chat_listview);
        // Selecting the last position scrolls the new row into view, which shown needs to find it.
        rows.setSelection(rows.getCount() - 1);
        assertTrue(isPicture(shown(chat, "#[ex07]#").getText()));

        // a typed [文字] is kept in the draft and comes back as its face
        input.setText("[点赞]");
        // Leaving by the back button keeps the unsent input as a draft.
        chat.findViewById(R.id.ly_back).performClick();
        screen.pause().stop().destroy();
        EditText again = open("demo02", new Intent()).findViewById(R.id.input_sms);
        // The typed "[点赞]" comes back as the token "#[ex08]#", shown as its picture.
        assertEquals("#[ex08]#", again.getText().toString());
        assertTrue(isPicture(again.getText()));
    }

    @Test
    public void anEmptyTextIsRefusedAndNothingIsSent() throws Exception {
        PrivateChatActivity chat = open("demo02", new Intent());
        int rows = chat.getCurrentHistoryList().size();
        ((EditText) chat.findViewById(R.id.input_sms)).setText("");
        chat.findViewById(R.id.send_sms).performClick();

        // The refusal is reported by a toast with this text.
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, chat.getCurrentHistoryList().size());
        // The unchanged history size and the empty message cache show nothing was queued for
        // sending.
        assertTrue(MyApplication.instance.messageCacheMap.isEmpty());
    }

    @Test
    public void aFavouriteExpressionIsSentOverHttpAndShownAsAPicture() throws Exception {
        // The server's favourite gets an id, which the phone's copy must carry as netId.
        int id = StandInServers.users().addExpression("demo01", "/expression/e7.png").getId();
        // the IM home fetches the favourites (H/getCustomExpression.do) into the phone
        Dbutils.getInstance().getDM().delete(LocalCustomExpressions.class, WhereBuilder.b("userName", "=", "demo01"));
        // Without a stored version for custom expressions the IM home fetches the favourites
        // again.
        Dbutils.getInstance().getDM().delete(IncreateVersionEntity.class, WhereBuilder.b("userName", "=", "demo01")
                .and("type", "=", IncrementUpdateTips.TYPE_OF_CUSTOM_EXPRESSION));
        // HomeActivity is only started to pull the favourites into the phone and is destroyed once
        // the row is there.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(LocalCustomExpressions.class)
                .where("userName", "=", "demo01").and("netId", "=", id).findFirst() != null, 10000);
        home.pause().stop().destroy();
        PrivateChatActivity chat = open("demo02", new Intent());
        // the emoji panel, its second category (the favourites), then the expression after the collect link
        Touch.tap(chat.findViewById(R.id.image_face));
        RecyclerView bar = chat.findViewById(R.id.rv_emotion);
        // The category bar is a RecyclerView; position 1 is the favourites, and its view holder
        // exists only after layout.
        Looper.runUntil(() -> bar.findViewHolderForAdapterPosition(1) != null, 5000);
        Touch.tap(bar.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bottom_rl));
        ViewGroup pages = chat.findViewById(R.id.face_viewpager);
        // 500 units of time pass and computeScroll is called as a drawn frame would, so the pager
        // finishes its slide.
        Looper.advance(500);
        pages.computeScroll(); // as a frame drawn: the pager has slid to the favourites
        GridView favourites = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Each page is taken to be a GridView; the favourites page is the one whose adapter is
            // a CustomExpressAdapter, and the last such page wins.
            if (((GridView) pages.getChildAt(i)).getAdapter() instanceof CustomExpressAdapter) {
                favourites = (GridView) pages.getChildAt(i);
            }
        }
        // the expression's picture comes from the stand-in under demo01's mark and ticket
        Looper.runUntil(() -> loaded("/hmt/expression/e7.png", "mark=demo01"), 10000);
        // Child 1 is the favourite itself; child 0 is the collect link.
        Touch.tap(favourites.getChildAt(1));

        // A favourite travels as a picture message carrying the server path it was stored under.
        PicUploadMessage got = (PicUploadMessage) friend.await("PicMessageProcessor", "inMessage").getParams()[0];
        assertEquals("/expression/e7.png", got.getUrl());
        String uuid = got.getUuid();
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(PrivateChatPic.class).where("subId", "=", uuid).findFirst() != null, 10000);
        // The HTTP send names the expression's id and the friend.
        String sent = request("/hmt/sendPrivateCustomExpression.do");
        assertTrue(sent, sent.contains("exId=" + id) && sent.contains("friendName=demo02"));
        Looper.runUntil(() -> indexOf(chat, uuid) >= 0, 5000);
        // the sent row shows the picture from the stand-in, on the right
        ListView list = chat.findViewById(R.id.message_chat_listview);
        // Each pass advances 20 units so the list lays out the new row, and waits until that row's
        // picture has been fetched for a private chat.
        Looper.runUntil(() -> {
            Looper.advance(20);
            return list.findViewById(R.id.chatto_image) != null && loaded("/hmt/expression/e7.png", "type=PRIVATE");
        }, 10000);
        View picture = list.findViewById(R.id.chatto_image);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        // The picture's centre must be right of the list's centre; at width 1080, a 200-wide
        // picture at x 800 has centre 900, past 540.
        assertTrue(at[0] + " of " + list.getWidth(), at[0] + picture.getWidth() / 2 > list.getWidth() / 2);
    }

    /** the stand-in has served this picture to a request with this parameter */
    private static boolean loaded(String path, String param) {
        for (String line : StandInServers.http().getRequestLog()) {
            // Only GET requests for exactly this path count; the parameter may appear anywhere in
            // the line.
            if (line.startsWith("GET " + path + " ") && line.contains(param)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aReceivedPictureCollectedAsAnExpressionIsThereAtTheNextLoginOnAnotherPhone() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A blank 40×40 bitmap compressed to PNG gives real image bytes to compare with what the
        // server stores.
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        PicUploadMessage picture = new PicUploadMessage();
        picture.setUuid(UUID.randomUUID().toString());
        picture.setFriendname("demo01");
        picture.setBytes(png.toByteArray());
        // Sent through picMessageAction, a different action from text messages.
        friend.send("picMessageAction", "inMessage", new Class[]{SuperMessage.class}, picture);
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(PrivateChatPic.class).where("subId", "=", picture.getUuid()).findFirst() != null, 10000);
        PrivateChatActivity chat = open("demo02", new Intent());
        ListView list = chat.findViewById(R.id.message_chat_listview);
        Looper.runUntil(() -> list.findViewById(R.id.chatfrom_image) != null, 5000);
        assertTrue(list.findViewById(R.id.chatfrom_image).performLongClick());
        // The collect entry of the picture's long-press menu stores it on the server as a
        // favourite.
        Touch.tap(entries(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "收藏").get(0));
        Looper.runUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // another phone: no favourites and no expression version kept; the IM home asks for them
        Dbutils.getInstance().getDM().delete(LocalCustomExpressions.class, WhereBuilder.b("userName", "=", "demo01"));
        // Removing the local favourites and their version stands for a phone that never had them,
        // so the IM home asks the server.
        Dbutils.getInstance().getDM().delete(IncreateVersionEntity.class, WhereBuilder.b("userName", "=", "demo01")
                .and("type", "=", IncrementUpdateTips.TYPE_OF_CUSTOM_EXPRESSION));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // A netUrl starting with "/" marks the copy the server returned, not a local file.
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(LocalCustomExpressions.class)
                .where("userName", "=", "demo01").and("netUrl", "like", "/%").findFirst() != null, 10000);
        LocalCustomExpressions kept = Dbutils.getInstance().getDM().selector(LocalCustomExpressions.class)
                .where("userName", "=", "demo01").and("netUrl", "like", "/%").findFirst();
        // The server keeps exactly the bytes demo02 sent.
        assertTrue(java.util.Arrays.equals(png.toByteArray(), StandInServers.media().get(kept.getNetUrl())));
        home.pause().stop().destroy();
    }

    @Test
    public void anAnimatedExpressionGoesByItsGifIdAndOneNoPackOnOfferHoldsIsRefused() throws Exception {
        // the pack on offer holds gif-0041; no pack holds gif-0042 any more
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        // The GIF signature bytes stand as the whole animated picture inside the zip.
        byte[] bytes = {'G', 'I', 'F', '8', '9', 'a'};
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("gif-0041.gif"));
            out.write(bytes);
        }
        // The seed makes get.do answer with one pack, id 77, whose url is the zip just stored; the
        // pack holds only gif-0041.
        seed("{\"lists\": {\"/hmt/dynamic_expression/get.do\": \"packs\"}, \"data\": {\"packs\": [{\"id\": 77, \"titile\": \"熊猫\", \"url\": \""
                + StandInServers.media().put(zip.toByteArray(), ".zip") + "\"}]}}");
        PrivateChatActivity chat = open("demo02", new Intent());
        LocalCustomExpressions gif = new LocalCustomExpressions();
        gif.setGifUuId("gif-0041");
        // The second argument true sends the expression as an animated one, found by its gif id.
        chat.SendCustom(gif, true);
        PicUploadMessage got = (PicUploadMessage) friend.await("PicMessageProcessor", "inMessage").getParams()[0];
        // The friend's picture is the GIF taken from the pack, byte for byte.
        assertTrue(java.util.Arrays.equals(bytes, StandInServers.media().get(got.getUrl())));

        gif.setGifUuId("gif-0042");
        chat.SendCustom(gif, true);
        // gif-0042 is in no pack, so the send is refused with the toast "表情已下架".
        Looper.runUntil(() -> "表情已下架".equals(ShadowToast.getTextOfLatestToast()), 10000);
        String sent = request("/hmt/dynamic_expression/sendPrivate.do");
        assertTrue(sent, sent.contains("exId=gif-0042"));
    }

    @Test
    public void aReceivedTextCanBeCopiedButNotRevokedAndItsDeletionIsRemembered() throws Exception {
        ChatMessage message = fromFriend("电话 13800000000");
        PrivateChatActivity chat = open("demo02", new Intent());
        int at = position(chat, message.getUuid());
        // The net id is read before deletion, since the row and its list entry are removed
        // afterwards.
        Integer netId = chat.getCurrentHistoryList().get(at).getLocalNetMessageId();

        View menu = longPress(chat, "电话 13800000000");
        // A received message offers no revoke entry.
        assertTrue(entries(menu, "撤回").isEmpty());
        Touch.tap(entries(menu, "复制").get(0));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("电话 13800000000", clipboard.getText().toString());

        Touch.tap(entries(longPress(chat, "电话 13800000000"), "删除").get(0));
        // Deletion removes the stored text and the list entry, and records the net id with the
        // user's name so the message is not brought back from the server.
        assertNull(text(message.getUuid()));
        assertEquals(-1, indexOf(chat, message.getUuid()));
        assertNotNull(Dbutils.getInstance().getDM().selector(RemoveMessageEntity.class)
                .where("localNetMessageId", "=", netId).and("userName", "=", "demo01").findFirst());
    }

    @Test
    public void aSentTextIsRevokedFromTheMenu() throws Exception {
        PrivateChatActivity chat = open("demo02", new Intent());
        String content = "撤回我 " + UUID.randomUUID();
        ((EditText) chat.findViewById(R.id.input_sms)).setText(content);
        chat.findViewById(R.id.send_sms).performClick();
        String uuid = ((ChatMessage) friend.await("MessageProcessor", "inMessage").getParams()[0]).getUuid();
        // Revoke is offered only once the message has been sent successfully, so the test waits
        // for that state first.
        Looper.runUntil(() -> EnumLocalMessageType.IS_SEND_SUCCESS.name().equals(text(uuid).getIsSendOk()), 10000);

        Touch.tap(entries(longPress(chat, content), "撤回").get(0));

        // The friend's client receives the revoke carrying the message's uuid.
        assertEquals(uuid, friend.await("SuperPrivateMessageProcessor", "revoke").getParams()[0]);
        Looper.runUntil(() -> text(uuid) == null, 10000);
    }

    @Test
    public void aForwardedTextReachesTheChosenFriend() throws Exception {
        // demo03 must be connected before the forward so its client can receive it.
        other = ImApp.peer("demo03", "demo123");
        ChatMessage message = fromFriend("转给老三 " + UUID.randomUUID());
        PrivateChatActivity chat = open("demo02", new Intent());
        Touch.tap(entries(longPress(chat, message.getContend()), "转发").get(0));

        Intent choose = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShareToChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The chooser gets the message as a ShareUrlModel of type "forward".
        ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) choose.getSerializableExtra("transferObj");
        assertEquals("forward", model.getType());
        // The first chat is destroyed before the second opens, since open replaces screen.
        screen.pause().stop().destroy();

        // ShareToChooseActivity then opens the chosen friend's chat with the same model
        open("demo03", new Intent().putExtra("transferObj", model));
        Call got = other.await("MessageProcessor", "inMessage");
        assertEquals(message.getContend(), ((ChatMessage) got.getParams()[0]).getContend());
        assertEquals("demo01", ((ChatMessage) got.getParams()[0]).getUsername());
    }

    @Test
    public void pullingDownLoadsOlderMessagesFromTheServerInTheirOrder() throws Exception {
        ChatMessage oldest = fromFriend("第一句 " + UUID.randomUUID());
        ChatMessage older = fromFriend("第二句 " + UUID.randomUUID());
        ChatMessage newer = fromFriend("第三句 " + UUID.randomUUID());
        // as on a new phone: only the newest one is stored here
        for (ChatMessage gone : new ChatMessage[]{oldest, older}) {
            // Both the text row and its chat entry go, so only the server still holds these two.
            Dbutils.getInstance().getDM().delete(PrivateChatText.class, WhereBuilder.b("subId", "=", gone.getUuid()));
            Dbutils.getInstance().getDM().delete(PrivateChatEntity.class, WhereBuilder.b("subId", "=", gone.getUuid()));
        }
        PrivateChatActivity chat = open("demo02", new Intent());
        position(chat, newer.getUuid());
        assertEquals(-1, indexOf(chat, older.getUuid()));

        // onRefresh is what pulling down calls; it asks the server for messages older than the
        // first one shown.
        chat.onRefresh();
        Looper.runUntil(() -> indexOf(chat, oldest.getUuid()) >= 0 && indexOf(chat, older.getUuid()) >= 0, 10000);
        // The loaded messages go above the newest in the order they were sent.
        assertTrue(indexOf(chat, oldest.getUuid()) < indexOf(chat, older.getUuid()));
        assertTrue(indexOf(chat, older.getUuid()) < indexOf(chat, newer.getUuid()));
    }

    @Test
    public void anUnsentTextIsKeptAsADraftAndShownOnReopening() throws Exception {
        PrivateChatActivity chat = open("demo02", new Intent());
        ((EditText) chat.findViewById(R.id.input_sms)).setText("还没写完");
        chat.findViewById(R.id.ly_back).performClick();
        // The back button finishes the chat; the draft is written as it leaves.
        assertTrue(chat.isFinishing());
        screen.pause().stop().destroy();

        PrivateChatActivity again = open("demo02", new Intent());
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.input_sms)).getText().toString());
    }

    @Test
    public void aBracketedWordThatIsNoFaceComesBackFromTheDraftAsTyped() throws Exception {
        PrivateChatActivity chat = open("demo02", new Intent());
        ((EditText) chat.findViewById(R.id.input_sms)).setText("说[你好]吧");
        chat.findViewById(R.id.ly_back).performClick();
        screen.pause().stop().destroy();

        PrivateChatActivity again = open("demo02", new Intent());
        // A bracketed word that names no face is kept as typed rather than turned into a token.
        assertEquals("说[你好]吧", ((EditText) again.findViewById(R.id.input_sms)).getText().toString());
    }

    @Test
    public void theTitleOpensAStrangersProfile() throws Exception {
        PrivateChatActivity chat = open("demo02", new Intent());
        chat.findViewById(R.id.top_iv_right).performClick();
        // the server answers FriendAction.checkIsFriend: demo02 is no friend of demo01
        Intent[] profile = new Intent[1];
        // The holder array lets the lambda keep the intent it found; intents without a component
        // are passed over until the profile screen starts.
        Looper.runUntil(() -> (profile[0] = shadowOf(chat).getNextStartedActivity()) != null && profile[0].getComponent() != null, 10000);
        assertEquals(ServiceProviderActivity.class.getName(), profile[0].getComponent().getClassName());
        assertEquals("demo02", profile[0].getStringExtra("user"));
    }

    @Test
    public void aChatWithNoUserBehindItHidesTheTitlesProfileIcon() throws Exception {
        // the server answers friendAction.displayPersonalCenter
        View icon = open("nobody42", new Intent()).findViewById(R.id.top_iv_right);
        // The icon hides once the server answers that no user is behind the name.
        Looper.runUntil(() -> icon.getVisibility() == View.GONE, 10000);
    }

    @Test
    public void seventeenOfflineMessagesOpenedFromTheRecentChatsShowTheBannerWhichJumpsToTheFirstAndPullingUpBringsTheRest() throws Exception {
        ImApp.logOut();
        // no chat is open: one an earlier test left behind would take the messages as read
        PrivateChatActivity.mPrivateActivity = null;
        // With demo01 logged out, these 17 messages wait on the server as offline messages.
        List<ChatMessage> away = new ArrayList<ChatMessage>();
        for (int i = 1; i <= 17; i++) {
            away.add(send("离线第" + i + "条"));
        }
        ImApp.logIn("demo01", "demo123");
        String uuid = away.get(0).getUuid();
        // The 17th stored marks the end of the offline delivery.
        Looper.runUntil(() -> text(away.get(16).getUuid()) != null, 10000);
        // The first offline message's net id is what the banner's page request must start from.
        int first = text(uuid).getLocalNetMessageId();

        // the IM home's 云说 tab: the friend's row opens the chat
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 0)).setup();
        Looper.runUntil(() -> MessageFragment.mFragment != null && MessageFragment.mFragment.getView() != null, 5000);
        ListView rows = MessageFragment.mFragment.getView().findViewById(R.id.lv_message);
        // One recent-chat row for demo02 whose unread count is 17.
        Looper.runUntil(() -> rows.getAdapter().getCount() == 1
                && ((NewestLocalMessageEntity) rows.getAdapter().getItem(0)).getCount() == 17, 10000);
        // a tap on the row, as a person's finger: the phone is in touch mode when the chat opens
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Touch mode set before the click is what a finger tap would leave when the chat opens.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The chat is built from the intent the row started, as opening from the recent chats
        // would.
        screen = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        PrivateChatActivity many = screen.get();
        View banner = many.findViewById(R.id.include_not_read);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner shows the full unread count.
        assertEquals("17", ((TextView) many.findViewById(R.id.tv_pop_not_read)).getText().toString());

        banner.performClick();
        String[] sent = new String[1];
        // The holder array keeps the matching log line out of the lambda for the checks below.
        Looper.runUntil(() -> (sent[0] = request("/hmt/getPrivateMsgFromFirstIdWithSelf.do")) != null, 10000);
        assertTrue(sent[0], sent[0].contains("msgId=" + first) && sent[0].contains("friendName=demo02"));
        // the page from the first unread replaces the list, under its date; pulling up adds the rest once
        Looper.runUntil(() -> indexOf(many, uuid) == 1 && indexOf(many, away.get(14).getUuid()) == 15, 10000);
        // onLoadMore is what pulling up calls; it fetches what follows the last message shown.
        many.onLoadMore();
        // Index 0 is the date row, so the first page put messages 1 to 15 at indices 1 to 15; the
        // rest, 16 and 17, follow at 16 and 17, added once.
        Looper.runUntil(() -> indexOf(many, away.get(16).getUuid()) == 17, 10000);
        assertEquals(16, indexOf(many, away.get(15).getUuid()));
        home.pause().stop().destroy();
    }
}
