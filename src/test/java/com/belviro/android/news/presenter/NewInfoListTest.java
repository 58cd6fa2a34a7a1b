/*
 * Tests NewInfoPresenter's list requests against the HTTP server that StandInServers starts, and
 * tests the EventBus posts made by the sort-order popup. The list tests call getInfoListData,
 * record each callback as a string in results, wait for the answers and then read the server's
 * request log. The popup test registers this instance, so onOrder collects every posted order type
 * in orders. Each test starts the servers, and tearDown stops them and puts the shared static sort
 * order back.
 */
package com.belviro.android.news.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.data.event.EBNewsMsgEvent;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.android.news.helper.NewInfoOrderPopHelper;
import com.belviro.android.oa.listener.BeanResponseListener;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules under the news centre's lists and sort order: which list request each
 * channel makes, the network error, and the sort menu posting only a picked order.
 */
@RunWith(RobolectricTestRunner.class)
public class NewInfoListTest {

    /**
     * Holds one entry per list callback, in arrival order. It is read only after Looper.runUntil
     * has seen the expected count.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Order types received by onOrder. It stays empty unless a test has registered this instance
     * on the default bus.
     */
    private final List<Integer> orders = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        EventBus.getDefault().unregister(this);
        // orderTypeNow is static and the sort test leaves it at 1. Resetting it here keeps the
        // next test from starting with that order.
        NewInfoOrderPopHelper.orderTypeNow = 3;
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. The click's post is
     * therefore already in orders when performClick returns.
     */
    @Subscribe
    public void onOrder(EBNewsMsgEvent.NewsOrderChange event) {
        orders.add(event.orderType);
    }

    /**
     * Success adds "ok", or "null" for a null entity, and failure adds "fail:" followed by the
     * message. A single list of strings can then be compared against an expected order of
     * outcomes.
     */
    private BeanResponseListener<InformationEntity> listListener() {
        return new BeanResponseListener<InformationEntity>() {
            @Override
            public void onSuccess(InformationEntity entity) {
                results.add(entity == null ? "null" : "ok");
            }

            @Override
            public void onFail(Object msg) {
                results.add("fail:" + msg);
            }
        };
    }

    /**
     * Returns the last logged line for a POST to that exact path, or null if there is none. The
     * space after the path keeps a longer path that begins with the same text from matching.
     */
    private static String lastRequest(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.startsWith("POST " + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    @Test
    public void headlinesAndChannelsUseTheirOwnListRequests() throws Exception {
        NewInfoPresenter presenter = new NewInfoPresenter(RuntimeEnvironment.getApplication());
        // The headline call passes 0, 3, 1, 15 and the code; it is expected to hit topLineAdList
        // with orderType=3 and currentPage=1.
        presenter.getInfoListData(0, 3, 1, 15, "330106", listListener());
        // The channel call passes 5, 2, 2, 15; it is expected to hit phoneInfoAdList with type=5,
        // orderType=2, currentPage=2 and pageSize=15.
        presenter.getInfoListData(5, 2, 2, 15, "330106", listListener());
        Looper.runUntil(() -> results.size() == 2, 10000);
        assertEquals("[ok, ok]", results.toString());

        String headline = lastRequest("/info/phone/topLineAdList.vhtm");
        assertNotNull(headline);
        assertTrue(headline, headline.contains("orderType=3") && headline.contains("currentPage=1")
                && headline.contains("kqLayer=330106") && headline.contains("machineId="));
        // The pattern requires a "{" or a space right before "type=". It therefore catches a
        // separate type parameter but not the "type=" inside "orderType=3", whose preceding
        // character is "r".
        assertFalse(headline, headline.matches(".*[{ ]type=.*"));
        // The headline request is expected to send no page size at all, even though the call
        // passed 15.
        assertFalse(headline, headline.contains("pageSize="));

        String channel = lastRequest("/info/phone/phoneInfoAdList.vhtm");
        assertNotNull(channel);
        assertTrue(channel, channel.contains("type=5") && channel.contains("pageSize=15")
                && channel.contains("orderType=2") && channel.contains("currentPage=2") && channel.contains("kqLayer=330106"));
    }

    @Test
    public void withoutTheServerTheListReportsTheNetworkError() throws Exception {
        // The servers are stopped before the call, so the request cannot connect and the
        // listener's onFail is expected to run.
        StandInServers.stop();
        new NewInfoPresenter(RuntimeEnvironment.getApplication()).getInfoListData(1, 3, 1, 15, "330106", listListener());
        // This wait is longer than in the other tests, which leaves room for the failed connection
        // to be reported.
        Looper.runUntil(() -> !results.isEmpty(), 20000);
        assertEquals("fail:" + NewApplication.instance.getString(R.string.net_error), results.get(0));
    }

    @Test
    public void pickingASortOrderPostsItOnceAndClosesTheMenu() {
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Making the ImageView the content view attaches it to the activity's window, so the menu
        // has an anchor to show against.
        ImageView anchor = new ImageView(activity);
        activity.setContentView(anchor);
        NewInfoOrderPopHelper helper = new NewInfoOrderPopHelper(activity);

        helper.initAndShowOrderPop(anchor);
        // The shadow application returns the popup shown most recently, which is the sort menu
        // just opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // While the menu is open, the anchor's drawable is expected to come from img_delete_black.
        assertEquals(R.mipmap.img_delete_black, shadowOf(anchor.getDrawable()).getCreatedFromResId());
        assertTrue("opening the menu posts nothing", orders.isEmpty());

        menu.getContentView().findViewById(R.id.tv_order_read_num).performClick();
        // Tapping the read-count option posts order 2 exactly once, stores it in the helper and
        // closes the menu. The anchor then shows img_news_order again.
        assertEquals("[2]", orders.toString());
        assertEquals(2, helper.getOrderTypeNow());
        assertFalse(menu.isShowing());
        assertEquals(R.mipmap.img_news_order, shadowOf(anchor.getDrawable()).getCreatedFromResId());

        // 再点一次锚点关掉菜单，不重新打开
        helper.initAndShowOrderPop(anchor);
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The praise option appends 1 after the earlier 2. This shows that each pick posts a new
        // event and does not replay the previous one.
        again.getContentView().findViewById(R.id.tv_order_praise_num).performClick();
        assertEquals("[2, 1]", orders.toString());
        helper.initAndShowOrderPop(anchor);
        helper.initAndShowOrderPop(anchor);
        // getLatestPopupWindow would return a new window if the second call had opened one. A
        // window that is not showing means the second call closed the menu that the first call
        // opened.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
