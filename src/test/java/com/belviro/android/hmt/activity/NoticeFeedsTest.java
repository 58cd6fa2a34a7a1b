/*
 * Seeds the HTTP server of StandInServers with notice records for one list path, opens the
 * pay-notice or system-notice screen and waits for its list to fill. Notices are then handed
 * straight to the push processors. Tests wait for the IM server to record their acknowledgement
 * and for NewestLocalEventUtils to hold the newest row of that type. Seeded records name a
 * receiver, so in the two tests that fill a feed only three of four records are expected. Requests
 * are checked through the request log with asked; teardown logs out, stops the servers and clears
 * the application user.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.entity.FirstCloudPayNoticesEntity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.network.FirstCloudyPayNoticeProcessor;
import com.belviro.android.hmt.network.SystemNoticeProcessor;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.FirstCloudyPayNotice;
import com.belviro.hmt.domain.RechargeNotice;
import com.belviro.hmt.domain.RefundNotice;
import com.belviro.hmt.domain.SystemNotice;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;

/**
 * The pay-notice and system-notice feeds show the server's page
 * oldest first (newest at the bottom); pushed notices are acknowledged, kept as the newest row of
 * their type and, for pay notices (a refund too), added at the bottom of the open feed.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeFeedsTest {

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /** notices the back office sent: path -> records (userName: its receiver, none for everyone) */
    private static void notices(String path, String records) throws Exception {
        // The records are spliced in as raw JSON text, so callers must pass well-formed records
        // separated by commas.
        File seed = File.createTempFile("hmt-notices", ".json");
        Files.write(seed.toPath(), ("{\"lists\": {\"" + path + "\": \"notices\"}, \"data\": {\"notices\": [" + records + "]}}")
                .getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    /**
     * Builds a recharge record with fixed status 1 and finance 10; only receiver, time and title
     * vary, and the feed orders rows by the time.
     */
    private static String recharge(String user, String time, String title) {
        return "{\"userName\": \"" + user + "\", \"kind\": \"rechargeNotice\", \"type\": \"MESSAGE_RECHARGE_NOTICE\", \"time\": \"" + time
                + "\", \"title\": \"" + title + "\", \"rechargeStatus\": 1, \"finance\": 10}";
    }

    /** A recharge notice of 20.0 at 2026-12-02 09:00, handed to the processor as a push from the IM server would be. */
    private static RechargeNotice pushRecharge(String title) {
        FirstCloudyPayNotice notice = new FirstCloudyPayNotice();
        notice.setType(EnumMessageType.MESSAGE_RECHARGE_NOTICE);
        RechargeNotice recharge = new RechargeNotice();
        // A fresh random uuid for each push lets the caller wait for the acknowledgement of
        // exactly this notice.
        recharge.setUuid(UUID.randomUUID().toString());
        recharge.setTitle(title);
        recharge.setTime("2026-12-02 09:00");
        recharge.setRechargeStatus(1);
        recharge.setFinance(20.0);
        notice.setRechargeNotice(recharge);
        // inNotice is the processor's entry point for a received push; its effects, the
        // acknowledgement and the feed row, are awaited by the callers.
        new FirstCloudyPayNoticeProcessor().inNotice(notice);
        return recharge;
    }

    /**
     * True if any logged request has exactly this path and contains param anywhere in the line, as
     * in currentPage=1 for the first page.
     */
    private static boolean asked(String path, String param) {
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.split(" ")[1].equals(path) && line.contains(param)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void payNoticesShowOldestFirstAndAPushedOneJoinsAtTheBottom() throws Exception {
        ImApp.logIn("demo01", "demo123");
        notices("/hmt/pay_notice/get.do", recharge("demo01", "2026-12-01 11:00", "第二笔") + ", " + recharge("demo01", "2026-12-01 10:00", "第一笔")
                + ", " + recharge("demo02", "2026-12-01 12:30", "别人的") + ", " + recharge("demo01", "2026-12-01 12:00", "第三笔"));
        FirstCloudPayActivity feed = Robolectric.buildActivity(FirstCloudPayActivity.class).setup().get();
        ListView list = feed.findViewById(R.id.xlist_refund);
        // Waits for exactly three notices, because demo02's record is left out of demo01's feed.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + list.getHeaderViewsCount()
                + list.getFooterViewsCount(), 10000);
        assertTrue(asked("/hmt/pay_notice/get.do", "currentPage=1"));
        // The records were seeded out of order (11:00, 10:00, 12:00 for demo01) and show oldest
        // first: 第一笔 at 10:00 comes first and 第三笔 at 12:00 third.
        int first = list.getHeaderViewsCount();
        assertEquals("第一笔", ((FirstCloudPayNoticesEntity) list.getAdapter().getItem(first)).getRechargeNotice().getTitle());
        assertEquals("第三笔", ((FirstCloudPayNoticesEntity) list.getAdapter().getItem(first + 2)).getRechargeNotice().getTitle());
        Looper.runUntil(() -> list.getChildCount() > first, 5000); // the list has drawn its rows
        // Layout positions exist only on drawn children, so this uses getChildAt rather than a
        // fresh getView; the child index matches the adapter position while the list is at its
        // top.
        View drawn = list.getChildAt(first);
        assertTrue("the amount stands right of 充值金额", drawn.findViewById(R.id.tv_money).getLeft() > drawn.findViewById(R.id.tv_hide).getRight());

        // The pushed notice must be acknowledged to the IM server and then appear as the fourth
        // row, at index first + 3, after the three seeded ones.
        RechargeNotice recharge = pushRecharge("第四笔");

        Looper.runUntil(() -> StandInServers.im().getActions().isAcknowledged(recharge.getUuid()), 10000);
        Looper.runUntil(() -> list.getAdapter().getCount() == 4 + list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000);
        assertEquals("第四笔", ((FirstCloudPayNoticesEntity) list.getAdapter().getItem(first + 3)).getRechargeNotice().getTitle());
        // The newest row for the pay type takes the pushed title as its content.
        NewestLocalMessageEntity row = NewestLocalEventUtils.getNewestTypes(EnumNewestType.FIRST_CLOUDY_PAY_NOTICE);
        assertEquals("第四笔", row.getContent());

        // a pushed refund is shown with its reason like the ones from the server
        FirstCloudyPayNotice refundNotice = new FirstCloudyPayNotice();
        refundNotice.setType(EnumMessageType.REFUND_NOTICE);
        RefundNotice refund = new RefundNotice();
        refund.setUuid(UUID.randomUUID().toString());
        refund.setTitle("退款到账");
        refund.setReason("商品缺货");
        refund.setTime("2026-12-03 08:00");
        // The payment time is Date(0); only title and reason are checked, through a freshly built
        // row searched with shows.
        refund.setPaymenttime(new Date(0));
        refund.setMoney(8.5);
        refundNotice.setRefundNotice(refund);
        new FirstCloudyPayNoticeProcessor().inNotice(refundNotice);
        Looper.runUntil(() -> list.getAdapter().getCount() == 5 + list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000);
        View shown = list.getAdapter().getView(first + 4, null, list);
        assertTrue(shows(shown, "退款到账") && shows(shown, "商品缺货"));
    }

    @Test
    public void aPushedPayNoticeShowsOnAnEmptyFeed() throws Exception {
        ImApp.logIn("demo01", "demo123");
        notices("/hmt/pay_notice/get.do", recharge("demo02", "2026-12-01 12:30", "别人的"));
        FirstCloudPayActivity feed = Robolectric.buildActivity(FirstCloudPayActivity.class).setup().get();
        // Waiting for both the first-page request and the no-more toast ensures the first load has
        // ended with nothing for demo01 before the push arrives.
        Looper.runUntil(() -> asked("/hmt/pay_notice/get.do", "currentPage=1") && "没有更多了！".equals(ShadowToast.getTextOfLatestToast()), 10000);

        pushRecharge("第一笔");

        ListView list = feed.findViewById(R.id.xlist_refund);
        // The adapter may still be unset here, hence the null check; one row means the push alone
        // filled the feed.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + list.getHeaderViewsCount()
                + list.getFooterViewsCount(), 10000);
        assertEquals("第一笔", ((FirstCloudPayNoticesEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getRechargeNotice().getTitle());
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly; a partial match does not
     * count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void systemNoticesFlattenEachKindAndPushedOnesAreAcknowledged() throws Exception {
        ImApp.logIn("demo02", "demo123");
        // Records keep their body in contend; one is addressed to demo01, so demo02 sees three:
        // two normal notices and the one for everyone.
        notices("/hmt/system_notice/get.do", "{\"kind\": \"normalSystemNotice\", \"time\": \"2026-12-02 09:00\", \"title\": \"新\", \"contend\": \"<p>新版本</p>\"},"
                + " {\"kind\": \"systemnoticeAll\", \"time\": \"2026-12-01 09:00\", \"title\": \"全\", \"contend\": \"<b>全员</b>\"},"
                + " {\"kind\": \"normalSystemNotice\", \"userName\": \"demo01\", \"time\": \"2026-11-30 09:00\", \"title\": \"别人的\", \"contend\": \"给别人\"},"
                + " {\"kind\": \"normalSystemNotice\", \"time\": \"2026-11-01 09:00\", \"title\": \"旧\", \"contend\": \"维护\"}");
        SystemNoticeActivity feed = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        // The RecyclerView adapter has no header or footer views, so its count is the notice count
        // directly.
        Looper.runUntil(() -> list.getAdapter().getItemCount() == 3, 10000);
        // The first page request asks for 15 notices per page.
        assertTrue(asked("/hmt/system_notice/get.do", "pageSize=15"));

        SystemNotice notice = new SystemNotice();
        notice.setUuid(UUID.randomUUID().toString());
        notice.setType(EnumMessageType.MESSAGE_SYSTEM_NOTICE);
        notice.setTitle("停机通知");
        notice.setContend("今晚停机");
        // A pushed system notice is acknowledged and becomes the newest system-notice row; unlike
        // pay notices, it is not checked in the open feed.
        new SystemNoticeProcessor().inNotice(notice);
        Looper.runUntil(() -> StandInServers.im().getActions().isAcknowledged(notice.getUuid()), 10000);
        Looper.runUntil(() -> NewestLocalEventUtils.getNewestTypes(EnumNewestType.SYSTEM_NOTICE) != null, 5000);
    }
}
