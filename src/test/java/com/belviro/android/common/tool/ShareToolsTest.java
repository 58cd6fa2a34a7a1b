/*
 * Checks how ShareTools.shareHMToPrivate routes a link shared in a chat, and how shareSystem hands
 * text to other apps. Each case gives a PrivateChatShare to the helper, then pops the next intent
 * from the chat activity's Robolectric shadow, so every check reads exactly one started intent.
 * The link's shape picks the screen and its extras: store, product, portal detail, portal home,
 * news, or a plain view intent when nothing matches. An empty link falls back to the picture URL,
 * or shows a toast when that is empty too.
 */
package com.belviro.android.common.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.hmt.activity.MyCloudActivity;
import com.belviro.android.hmt.activity.PushCloudDetailActivity;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.news.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opening a link received in a chat and sharing to other apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareToolsTest {

    /**
     * The one activity every share starts from; its shadow keeps started intents in order, and
     * getNextStartedActivity pops them one at a time.
     */
    private final Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void chatLinksOpenTheMatchingScreen() {
        // The last path segment "301" becomes the storeId extra as a string.
        Intent store = open("http://mall.example/store/cent/301");
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("301", store.getStringExtra("storeId"));

        // The product id 202 arrives inside a serialized ProductInfo and is compared as an
        // Integer.
        Intent goods = open("http://mall.example/product/detail/202");
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(Integer.valueOf(202), ((ProductInfo) goods.getSerializableExtra("productInfo")).getProductId());

        User me = new User();
        me.setName("demo01");
        // A current user is needed here because the detail link comes back with "&userid=" and
        // that user's name (demo01) appended.
        MyApplication.instance.setCurrentUser(me);
        Intent detail = open("http://shop1.portal.example/infodetail.vhtm?id=5");
        assertEquals(PushCloudDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://shop1.portal.example/infodetail.vhtm?id=5&userid=demo01", detail.getStringExtra("url"));

        // The host's first label, "shop1", becomes the uName extra.
        Intent cloud = open("http://shop1.portal.example/index.html");
        assertEquals(MyCloudActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals("shop1", cloud.getStringExtra("uName"));

        // Under the INFO_DETAIL prefix, the loadInfo.vhtm query values infoId=101 and type=1
        // become string extras.
        Intent news = open(MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=101&type=1");
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("101", news.getStringExtra("infoId"));
        assertEquals("1", news.getStringExtra("type"));

        // An unmatched link falls back to a generic ACTION_VIEW intent whose data is the link
        // unchanged.
        Intent other = open("http://elsewhere.example/a.html");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("http://elsewhere.example/a.html", other.getDataString());
    }

    @Test
    public void aProductLinkWithAQueryOpensTheProduct() {
        // The "?from=share" query is not taken as part of the id, so the product is still 202.
        Intent goods = open("http://mall.example/product/detail/202?from=share");
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(Integer.valueOf(202), ((ProductInfo) goods.getSerializableExtra("productInfo")).getProductId());
    }

    @Test
    public void anEmptyLinkOpensThePictureOrSaysNothingMatches() {
        PrivateChatShare share = new PrivateChatShare();
        share.setTitleurl("");
        share.setImageurl("http://images.example/p.png");
        // With an empty title URL, the picture URL becomes the data of the started intent.
        ShareTools.shareHMToPrivate(chat, share);
        assertEquals("http://images.example/p.png", shadowOf(chat).getNextStartedActivity().getDataString());

        share.setImageurl("");
        ShareTools.shareHMToPrivate(chat, share);
        // With both URLs empty, nothing is started and the toast below is the only result.
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals("未找到匹配地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemShareOffersTheTextToOtherApps() {
        // The text must reach the send intent unchanged, inside a chooser with type text/plain.
        ShareTools.shareSystem(chat, "好文 http://share.example/1");
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("好文 http://share.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Sets only the title URL and title, then returns the next started intent, or null when
     * nothing was started.
     */
    private Intent open(String link) {
        PrivateChatShare share = new PrivateChatShare();
        share.setTitleurl(link);
        share.setTitle("标题");
        ShareTools.shareHMToPrivate(chat, share);
        return shadowOf(chat).getNextStartedActivity();
    }
}
