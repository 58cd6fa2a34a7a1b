/*
 * Robolectric tests for applying for a store. The applicant first fills the photo slots on
 * UpLoadApplyImgActivity, then fills the ApplyShopActivity form, and a successful submit ends on
 * ReviewingActivity. refused builds the data of a refused application, photos starts the photo
 * screen with the extras that screen reads, and applicationForm goes from the photo screen to the
 * form through the intent the photo screen starts. Uploads and submissions are checked through the
 * records StandInServers keeps per path. Before each test the servers are started and the
 * application gets demo01's ticket and user.
 */
package com.belviro.android.seller.activity;

import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.oa.entity.BooleanIsOpenShop;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;
import com.belviro.android.seller.entity.ApplyShop.AppSellerStoreDto;
import com.belviro.android.seller.entity.ApplyShop.StoreAptitude;
import com.belviro.android.seller.entity.ApplyShop.StoreAptitudeHistory;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.activity.ShopCouponActivityTest;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Qualification photos, the store application, and the "under review" page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopApplicationTest {

    /**
     * Prefix of the image URLs given to the refused application's photos.
     */
    private static final String PHOTO = "http://127.0.0.1/mall/img/aptitude/1/";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.hmtUser = StandInServers.users().find("demo01");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /** A refused application as toAptitudePage returns it, with its photos and the refusal reason. */
    private static AppSellerData refused(boolean withPhotos) {
        StoreAptitude aptitude = new StoreAptitude();
        aptitude.setStoreName("湖畔茶行");
        aptitude.setConnected("王五");
        aptitude.setTradeName("食品");
        aptitude.setTradeLayer("bc");
        aptitude.setAreaName("西湖区");
        aptitude.setAreaLayer("bbbbbbbb010101");
        aptitude.setAddress("湖滨路1号");
        // Without photos the refused data would leave the photo slots empty; every test here
        // passes true.
        if (withPhotos) {
            aptitude.setStoreImage(PHOTO + "store.jpg");
            aptitude.setCardFrontImage(PHOTO + "front.jpg");
            aptitude.setCardBackImage(PHOTO + "back.jpg");
            aptitude.setCardSelfImage(PHOTO + "self.jpg");
        }
        StoreAptitudeHistory history = new StoreAptitudeHistory();
        // The reason the photo screen shows after its "拒审原因:" prefix.
        history.setReason("照片不清晰");
        AppSellerStoreDto dto = new AppSellerStoreDto();
        dto.setVersion(2);
        dto.setStoreAptitude(aptitude);
        dto.setStoreHistory(history);
        AppSellerData data = new AppSellerData();
        data.setResInfo(dto);
        return data;
    }

    private static UpLoadApplyImgActivity photos(AppSellerData data, String applyOrRefuse) {
        // The extras are the ones the photo screen reads. switchUserState "b" comes back on the
        // form's intent as flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpLoadApplyImgActivity.class)
                .putExtra("appSellerData", data).putExtra("APPLY_OR_REFUSE", applyOrRefuse)
                .putExtra("CLIENT_OR_UNIT", "CLIENT").putExtra("switchUserState", "b");
        return Robolectric.buildActivity(UpLoadApplyImgActivity.class, intent).setup().get();
    }

    private static ApplyShopActivity applicationForm() {
        // The refused data with photos fills every slot, so the continue button is enabled and its
        // tap starts the form.
        UpLoadApplyImgActivity photos = photos(refused(true), "REFUSE");
        photos.findViewById(R.id.id_button).performClick();
        Intent next = shadowOf(photos).getNextStartedActivity();
        // The form is built from the intent the photo screen started, so it receives the
        // appSellerData extra and is prefilled from it.
        return Robolectric.buildActivity(ApplyShopActivity.class, next).setup().get();
    }

    @Test
    public void aRefusedApplicationShowsTheReasonKeepsItsPhotosAndGoesOnToTheForm() {
        UpLoadApplyImgActivity activity = photos(refused(true), "REFUSE");
        // The reason is shown with a leading space and a label prefix.
        assertEquals(" 拒审原因:照片不清晰", ((TextView) activity.findViewById(R.id.tv_refuse)).getText().toString());
        assertTrue(activity.findViewById(R.id.id_button).isEnabled());

        activity.findViewById(R.id.id_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b", next.getStringExtra("flag"));
        // The photos go on as paths below the server's image root.
        StoreAptitude sent = ((AppSellerData) next.getSerializableExtra("appSellerData")).getResInfo().getStoreAptitude();
        // An image URL built on PHOTO is passed on as the path after the image root: PHOTO plus
        // store.jpg becomes /aptitude/1/store.jpg.
        assertEquals("/aptitude/1/store.jpg", sent.getStoreImage());
        assertEquals("/aptitude/1/self.jpg", sent.getCardSelfImage());
    }

    @Test
    public void aBuyerWithoutAStoreUploadsEachPhotoToItsSlotOpensTheFormAndApplies() throws Exception {
        // The identity is added on the server's user before login, so the session sees it.
        StandInServers.users().find("demo01").getIdentifys().add("CHCI");
        ImApp.logIn("demo01", "demo123");
        // 卖家: his 切换卖家 row, then 提交 in the "not applied yet" prompt; he has no cloud site, so five photos
        Intent market = new Intent(RuntimeEnvironment.getApplication(), MainMarketActivity.class).putExtra("pageNum", 4);
        MainMarketActivity mall = Robolectric.buildActivity(MainMarketActivity.class, market).setup().get();
        // The tap on ly_order (the 切换卖家 row) ends in a prompt popup because this user has not
        // applied yet; the wait below is for that popup's submit button.
        mall.findViewById(R.id.ly_order).performClick();
        Looper.runUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.bt_submit) != null;
        }, 10000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_submit).performClick();
        // The prompt's submit starts the photo screen asynchronously, so the test waits for the
        // started intent.
        Looper.runUntil(() -> shadowOf(mall).peekNextStartedActivity() != null, 10000);
        UpLoadApplyImgActivity activity = Robolectric.buildActivity(UpLoadApplyImgActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        // The continue button stays disabled while slots are empty.
        assertFalse(activity.findViewById(R.id.id_button).isEnabled());
        assertFalse(activity.findViewById(R.id.tv_refuse).isShown());   // no refusal to tell of
        RecyclerView slots = activity.findViewById(R.id.rv_uploadimg);
        // an empty slot shows its placeholder picture
        slots.measure(0, 0);
        slots.layout(0, 0, 480, 1600);
        assertNotNull(((ImageView) slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img)).getDrawable());
        File cropped = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] types = {"storeImage", "businessImage", "cardFrontImage", "cardBackImage", "cardSelfImage"};
        // One pass per slot: tap it, close the picker, deliver the crop result, then wait for that
        // upload before moving to the next slot.
        for (int i = 0; i < 5; i++) {
            // The layout is repeated each pass so the holder for slot i exists.
            slots.measure(0, 0);
            slots.layout(0, 0, 480, 1600);
            slots.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_img).performClick();
            // The photo is picked and cropped outside the app; the picker's popup closes on the way.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            activity.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("crop_image", cropped.getPath()));
            // A final copy of the expected upload count, for use inside the lambda.
            final int uploaded = i + 1;
            // One slot at a time: the reply fills the slot last chosen, and closes the "uploading" dialog.
            Looper.runUntil(() -> StandInServers.http().getRecords("/mall/fileUpload").size() == uploaded
                    && !ShadowDialog.getLatestDialog().isShowing(), 10000);
            // Uploads are recorded in order, so upload i belongs to slot i. For example, the
            // second upload (i = 1) must carry randomCode businessImage.
            Map<String, String> upload = StandInServers.http().getRecords("/mall/fileUpload").get(i);
            assertEquals(types[i], upload.get("randomCode"));
        }
        // Continue becomes enabled only after all five uploads.
        assertTrue(activity.findViewById(R.id.id_button).isEnabled());

        activity.findViewById(R.id.id_button).performClick();
        ApplyShopActivity form = Robolectric.buildActivity(ApplyShopActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The phone field comes prefilled.
        assertEquals("13800000001", ((TextView) form.findViewById(R.id.edit8)).getText().toString());
        // The required-field label found by its text and the name field are passed to
        // HomeFragmentTest.level, which must return true.
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(form.getWindow().getDecorView(), "*店铺名称"), form.findViewById(R.id.edit1)));
        ((EditText) form.findViewById(R.id.edit1)).setText("西湖茶坊");
        ((EditText) form.findViewById(R.id.edit2)).setText("张三");
        ((EditText) form.findViewById(R.id.edit7)).setText("文三路2号");
        Touch.tap(form.findViewById(R.id.id_areas));
        // The area tap starts another activity. Its reply is handed straight back with an area
        // code and a display name.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("addressUrl", "bbbbbbbb010101").putExtra("lastName", "西湖区"));
        // The agreement must be accepted before submitting.
        Touch.tap(form.findViewById(R.id.id_accept));
        form.findViewById(R.id.id_submit).performClick();
        Looper.runUntil(form::isFinishing, 10000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = StandInServers.http().getRecords("/mall/storeAptitude").get(0);
        assertEquals("西湖茶坊", sent.get("storeName"));
        assertEquals("bbbbbbbb010101", sent.get("areaLayer"));
        List<Map<String, String>> uploads = StandInServers.http().getRecords("/mall/fileUpload");
        // Each photo field of the application is the imagePath the server returned for that slot's
        // upload.
        assertEquals(uploads.get(1).get("imagePath"), sent.get("businessImage"));
        assertEquals(uploads.get(4).get("imagePath"), sent.get("cardSelfImage"));
    }

    @Test
    public void submittingTheFormSendsTheStoreAndItsPhotosThenShowsTheReviewPage() throws Exception {
        StandInServers.users().find("demo01").getIdentifys().add("CHCI");
        ImApp.logIn("demo01", "demo123");
        // The form is prefilled from the refused application, so only the phone has to be entered
        // here.
        ApplyShopActivity form = applicationForm();
        assertEquals("湖畔茶行", ((EditText) form.findViewById(R.id.edit1)).getText().toString());
        ((TextView) form.findViewById(R.id.edit8)).setText("13800000001");
        form.findViewById(R.id.id_accept).performClick();
        form.findViewById(R.id.id_submit).performClick();

        Looper.runUntil(form::isFinishing, 10000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ReviewingActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, String>> applications = StandInServers.http().getRecords("/mall/storeAptitude");
        // Exactly one application is sent per submit.
        assertEquals(1, applications.size());
        Map<String, String> sent = applications.get(0);
        assertEquals("湖畔茶行", sent.get("storeName"));
        assertEquals("王五", sent.get("connected"));
        assertEquals("食品", sent.get("tradeName"));
        // The industry kept from the earlier application goes with its own code.
        assertEquals("bc", sent.get("tradeLayer"));
        assertEquals("bbbbbbbb010101", sent.get("areaLayer"));
        assertEquals("湖滨路1号", sent.get("address"));
        assertEquals("13800000001", sent.get("mobile"));
        // The refused application's photo goes out as its path below the image root, not as the
        // full URL.
        assertEquals("/aptitude/1/store.jpg", sent.get("storeImage"));

        // entering the store's back office again finds the application under review
        Activity cloud = Robolectric.buildActivity(Activity.class).setup().get();
        // Entering the back office from a plain activity now finds the pending application and
        // opens the review page.
        BooleanIsOpenShop.getInstance().jumpShopBackstage(cloud);
        Looper.runUntil(() -> shadowOf(cloud).peekNextStartedActivity() != null, 10000);
        assertEquals(ReviewingActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFormNeedsTheAgreementTheRequiredFieldsAndAValidEmail() throws Exception {
        ApplyShopActivity noAgreement = applicationForm();
        noAgreement.findViewById(R.id.id_submit).performClick();

        // Each rule is checked on a fresh form, so only one field differs from the prefilled data.
        ApplyShopActivity noAddress = applicationForm();
        ((EditText) noAddress.findViewById(R.id.edit7)).setText("");
        noAddress.findViewById(R.id.id_accept).performClick();
        noAddress.findViewById(R.id.id_submit).performClick();
        // Clearing the address triggers the required-fields toast even with the agreement
        // accepted.
        assertEquals("请填写以上带*的必填信息", ShadowToast.getTextOfLatestToast());

        ApplyShopActivity badEmail = applicationForm();
        ((EditText) badEmail.findViewById(R.id.edit3)).setText("shop.example.com");
        badEmail.findViewById(R.id.id_accept).performClick();
        badEmail.findViewById(R.id.id_submit).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());

        // Gives any stray request time to reach the log before checking that no submission was
        // sent.
        Looper.advance(300);
        assertNull(request("/mall/storeAptitude/aptitudeSubmit"));
    }

    @Test
    public void leavingTheReviewPageGoesBackToTheMarket() {
        ReviewingActivity reviewing = Robolectric.buildActivity(ReviewingActivity.class).setup().get();
        // The review page's title, shown at the level of its back button.
        assertEquals("申请审核中", ((TextView) reviewing.findViewById(R.id.top_tv)).getText().toString());
        assertTrue(HomeFragmentTest.level(reviewing.findViewById(R.id.top_tv), reviewing.findViewById(R.id.ly_back)));
        Touch.tap(reviewing.findViewById(R.id.ly_back));
        // Going back opens the market screen and finishes the review page, rather than returning
        // to the screen before it.
        assertEquals(MainMarketActivity.class.getName(), shadowOf(reviewing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reviewing.isFinishing());
    }
}
