package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.fragment.GoodsDetailFragment;
import com.belviro.android.news.entity.AreaEntity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The product page's extras: the HTML description (product/content/{pid} and its
 * picture viewer, on mall pages only), collecting and uncollecting the product
 * (trunkProCollect/collect, deleteCollectedProduct) and sharing it (ShareSDK, which
 * answers with a failure here, and the in-app target behind a login).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailExtrasTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // The same area is set as both the general and the mall area, so every request that reads
        // either one sends the same area code.
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
        User user = new User();
        user.setId(1);
        user.setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
        user.setUserIdentifys(new ArrayList<>());
        MyApplication.instance.setCurrentUser(user);
        // no ticket: the page's explore-points report (and its points pop-up, which cannot load
        // its layout, common.util.PointAnim) stays out of these tests
        MyApplication.instance.isLogin = true;
    }

    @After
    public void tearDown() {
        // Stopping the servers and clearAll() both run after every test; the isLogin flag that
        // some tests flip is reset along with the rest.
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * Only productId is set on the ProductInfo, and the wait of up to 10000 ms ends once the
     * detail request has filled in the name.
     */
    private static GoodsDetailActivity open() throws Exception {
        ProductInfo info = new ProductInfo();
        info.setProductId(201);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("productInfo", info);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.goodsName);
        Looper.runUntil(() -> "龙井茶叶 250克".equals(name.getText().toString()), 10000);
        return activity;
    }

    /**
     * Returns the last pop-up shown even after it was dismissed, which lets the description test
     * prove that no newer pop-up appeared.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theDescriptionTabLoadsTheProductPageAndItsPicturesOpenOnlyFromMallPages() throws Exception {
        GoodsDetailActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.goods_fl_container);
        // Item 1 of the pager's adapter is the description fragment, and its WebView is the one
        // checked for the loaded URL.
        WebView web = ((GoodsDetailFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1))
                .getView().findViewById(R.id.goods_detail_webView);
        // The URL is MALL_HOST followed by /product/content/ and the product id, so product 201
        // gives MALL_HOST + "/product/content/201".
        assertEquals(MyApplication.MALL_HOST + "/product/content/201", shadowOf(web).getLastLoadedUrl());

        // The fragment is itself the object registered under this JavaScript name, so the test
        // calls showBigPic directly, as the page's script would.
        GoodsDetailFragment page = (GoodsDetailFragment) shadowOf(web).getJavascriptInterface("andriodFun");
        page.showBigPic("{\"index\": 1, \"urls\": [\"" + MyApplication.MALL_HOST + "/img/a.png\", \"" + MyApplication.MALL_HOST + "/img/b.png\"]}");
        PopupWindow viewer = latestPopup();
        assertTrue(viewer != null && viewer.isShowing());
        viewer.dismiss();

        // Once the WebView has left the mall host, showBigPic opens nothing, so the latest pop-up
        // is still the dismissed viewer.
        web.loadUrl("http://other.example/page");
        page.showBigPic("{\"index\": 0, \"urls\": [\"http://other.example/x.png\"]}");
        assertSame(viewer, latestPopup());
    }

    /**
     * Gives the resource id the drawable was created from, or 0 when there is none, so a missing
     * icon fails the mipmap comparisons instead of throwing.
     */
    private static int icon(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theBuyerCollectsTheProductAndTakesItBack() throws Exception {
        GoodsDetailActivity activity = open();
        // Waiting for the guess-you-like header makes sure the page has finished loading before
        // the collect tap.
        Looper.runUntil(() -> activity.findViewById(R.id.tv_you_like).getVisibility() == View.VISIBLE, 10000);
        ImageView star = activity.findViewById(R.id.saveShop);

        Touch.tap(activity.findViewById(R.id.ll_save));
        // The first tap on the save row collects: exactly one collect request naming product 201,
        // then the success toast and the filled star.
        Looper.runUntil(() -> count("/mall/trunkProCollect/collect", "productId=201") == 1, 10000);
        Looper.runUntil(() -> ShadowToast.showedToast("收藏成功"), 10000);
        assertEquals(R.mipmap.save_success, icon(star));
        // The favourites page reads the collection back from the server and lists the tea as its
        // only product.
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView goods = favourites.findViewById(R.id.goods_list);
        Looper.runUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1, 10000);
        assertEquals("龙井茶叶 250克", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.id_goods_name)).getText().toString());

        // The second tap takes the product back: a delete request with ids=201, and the collect
        // count stays at 1, so this tap sent no second collect.
        Touch.tap(activity.findViewById(R.id.ll_save));
        Looper.runUntil(() -> ShadowToast.showedToast("取消收藏成功"), 10000);
        assertEquals(1, count("/mall/product/deleteCollectedProduct", "ids=201"));
        assertEquals(R.mipmap.save, icon(star));
        assertEquals(1, count("/mall/trunkProCollect/collect", "productId"));
    }

    @Test
    public void sharingToAnOutsidePlatformThatFailsLeavesThePageAsItWas() throws Exception {
        GoodsDetailActivity activity = open();
        Touch.tap(activity.findViewById(R.id.iv_share));
        // Without storage permission the WeChat target only shows this toast and does not share.
        latestPopup().getContentView().findViewById(R.id.share_we_chat).performClick();
        assertEquals("请前往设置-点击应用-点击蝴蝶云-点击权限，开启存储权限", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Touch.tap(activity.findViewById(R.id.iv_share));
        latestPopup().getContentView().findViewById(R.id.share_we_chat).performClick();
        // With the permission granted, the activity registers itself as the WeChat platform's
        // action listener.
        assertSame(activity, ShareSDK.getPlatform(Wechat.NAME).getPlatformActionListener());
        // The failing answer from ShareSDK leaves the activity running and starts no other screen.
        Looper.advance(100);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharingInsideTheAppAsksALoggedOutBuyerToLogInFirst() throws Exception {
        GoodsDetailActivity activity = open();
        String link = "http://shop.example/product/detail/201";
        Touch.tap(activity.findViewById(R.id.iv_share));
        latestPopup().getContentView().findViewById(R.id.share_hm_cloudy).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareToChooseActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getSerializableExtra("transferObj").toString().contains(link));

        // The share pop-up from the first tap is still the latest, so its in-app target is clicked
        // again, this time while logged out.
        MyApplication.instance.isLogin = false;
        latestPopup().getContentView().findViewById(R.id.share_hm_cloudy).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Takes the login start off the plain started-activity queue as well, so the check after
        // the result sees only the next screen.
        shadowOf(activity).getNextStartedActivity();
        MyApplication.instance.isLogin = true;
        // A RESULT_OK that carries the same transferObj makes the page go on to the share chooser
        // with the original link.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("transferObj", login.getSerializableExtra("transferObj")));
        Intent after = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareToChooseActivity.class.getName(), after.getComponent().getClassName());
        assertTrue(after.getSerializableExtra("transferObj").toString().contains(link));
    }
}
