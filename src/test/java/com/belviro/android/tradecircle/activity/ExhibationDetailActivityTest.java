package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.entity.ExhabateEntity;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.ExhibitionBoothVo;
import com.belviro.android.tradecircle.fragment.ExhabationDetailFragment;
import com.belviro.android.tradecircle.fragment.MineExhibiFragment;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * An exhibition's page (ExhibationDetailActivity: exhibition/getExDetails.do, the
 * booth tabs with placeholders for unfilled booths, a booth opened by the exhibition's owner,
 * following it, and the review entry); its owner's newest (MineNewestActivity, newest/get.do type 2)
 * list it once an exhibitor joined; its owner reorders (boothSort.do) and deletes (deleteBooth.do) booths, an exhibitor
 * makes an agreed exhibit his booth's cover (updateExBoothPic.do), and the owner's page lists the exhibition
 * (getOthersEx.do); a tab tapped and the booths managed reload the page once. demo01 creates 茶博会 of 5 booths;
 * demo02's first exhibit takes booth 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibationDetailActivityTest {

    /**
     * Static so the static created() can open screens with it too; tearDown closes all of them
     * after each test.
     */
    static final Screens screens = new Screens();

    /**
     * Filled in setUp and read by open(), exhibitAdded() and the tests; a 0 here would mean the id
     * extra was missing.
     */
    private int exId;
    private int boothId;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        ImApp.logIn("demo01", "demo123");
        exId = created();
        // demo01 is signed out before demo02 signs in, so each test begins as demo02, the
        // exhibitor of the first booth.
        ImApp.logOut();
        ImApp.logIn("demo02", "demo123");
        boothId = exhibitAdded("龙井茶");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        screens.closeAll();
        StandInServers.stop();
    }

    private static File picture(String name) throws Exception {
        // A small file in the app's cache directory under the given name; Files.write truncates an
        // existing file, so a repeated name just rewrites it.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return picture;
    }

    /** The exhibition made on CreateExhibitionActivity; its id. */
    static int created() throws Exception {
        TradeUsers.inArea();
        CreateExhibitionActivity create = screens.open(CreateExhibitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateExhibitionActivity.class));
        // The cropped picture's path goes straight into onActivityResult as "crop_image", so no
        // picker or cropper is opened.
        create.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("crop_image", picture("exhibition.png").getPath()));
        // The upload request must have been recorded and the latest dialog closed before the form
        // is filled.
        Looper.runUntil(() -> !requests("/phone/exhibition/uploadImg.do").isEmpty()
                && !ShadowDialog.getLatestDialog().isShowing(), 10000);
        ((TextView) create.findViewById(R.id.tv_title)).setText("茶博会");
        ((TextView) create.findViewById(R.id.tv_count)).setText("5");
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        Calendar start = Calendar.getInstance(Locale.CHINA);
        // The start day lies five days ahead and the stop day four days after it, nine days ahead,
        // so both are in the future.
        start.add(Calendar.DAY_OF_MONTH, 5);
        ((TextView) create.findViewById(R.id.start_time)).setText(day.format(start.getTime()));
        start.add(Calendar.DAY_OF_MONTH, 4);
        ((TextView) create.findViewById(R.id.stop_time)).setText(day.format(start.getTime()));
        ((TextView) create.findViewById(R.id.editText)).setText("春茶");
        ((CheckBox) create.findViewById(R.id.accept_check)).setChecked(true);
        create.findViewById(R.id.confirm).performClick();
        // Confirming is followed by some started activity; its "exId" extra is the new
        // exhibition's id, and getIntExtra yields 0 when it is missing.
        Looper.runUntil(() -> shadowOf(create).peekNextStartedActivity() != null, 10000);
        return shadowOf(create).getNextStartedActivity().getIntExtra("exId", 0);
    }

    /** The signed-in exhibitor's exhibit (EditExhibitsActivity), the first opening his booth; its booth's id. */
    private int exhibitAdded(String name) throws Exception {
        EditExhibitsActivity editor = screens.open(EditExhibitsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditExhibitsActivity.class).putExtra("exId", "" + exId));
        editor.findViewById(R.id.exhibit_pic).performClick();
        // Clicking the picture starts a picker; its result is answered with a file Uri of the test
        // picture.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("exhibit.png"))));
        ((EditText) editor.findViewById(R.id.ed_exhibit_name)).setText(name);
        // saved once the upload has answered the picture's address
        Looper.runUntil(() -> {
            // The toast record is cleared before each click, so only that click's toast counts; a
            // click made before the upload has answered shows 请上传展品图片 and is tried again.
            ShadowToast.reset();
            editor.findViewById(R.id.bt_save).performClick();
            return !ShadowToast.showedToast("请上传展品图片");
        }, 10000);
        Looper.runUntil(editor::isFinishing, 10000);
        // The booth's id comes back in the result intent's "boothId"; 0 if it is absent.
        return shadowOf(editor).getResultIntent().getIntExtra("boothId", 0);
    }

    private ExhibationDetailActivity open() throws Exception {
        ExhibationDetailActivity activity = screens.open(ExhibationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExhibationDetailActivity.class).putExtra("exId", exId));
        TextView name = activity.findViewById(R.id.exhabation_name);
        // The name reading 茶博会, the title typed in created(), shows the details reply has been
        // applied.
        Looper.runUntil(() -> "茶博会".equals(name.getText().toString()), 10000);
        return activity;
    }

    private static void asOwner() throws Exception {
        // Logged out first, as in setUp, so demo01 replaces demo02 rather than joining him.
        ImApp.logOut();
        ImApp.logIn("demo01", "demo123");
    }

    @Test
    public void anExhibitionShowsItsDetailAndBoothsAndIsFollowed() throws Exception {
        ExhibationDetailActivity activity = open();
        assertTrue(last("/phone/exhibition/getExDetails.do").contains("exId=" + exId));
        String badge = last("/phone/tipsBadge/getReviewMesssage.do");
        // The review badge is asked for this exhibition with type 4, the same type setRead.do
        // carries in the review-entry test.
        assertTrue(badge, badge.contains("sourceId=" + exId) && badge.contains("type=4"));
        assertEquals("演示用户一", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // One booth taken, by demo02's exhibit, out of the 5 typed in created().
        assertEquals("所有展位（1/5）", tabs.getTabAt(0).getText().toString());
        ViewPager pager = activity.findViewById(R.id.vp_view);
        // Two pages, matching the tabs that firstBooth addresses as 0 and 1.
        assertEquals(2, pager.getAdapter().getCount());

        activity.findViewById(R.id.ll_attention).performClick();
        // Following sets a result on the page, so a non-null result intent marks the follow reply
        // as handled.
        Looper.runUntil(() -> shadowOf(activity).getResultIntent() != null, 10000);
        assertTrue(last("/phone/exhibition/addExhibitionFollow.do").contains("exId=" + exId));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isAttention", false));
        assertEquals(exId, shadowOf(activity).getResultIntent().getIntExtra("exId", 0));
        // A second open() loads the details again, so the count comes from the server after the
        // follow.
        assertEquals("1人关注", ((TextView) open().findViewById(R.id.attention_count)).getText().toString());
    }

    @Test
    public void aGuestWhoCancelsTheLoginForHisBoothsIsNotAskedAgain() throws Exception {
        ImApp.logOut();
        TradeUsers.guest();
        // Built directly rather than through screens, so its lifecycle can be stepped by hand
        // below.
        ActivityController<ExhibationDetailActivity> page = Robolectric.buildActivity(ExhibationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExhibationDetailActivity.class).putExtra("exId", exId)).setup();
        try {
            ExhibationDetailActivity activity = page.get();
            TextView name = activity.findViewById(R.id.exhabation_name);
            Looper.runUntil(() -> "茶博会".equals(name.getText().toString()), 10000);
            Looper.advance(500);
            // Half a second after loading, nothing has been started, so merely opening the page
            // does not ask a guest to log in.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            CircleMemActivityTest.tap(activity.getWindow().getDecorView(), "我的展位");
            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // the tab and the page it shows each ask for the login
            shadowOf(activity).clearNextStartedActivities();
            // back from the login screen, cancelled
            page.pause().stop().restart().start();
            // The cancelled login comes back between start and resume, as when returning from the
            // login screen.
            shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
            page.resume();
            Looper.advance(500);
            // No second login request after the cancel, and the first tab is selected again.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            assertEquals(0, ((TabLayout) activity.findViewById(R.id.tablayout)).getSelectedTabPosition());
        } finally {
            // The controller built here is taken through pause, stop and destroy even when an
            // assertion fails.
            page.pause().stop().destroy();
        }
    }

    /** What the first booth of a tab (0 all, 1 mine) of the exhibition's page opens. */
    private static Intent firstBooth(ExhibationDetailActivity activity, int tab) throws Exception {
        ViewPager pager = activity.findViewById(R.id.vp_view);
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // The fragment must have a view whose recycler has an adapter holding at least one booth
        // before anything is clicked.
        Looper.runUntil(() -> shown.getView() != null && ((RecyclerView) shown.getView().findViewById(R.id.recyclerView))
                .getAdapter() != null && ((RecyclerView) shown.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0, 10000);
        RecyclerView booths = shown.getView().findViewById(R.id.recyclerView);
        if (tab == 0) {
            // the page's own tab: its first booth is touched where it shows
            Looper.runUntil(() -> booths.getChildCount() > 0, 10000);
            Touch.tap(booths.getChildAt(0));
        } else {
            // The other tab's row is built and bound by hand through the adapter, so it needs no
            // layout of that page's recycler.
            RecyclerView.ViewHolder holder = booths.getAdapter().createViewHolder(booths, booths.getAdapter().getItemViewType(0));
            booths.getAdapter().bindViewHolder(holder, 0);
            holder.itemView.performClick();
        }
        // Null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void itsOwnerOpensABoothOfTheRecruitingExhibition() throws Exception {
        asOwner();
        Intent booth = firstBooth(open(), 0);
        assertEquals(SingleExhibiDetailActivity.class.getName(), booth.getComponent().getClassName());
        // The booth id is passed as a String extra, so it is compared with "" + boothId.
        assertEquals("" + boothId, booth.getStringExtra("boothId"));
    }

    @Test
    public void theAllTabsJoinButtonOpensTheExhibitionsBoothAndReloadsThePage() throws Exception {
        ExhibationDetailActivity activity = open();
        ExhabationDetailFragment all = (ExhabationDetailFragment) ((FragmentPagerAdapter) ((ViewPager) activity
                .findViewById(R.id.vp_view)).getAdapter()).getItem(0);
        Looper.runUntil(() -> all.getView() != null, 10000);
        // a reload that hands the tab no booths, as for an exhibition that stopped recruiting with none taken
        all.setList(new ArrayList<>());
        Touch.tap(all.getView().findViewById(R.id.join_exhabation));
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddExhabationActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(exId, join.getIntExtra("exId", 0));
        // Detail requests counted before the result arrives, so the wait below asks for at least
        // one more, the reload.
        int shown = requests("/phone/exhibition/getExDetails.do").size();
        shadowOf(activity).receiveResult(join, Activity.RESULT_OK, new Intent());
        Looper.runUntil(() -> requests("/phone/exhibition/getExDetails.do").size() > shown, 10000);
        Looper.advance(500);
    }

    /** The owner's 管理展位 (EditBoothActivity) from the settings of the exhibition's page, closed before its booths change. */
    private EditBoothActivity boothsManaged() throws Exception {
        ActivityController<ExhibationDetailActivity> page = Robolectric.buildActivity(ExhibationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExhibationDetailActivity.class).putExtra("exId", exId)).setup();
        // Waits until the settings icon shows before tapping it.
        Looper.runUntil(() -> page.get().findViewById(R.id.setting).getVisibility() == View.VISIBLE, 10000);
        Touch.tap(page.get().findViewById(R.id.setting));
        // The manage item is found in the popup window the settings tap opened.
        Touch.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.manageExhabate));
        Intent manage = shadowOf(page.get()).getNextStartedActivity();
        // The page is destroyed before the manager screen opens.
        page.pause().stop().destroy();
        return screens.open(EditBoothActivity.class, manage);
    }

    @Test
    public void itsOwnerReordersTheBoothsAndDeletesOne() throws Exception {
        ImApp.logOut();
        // demo03 joins too, so the exhibition has two taken booths; demo02 is logged out first.
        ImApp.logIn("demo03", "demo123");
        exhibitAdded("碧螺春");
        asOwner();
        // the list reports a drag of demo02's booth below demo03's
        EditBoothActivity booths = boothsManaged();
        // Row 0, demo02's booth, moves to place 1; the top-right icon then saves the order.
        booths.onChange(0, 1);
        booths.findViewById(R.id.top_iv_right3).performClick();
        Looper.runUntil(booths::isFinishing, 10000);

        // demo03's booth comes first now; deleted, it leaves demo02's
        ListView again = boothsManaged().findViewById(R.id.listview);
        assertEquals("demo03", ((ExhibitionBoothVo) rows(again).getItem(0)).getUserName());
        // The row built by getView without a parent still carries the delete click.
        rows(again).getView(0, null, again).findViewById(R.id.delete).performClick();
        // Two rows drop to one once the delete is answered.
        Looper.runUntil(() -> count(again) == 1, 10000);
        TabLayout tabs = open().findViewById(R.id.tablayout);
        // Back to 1/5: demo03's booth went and demo02's remains.
        assertEquals("所有展位（1/5）", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void theExhibitorMakesAnAgreedExhibitHisBoothsCover() throws Exception {
        // demo02's second exhibit, so the booth opened further down lists two.
        exhibitAdded("碧螺春");
        // the owner agrees to both exhibits
        asOwner();
        ReviewExhibitionActivity review = screens.open(ReviewExhibitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReviewExhibitionActivity.class).putExtra("exId", exId));
        ViewPager pager = review.findViewById(R.id.vp_view);
        // instantiateItem returns the fragment of the first, pending page.
        Fragment pending = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        Looper.runUntil(() -> pending.getView() != null
                && count(pending.getView().findViewById(R.id.review_exhibition_listview)) == 2, 10000);
        ListView exhibits = pending.getView().findViewById(R.id.review_exhibition_listview);
        // Agreeing takes a row off the pending list, so each agree on row 0 drops the count, 2 to
        // 1, then 1 to 0.
        rows(exhibits).getView(0, null, exhibits).findViewById(R.id.agree).performClick();
        Looper.runUntil(() -> count(exhibits) == 1, 10000);
        rows(exhibits).getView(0, null, exhibits).findViewById(R.id.agree).performClick();
        Looper.runUntil(() -> count(exhibits) == 0, 10000);
        ImApp.logOut();
        ImApp.logIn("demo02", "demo123");

        // 碧螺春, the newest, shows as the cover until he makes 龙井茶 the cover
        AddExhabationActivity booth = screens.open(AddExhabationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddExhabationActivity.class).putExtra("boothId", boothId).putExtra("exId", exId));
        ListView list = booth.findViewById(R.id.listview);
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        // Item 1, the older exhibit, is 龙井茶.
        ExhabateEntity longjing = (ExhabateEntity) list.getAdapter().getItem(1);
        assertEquals("龙井茶", longjing.getName());
        list.getAdapter().getView(1, null, list).findViewById(R.id.set_cover).performClick();
        // The wait watches the same entity object the adapter holds, which turns to cover once the
        // reply is handled.
        Looper.runUntil(longjing::isCover, 10000);
        // The mine tab's first booth opens with dataExhId set to the cover exhibit's id.
        assertEquals((int) longjing.getId(), firstBooth(open(), 1).getIntExtra("dataExhId", 0));
    }

    @Test
    public void aUsersPageListsTheExhibitionsHeCreated() throws Exception {
        // Tab 2 of each user's home page: demo01, who created the exhibition, expects 1, and
        // demo02, who only exhibited, expects 0.
        assertEquals(1, OthersHomeActivityTest.tab(OthersHomeActivityTest.home("demo01", "演示用户一"), 2));
        assertEquals(0, OthersHomeActivityTest.tab(OthersHomeActivityTest.home("demo02", "演示用户二"), 2));
    }

    @Test
    public void theHostsContactsDialAndChatWithTheAreasAuditor() throws Exception {
        asOwner();
        ExhibationDetailActivity activity = open();
        // 电话 and 联系主办方 stand side by side in the page's foot bar
        assertEquals(at(activity.findViewById(R.id.rl_phone))[1], at(activity.findViewById(R.id.rl_yunshuo))[1]);
        // demo01's exhibition is in his area, 西湖区, whose service provider is demo02
        Touch.tap(activity.findViewById(R.id.rl_phone));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        Touch.tap(activity.findViewById(R.id.rl_yunshuo));
        Intent[] chat = new Intent[1];
        // A one-element array holds the intent because the lambda cannot assign a local; each
        // getNextStartedActivity call consumes one intent, so intents without a component are
        // skipped until the chat's arrives.
        Looper.runUntil(() -> (chat[0] = shadowOf(activity).getNextStartedActivity()) != null && chat[0].getComponent() != null, 10000);
        assertEquals(PrivateChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("demo02", ((ContactPersonFriend) chat[0].getSerializableExtra("contactPerson")).getFriendName());
    }

    @Test
    public void theReviewEntryOpensTheReviewTabsAndClearsTheBadge() throws Exception {
        asOwner();
        ExhibationDetailActivity activity = open();
        // The review entry shows for the owner.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_review).getVisibility());
        Touch.tap(activity.findViewById(R.id.ll_review));
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewExhibitionActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(exId, review.getIntExtra("exId", 0));
        // Opening the review marks the type 4 badge as read.
        Looper.runUntil(() -> last("/phone/tipsBadge/setRead.do").contains("type=4"), 10000);
    }

    @Test
    public void itsOwnersNewestListItOnceAnExhibitorJoined() throws Exception {
        asOwner();
        MineNewestActivity newest = screens.open(MineNewestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineNewestActivity.class));
        // The id_topic tab is clicked before the feed is looked up.
        newest.findViewById(R.id.id_topic).performClick();
        ListView list = MineNewestActivityTest.feed(newest, MineExhibiFragment.class);
        // One row, the exhibition demo02 joined in setUp.
        Looper.runUntil(() -> count(list) == 1, 10000);
        assertEquals("茶博会", ((Exhibation) rows(list).getItem(0)).getName());
    }

    @Test
    public void theFollowRowAndTheBoothsShowTheirWordsInTheirOwnPanels() throws Exception {
        ExhibationDetailActivity activity = open();
        View follow = activity.findViewById(R.id.ll_attention);
        TextView state = follow.findViewById(R.id.tv_share);
        assertEquals("关注展会", state.getText().toString());
        follow.performClick();
        // The label changes once the follow reply is handled.
        Looper.runUntil(() -> "已关注".equals(state.getText().toString()), 10000);

        RecyclerView booths = ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.vp_view)).getAdapter())
                .getItem(0).getView().findViewById(R.id.recyclerView);
        Looper.runUntil(() -> booths.getAdapter() != null, 10000);
        View[] rows = new View[2];
        for (int i = 0; i < 2; i++) {
            // Rows for positions 0 and 1 are built and bound by hand, so the recycler need not lay
            // them out.
            RecyclerView.ViewHolder holder = booths.getAdapter().createViewHolder(booths, booths.getAdapter().getItemViewType(i));
            booths.getAdapter().bindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }
        View taken = rows[0].findViewById(R.id.ll_has_seller);
        assertEquals(View.VISIBLE, taken.getVisibility());
        assertEquals("演示用户二", ((TextView) taken.findViewById(R.id.username)).getText().toString());
        assertEquals("龙井茶", ((TextView) taken.findViewById(R.id.goods_name)).getText().toString());
        View free = rows[1].findViewById(R.id.ll_no_seller);
        assertEquals(View.VISIBLE, free.getVisibility());
        // one booth of the exhibition is taken, so the first free one is booth 2
        assertEquals("2号展位", ((TextView) free.findViewById(R.id.no_seller)).getText().toString());
    }

    @Test
    public void aTabTappedAndTheBoothsManagedReloadThePageOnceEach() throws Exception {
        asOwner();
        ExhibationDetailActivity activity = open();
        View page = activity.getWindow().getDecorView();
        // Worked example: if 2 detail requests were recorded so far, the two tab taps must bring
        // exactly 3, and finishing the manager exactly 4.
        int shown = requests("/phone/exhibition/getExDetails.do").size();
        CircleMemActivityTest.tap(page, "我的展位");
        CircleMemActivityTest.tap(page, "所有展位");
        assertEquals(shown + 1, detailsOnceStill(shown + 1));

        Touch.tap(activity.findViewById(R.id.setting));
        CircleMemActivityTest.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "管理展位");
        EditBoothActivity booths = screens.open(EditBoothActivity.class, shadowOf(activity).getNextStartedActivity());
        // Tapping 完成 finishes the manager; the page must then reload once more.
        CircleMemActivityTest.tap(booths.getWindow().getDecorView(), "完成");
        Looper.runUntil(booths::isFinishing, 10000);
        assertEquals(shown + 2, detailsOnceStill(shown + 2));
    }

    /**
     * The detail requests sent when the page has sent the expected ones and a second more went by. The main looper
     * runs task by task, as a page that reloads without end never lets it idle; the stand-in then stops answering it.
     */
    private static int detailsOnceStill(int expected) throws Exception {
        // The first loop has up to ten seconds to reach the expected count.
        long end = System.currentTimeMillis() + 10000;
        while (requests("/phone/exhibition/getExDetails.do").size() < expected && System.currentTimeMillis() < end) {
            step();
        }
        // Then one second more, during which the count must not rise.
        long still = System.currentTimeMillis() + 1000;
        // Runs only while the count stays exactly at expected; if the first loop timed out short,
        // it ends at once and the smaller count is returned.
        while (requests("/phone/exhibition/getExDetails.do").size() == expected && System.currentTimeMillis() < still) {
            step();
        }
        int sent = requests("/phone/exhibition/getExDetails.do").size();
        // A count past expected is still returned, so the caller's equality check fails with the
        // real number.
        if (sent > expected) {
            StandInServers.http().stop();
        }
        return sent;
    }

    private static void step() throws InterruptedException {
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        // An idle looper is given 20 ms for replies to post new work; otherwise exactly one queued
        // task runs.
        if (main.isIdle()) {
            Thread.sleep(20);
        } else {
            main.runOneTask();
        }
    }
}
