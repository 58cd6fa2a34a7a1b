/*
 * Shows one product's detail page inside a GoodsDetailActivity and handles collecting, adding to
 * the cart and buying that product or items from its recommendation grid. Every network call is a
 * POST sent through HttpUtils with a PostEntity that carries a status code, and each response
 * comes back to updatePage, which switches on that code. The detail response fills the image
 * pager, prices, a low-stock banner, the spec summary and the delivery area, then triggers a
 * recommendation request. A spec pop-up is inflated anew for each opening and writes the chosen
 * color, size and quantity into the shared tempGoodsSpec, which addToCart and buyGoods read to
 * build their sku and amount parameters. onAttach registers the host activity as the receiver of
 * buy, add and collect commands and as the SaveOrDelete callback for the cart badge and the
 * collect icon.
 */
package com.belviro.android.mall.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.CountdownView;
import com.belviro.android.common.view.FlowLayout;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.mall.Interface.SaveOrDelete;
import com.belviro.android.mall.activity.CommitOrderActivity;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.adapter.DeliverAdapter;
import com.belviro.android.mall.adapter.GoodsDetailSpecAdapter;
import com.belviro.android.mall.adapter.GoodsGridAdapter;
import com.belviro.android.mall.adapter.GoodsPagerAdapter;
import com.belviro.android.mall.entity.AddGoodsTocartEntity;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.DeliverInfo;
import com.belviro.android.mall.entity.GoodsDetailEntity;
import com.belviro.android.mall.entity.GoodsDetailResInfo;
import com.belviro.android.mall.entity.GoodsSock;
import com.belviro.android.mall.entity.GoodsSpec;
import com.belviro.android.mall.entity.GuessLikeEntity;
import com.belviro.android.mall.entity.ProDetail;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.SaveGoodsEntity;
import com.belviro.android.mall.entity.SpecificationEntity;
import com.belviro.android.mall.entity.SpecificationEntityInfo;
import com.belviro.android.mall.entity.TempGoodsSpec;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.PhoneProving;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.mall.view.ScrollGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商品展示父类Fragment的实现类.
 */
public class GoodsFragment extends GoodsBaseFragment implements View.OnClickListener, GoodsGridAdapter.SaveOrAddGoods, AdapterView.OnItemClickListener, GoodsDetailActivity.BuyOrAddGoods {
    /**
     * Status codes placed in each PostEntity and handed back to updatePage, so one callback can
     * tell which request a response answers. The same codes are passed into saveGoods,
     * deleteSaveGoods and getSpecPopu to choose which updatePage branch will handle the reply.
     */
    public static final int STATUS_GOODS_DETAIL = 1;
    public static final int STATUS_GOODS_SAVE = 2;
    public static final int STATUS_GOODS_ADDCART = 3;
    public static final int STATUS_GOODS_BUYNOW = 4;
    public static final int SELECT_DELIVER_INFO = 5;
    public static final int SELECT_SPECIFICATION = 6;
    public static final int STATUS_CONFIRM_SPEC = 7;
    public static final int STATUS_SAVE_LILE_GOODS = 8;
    public static final int STATUS_ADD_LILE_GOODS = 9;
    public static final int SELECT_SPECIFICATION_LIKE = 10;
    public static final int STATUS_GOODS_GUESS = 11;
    private static final int STATUS_DELETE_LILE_GOODS = 12;
    public static final int STATUS_DELETE_GOODS = 13;
    private static final int STATUS_JUMP_GOODS_LIKE = 14;
    /**
     * Holds the most recently built instance, set at the end of initViews. onDestroyView clears it
     * only while it still points to the fragment being destroyed, so tearing down an older
     * fragment does not wipe a newer fragment's reference.
     */
    public static GoodsFragment mGoodsFragment;

    private View goodsView;
    private ViewPager imgViewPager;
    private LinearLayout goods_deliver_info;
    /**
     * Product id read from the "pid" argument in initData, sent with the detail request, and
     * reused as productId for buy-now, collect and uncollect of the main product.
     */
    public String pid;
    /**
     * Each endpoint is MyApplication.MALL_HOST plus a path, and all of them are sent as POST
     * requests through HttpUtils.
     */
    private String goodsDetailUrl=MyApplication.MALL_HOST+"/product/detail20";
    private String addToCartlUrl=MyApplication.MALL_HOST+"/buyCart/inCart";
    private String saveGoodsUrl=MyApplication.MALL_HOST+"/trunkProCollect/collect";
    private String deleteCollectedProduct= MyApplication.MALL_HOST + "/product/deleteCollectedProduct";
    private String specificationUrl= MyApplication.MALL_HOST+"/productSpec/spec";
    private String buyNowUrl= MyApplication.MALL_HOST+"/orders/confirmOneOrder20";
    private String goodsGuessLikeUrl= MyApplication.MALL_HOST + "/product/guessLike";
    private String farGoodsGuessLikeUrl= MyApplication.MALL_HOST + "/product/areaGuessLike";
    private TextView goods_price;
    /**
     * The names ending in Spec belong to the spec pop-up, not the page; initPop reassigns them
     * whenever it inflates a new pop-up layout, so any reference to an older pop-up's views is
     * replaced.
     */
    private TextView current_img_page, total_img_page, goodsName,goods_now_select_color,tv_deliverInfo,goods_ship_price,goodsNameSpec,goodsPriceSpec,goodsStockSpec,goodsNumberSpec,
            goodsGoodsItem1Spec,goodsGoodsItem2Spec,number_now_price,original_price,tv_you_like,lack_stock;
    private ImageView addCount,minCount;
    private RelativeLayout rl_select_spec;
    //确定
    private Button goodsCommitSpec;
    private ImageView goodsImgSpec;
    //数量
    private TextView myCount;
    private ListView deliverInfoListview;
    private GridView gridViewSpec1, gridViewSpec2;
    private ScrollGridView goodsGridView;
    private FlowLayout mFlowLayout_1, mFlowLayout_2;
    private LinearLayout ll_lack_stock,close_deliver;
    private PhoneProving phoneProving;
    /**
     * Selection state shared by the pop-up handlers: currentColor and currentSize hold display
     * values for the summary line, originalColor and originalSize hold sku parts parsed from the
     * product's preselected specSku, currentPrice is null for a spec-less product, and
     * goodsSpecPriceSpec is the sku last composed by a color or size tap.
     */
    private String currentColor, currentSize, currentPrice, currentStock,goodsSpecPriceSpec,originalColor,originalSize,cSpec1,sSpec1;
    /**
     * selectColor and selectSize are the indexes to highlight in the two flow layouts, with -1
     * meaning none; currentCount is the amount of the last add-to-cart request and is reported to
     * SaveOrDelete when the server confirms it.
     */
    private int selectColor = -1,currentCount, selectSize = -1,specCount;//当前选中颜色的位置position

    private GoodsGridAdapter goodsGridAdapter;
    private CountdownView mCvCountdownView;
    private View promotion;

    //页面上部分得显示内容
    private String cateLayer;//分类编码
    private String storeId;//商店ID
    private String goodsLikeCpec,goodsLikeSpec;

    /**
     * Carries the selection across pop-up openings: product id, chosen color and size skus,
     * selected quantity text and the stock limit. Created once in initViews and cleared only when
     * getSpecPopu is opened for a different product id.
     */
    private TempGoodsSpec tempGoodsSpec;
    private DeliverInfo deliverInfo;
    /**
     * proDetail is the product this page shows; proDetailLike is the recommended item currently
     * being collected or added, which the STATUS_*_LILE_GOODS and SELECT_SPECIFICATION_LIKE
     * branches of updatePage read.
     */
    public ProDetail proDetail;//当前显示的商品详情类
    private ProDetail proDetailLike;
    private SaveOrDelete saveOrDelete;
    /**
     * The recommendation list shown in the grid; the collect and uncollect branches also walk it
     * to copy a changed collect flag onto the matching item.
     */
    private List<ProDetail> goodsDetailMoreEntityList;
    private List<DeliverInfo> deliverInfoList;
    private GoodsDetailResInfo goodsDetailResInfo;
    private String commitProductId;
    /**
     * Stock combinations of the product whose spec pop-up was opened last; starts as an empty list
     * and is replaced only when that product has a non-null values list.
     */
    private List<GoodsSock> values; //全局商品的所有库存
    private PopupWindow popupWindow,deliverPop;
    private View popView,deliverPopView;
    private DeliverAdapter deliverAdapter;
    private GoodsDetailSpecAdapter specSizeAdapter,specColorAdapter;

    @Override
    public View initViews() {
        // Inflates the page and binds its views. The delivery pop-up content is inflated once
        // here, while the spec pop-up layout is inflated on every opening by initPop.
        goodsView = View.inflate(mActivity, R.layout.fragment_goods, null);
        current_img_page = (TextView)goodsView.findViewById(R.id.current_img_page);
        total_img_page = (TextView)goodsView.findViewById(R.id.total_img_page);
        imgViewPager = (ViewPager)goodsView.findViewById(R.id.goods_img_container);
        goods_price = (TextView)goodsView.findViewById(R.id.goods_price);
        goodsName = (TextView)goodsView.findViewById(R.id.goodsName);
        goods_now_select_color = (TextView)goodsView.findViewById(R.id.goods_now_select_color);
        tv_deliverInfo = (TextView)goodsView.findViewById(R.id.tv_deliverInfo);
        tv_you_like = (TextView)goodsView.findViewById(R.id.tv_you_like);
        rl_select_spec = (RelativeLayout)goodsView.findViewById(R.id.rl_select_spec);
        goods_ship_price = (TextView)goodsView.findViewById(R.id.goods_ship_price);
        goods_deliver_info = (LinearLayout)goodsView.findViewById(R.id.goods_deliver_info);
        mCvCountdownView = (CountdownView)goodsView.findViewById(R.id.cv_countdownViewTest4);
        goodsGridView = (ScrollGridView)goodsView.findViewById(R.id.recyclerView_one);
        promotion = goodsView.findViewById(R.id.promotion);
        promotion.setVisibility(View.GONE);
        //商品价格
        number_now_price = (TextView)goodsView.findViewById(R.id.number_now_price);
        original_price = (TextView)goodsView.findViewById(R.id.original_price);
        // Draws the original market price struck through so it reads as the pre-discount price
        // next to the sell price.
        original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        ll_lack_stock = (LinearLayout)goodsView.findViewById(R.id.ll_lack_stock);
        lack_stock = (TextView)goodsView.findViewById(R.id.lack_stock);

        // Must run before initListners, which registers listeners on close_deliver and
        // deliverInfoListview; both are still null until this call binds them.
        initDeliverInfoPop();
        values = new ArrayList<>();
        phoneProving = new PhoneProving(mActivity, tv_deliverInfo);
        tempGoodsSpec = new TempGoodsSpec();
        initListners();
        // Published only after the views and listeners are ready.
        mGoodsFragment = this;
        return goodsView;
    }

    /**
     * Inflates the delivery-area pop-up content a single time; the PopupWindow that wraps it is
     * created anew on each tap of goods_deliver_info and reuses this view and its list.
     */
    private void initDeliverInfoPop() {
        deliverPopView = LayoutInflater.from(mActivity).inflate(R.layout.pop_show_counttime, null);
        close_deliver = (LinearLayout)deliverPopView.findViewById(R.id.close_deliver);
        deliverInfoListview = (ListView) deliverPopView.findViewById(R.id.deliverInfo);
    }

    /**
     * Inflates a fresh spec pop-up and rebinds every pop-up view. getSpecPopu calls it before
     * showSpecPop, so the flow-layout children and click listeners from an earlier opening are
     * dropped along with the old layout.
     */
    private void initPop() {
        //1.弹出窗口选择商品规格实例化
        popView = LayoutInflater.from(mActivity).inflate(R.layout.select_item_layout, null);
        goodsImgSpec = (ImageView) popView.findViewById(R.id.image);
        goodsNameSpec = (TextView) popView.findViewById(R.id.id_name);
        goodsPriceSpec = (TextView) popView.findViewById(R.id.id_price);
        goodsStockSpec = (TextView) popView.findViewById(R.id.id_stock);
        goodsNumberSpec = (TextView) popView.findViewById(R.id.id_goods_no);
        goodsGoodsItem1Spec = (TextView) popView.findViewById(R.id.item1);
        goodsGoodsItem2Spec = (TextView) popView.findViewById(R.id.item2);
        goodsCommitSpec = (Button) popView.findViewById(R.id.id_commit);
        mFlowLayout_1 = (FlowLayout) popView.findViewById(R.id.item_gv_1);
        mFlowLayout_2 = (FlowLayout) popView.findViewById(R.id.item_gv_2);
        minCount = (ImageView) popView.findViewById(R.id.id_count_down);
        myCount = (TextView) popView.findViewById(R.id.id_count);
        addCount = (ImageView) popView.findViewById(R.id.id_count_up);
    }

    /**
     * Every click and item click is routed to this fragment's onClick and onItemClick, which tell
     * the sources apart by view id.
     */
    private void initListners() {
        rl_select_spec.setOnClickListener(this);
        goods_deliver_info.setOnClickListener(this);
        goodsGridView.setOnItemClickListener(this);
        deliverInfoListview.setOnItemClickListener(this);
        close_deliver.setOnClickListener(this);
    }

    /**
     * Builds the image pager for the given URLs. The empty imageViewList is passed to
     * GoodsPagerAdapter; the click loop below walks whatever ImageViews the list holds once the
     * constructor has returned.
     */
    private void initImgViewPager(final List<String> list) {
        List<ImageView> imageViewList = new ArrayList<>();
        GoodsPagerAdapter goodsPagerAdapter = new GoodsPagerAdapter(mActivity, this, list, imageViewList);
        imgViewPager.setAdapter(goodsPagerAdapter);
        // The counter is 1-based: with 3 images the page starts as "1" of "3" and reads "3" when
        // the last page is selected.
        total_img_page.setText(""+list.size());
        current_img_page.setText(""+(imgViewPager.getCurrentItem()+1));
        imgViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads getCurrentItem rather than the callback's position, which for
                // onPageSelected is the newly selected page as well.
                current_img_page.setText(""+(imgViewPager.getCurrentItem()+1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        for (final ImageView imageView : imageViewList) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Converts every URL into a PhotoEntity marked as real, then opens the
                    // activity's picture viewer at the page being shown, with the tapped image as
                    // the view it opens from.
                    List<PhotoEntity> lists = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        PhotoEntity photoEntity = new PhotoEntity();
                        photoEntity.setIsReal("YES");
                        photoEntity.setNetUrl(list.get(i));
                        lists.add(photoEntity);
                    }
                    ((GoodsDetailActivity)mActivity).pictureViewerUtils.showPv(imgViewPager.getCurrentItem(), lists, imageView);
                }
            });
        }
    }

    /**
     * Opens the same picture viewer at the pager's current page, with a photo list and anchor view
     * supplied by the caller.
     */
    public void showPv(List<PhotoEntity> lists,View view) {
        ((GoodsDetailActivity)mActivity).pictureViewerUtils.showPv(imgViewPager.getCurrentItem(), lists, view);
    }

    @Override
    public void initData() {
         // Without arguments pid keeps its current value, which is null on a new fragment, and the
         // detail request is still sent.
         Bundle bundle = getArguments();
         if (bundle != null){
             pid = bundle.getString("pid");
         }
        getDataFromNet(STATUS_GOODS_DETAIL, goodsDetailUrl, GoodsDetailEntity.class);
    }

    /**
     * Builds a POST for the given endpoint: pid is added only for the detail request and cateLayer
     * only for the recommendation request, while the current app area's layer is added to every
     * request. The response is parsed into classObj and delivered to updatePage under the given
     * status.
     */
    private void getDataFromNet(int status, String url, Class classObj) {
        RequestParams params = new RequestParams(url);
        if (status == STATUS_GOODS_DETAIL) {
            params.addBodyParameter("pid", pid);
        }
        params.addBodyParameter("areaLayer", MyApplication.instance.getAreaEntity().getLayer());
        if (status==STATUS_GOODS_GUESS) {
            params.addBodyParameter("cateLayer", cateLayer);
        }
        // Each request gets an 8-second connect timeout and up to 5 retries, the same settings
        // used by the other request builders in this class.
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, status, classObj, params);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    @Override
    public void updatePage(Object t, int status) {
        // Dispatches each parsed response by the status it was sent with; t is cast to the entity
        // class that was registered for that status.
        switch (status){
            case STATUS_GOODS_DETAIL:
                GoodsDetailEntity goodsDetailEntity = (GoodsDetailEntity) t;
                goodsDetailResInfo = goodsDetailEntity.getResInfo();
                proDetail = goodsDetailResInfo.getProDetail();
                // A col value of 1 marks a promotional product. The countdown length is the
                // promotion end minus the server's current date from the response, so the device
                // clock plays no part: an end of 10:00 with a server time of 09:30 gives 1,800,000
                // ms.
                int col = proDetail.getCol();
                //判断是否时促销商品
                if (1 == col){
                    promotion.setVisibility(View.VISIBLE);
                    Date currentDate = goodsDetailResInfo.getCurrentDate();
                    long currentMills = currentDate.getTime();
                    try{
                        Date promotionDate = proDetail.getPromotionEndDate();
                        long promotionMills = promotionDate.getTime();
                        long time = promotionMills - currentMills;
                        mCvCountdownView.start(time);
                    }catch (NullPointerException e){
                    }
                }else {
                    promotion.setVisibility(View.GONE);
                }
                //获取当前时间点下购物车的数目
                saveOrDelete.addCartSuccess(goodsDetailResInfo.getGoodsCount());
                List<String> imgList = proDetail.getImages();
                initImgViewPager(imgList);
                //显示商家ID
                storeId = proDetail.getStoreId();
                // Kept for the recommendation request and for the ProductInfo built when a
                // recommended item is opened.
                cateLayer = proDetail.getCategoryLayer();
                goodsName.setText(proDetail.getName());
                //显示价格;
                goods_price.setText(proDetail.getSellPrice());
                number_now_price.setText(proDetail.getSellPrice());
                // The market price is shown with an original-price prefix; the sell price is
                // written both to the header price and to the price block.
                original_price.setText("原价：￥"+proDetail.getMarketPrice());
                //库存
                int currentTotalCount = proDetail.getCurrentAmount();
                showLackStock(currentTotalCount, proDetail.getUnit());
                //显示已选择
                String productParams = proDetail.getProductParams();
                // The summary assumes a quantity of 1 before any selection: product params "Red"
                // with unit "pc" gives "Red 1pc", and no params gives "1pc".
                if (productParams != null && !TextUtils.isEmpty(productParams)) {
                    goods_now_select_color.setText(productParams+" 1"+proDetail.getUnit());
                }else{
                    goods_now_select_color.setText("1"+proDetail.getUnit());
                }

                //商品规格详情
                proDetail.getValues();
                //发货地址
                deliverInfoList = goodsDetailResInfo.getDeliverInfo();
                // The first delivery option becomes the default. Type 1 shows free delivery, type
                // 2 shows the fee and the free-delivery threshold, and any other type leaves the
                // previous shipping text. With no options, deliverInfo stays null and buyGoods
                // later stops with a prompt to choose an area.
                if (deliverInfoList != null && !deliverInfoList.isEmpty()){
                    deliverInfo = deliverInfoList.get(0);
                    //图标显示价格
                    if ("1".equals(deliverInfo.getType()+"")){
                        goods_ship_price.setText("免费配送");
                    }else if ("2".equals(deliverInfo.getType()+"")){
                        goods_ship_price.setText(deliverInfo.getPrice() + "元（满" + deliverInfo.getQuota() + "元包邮）");
                    }
                    tv_deliverInfo.setText(deliverInfo.getAreaName());
                }

                // The collect icon is changed here only when the product is already collected;
                // otherwise the host activity's current icon is left as it is.
                if ("1".equals(proDetail.getIsCollect())){
                    saveOrDelete.changeSaveStatus(R.mipmap.save_success, false);
                }

                //再发送网络请求进入猜你喜欢
                if (MyApplication.instance.getAreaEntity().isLast()){
                    getDataFromNet(STATUS_GOODS_GUESS,goodsGuessLikeUrl,GuessLikeEntity.class);
                }else{
                    getDataFromNet(STATUS_GOODS_GUESS,farGoodsGuessLikeUrl,GuessLikeEntity.class);
                }

                break;
            case STATUS_GOODS_GUESS:
                GuessLikeEntity guessLikeEntity = (GuessLikeEntity) t;
                // A non-empty list replaces the grid adapter and shows the section title; an empty
                // or null list hides the title but keeps any adapter already set.
                if (guessLikeEntity != null) {
                    goodsDetailMoreEntityList = guessLikeEntity.getResInfo();
                    if (goodsDetailMoreEntityList != null && !goodsDetailMoreEntityList.isEmpty()) {
                        tv_you_like.setVisibility(View.VISIBLE);
                        goodsGridAdapter = new GoodsGridAdapter(mActivity, goodsDetailMoreEntityList);
                        goodsGridAdapter.setOnclicked(this);
                        goodsGridView.setAdapter(goodsGridAdapter);
                    }else{
                        tv_you_like.setVisibility(View.GONE);
                    }
                }
                break;
            case STATUS_GOODS_SAVE:
                SaveGoodsEntity saveGoodsEntity = (SaveGoodsEntity) t;
                // Success is detected by the state-info text. The main product and any grid item
                // with the same id are both marked collected so the grid heart matches the header
                // icon.
                if("success".equals(saveGoodsEntity.getStateInfo())){
                    Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();
                    saveOrDelete.changeSaveStatus(R.mipmap.save_success,true);
                    proDetail.setIsCollect("1");
                    if (proDetail != null && goodsDetailMoreEntityList != null) {
                        for (ProDetail tempGoodsDetailMoreEntity : goodsDetailMoreEntityList) {
                            if (tempGoodsDetailMoreEntity.getId().equals(proDetail.getId())) {
                                tempGoodsDetailMoreEntity.setIsCollect("1");
                                goodsGridAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }else{
                    Toast.makeText(mActivity, "收藏失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case STATUS_GOODS_ADDCART:
                AddGoodsTocartEntity addGoodsTocartEntity = (AddGoodsTocartEntity) t;
                AddGoodsTocartEntity.AddGoodsTocartResInfo addGoodsTocartResInfo = addGoodsTocartEntity.getResInfo();
                String message = addGoodsTocartResInfo.getMessage();
                // The outcome is recognised by the server's message text; only the success and
                // out-of-stock messages produce feedback, and any other message is ignored. On
                // success the spec pop-up closes and the badge grows by currentCount, which
                // addToCart or addGoodsTocart set before sending.
                if ("成功添加".equals(message)){
                    Toast.makeText(mActivity, "加入购物车成功", Toast.LENGTH_SHORT).show();
                    if (popupWindow != null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    saveOrDelete.addCartSuccess(currentCount);
                }else if ("库存不足".equals(message)){
                    Toast.makeText(mActivity, "库存不足，加入购物车失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case STATUS_GOODS_BUYNOW:
                ConfirmOrderEntity confirmOrderEntity = (ConfirmOrderEntity) t;
                int buyNowState = confirmOrderEntity.getState();
                // State 0 opens CommitOrderActivity with the confirmed order, the spec selection
                // and the selected area's layer; -1 shows the generic ToastTools message and 1
                // shows the server's state info.
                if (buyNowState==0) {
                    if (popupWindow != null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    Intent intent = new Intent(mActivity,CommitOrderActivity.class);
                    intent.putExtra("pageType","goodDetail");
                    intent.putExtra("storeIds",storeId);
                    intent.putExtra("shopCarIds",pid);
                    intent.putExtra("confirmOrderEntity",confirmOrderEntity);
                    intent.putExtra("tempGoodsSpec",tempGoodsSpec);
                    intent.putExtra("address",deliverInfo.getAreaLayer());
                    mActivity.startActivity(intent);
                }else if (-1==buyNowState){
                    ToastTools.show(mActivity);
                }else if (1==buyNowState){
                    String stateInfo = confirmOrderEntity.getStateInfo();
                    Toast.makeText(mActivity, stateInfo, Toast.LENGTH_SHORT).show();
                }
                break;
            case STATUS_SAVE_LILE_GOODS:
                SaveGoodsEntity saveGoodsLikeEntity = (SaveGoodsEntity)t;
                int saveGoodsLiketate = saveGoodsLikeEntity.getState();
                // On state 0 the recommended item is marked collected in the grid, and if it is
                // also the product this page shows, the header icon and proDetail are updated as
                // well. Other states produce no feedback in this branch.
                if (saveGoodsLiketate == 0){
                    if (proDetailLike != null){
                        for (ProDetail tempGoodsDetailMoreEntity : goodsDetailMoreEntityList){
                            if (tempGoodsDetailMoreEntity.getId().equals(proDetailLike.getId())){
                                tempGoodsDetailMoreEntity.setIsCollect("1");
                                goodsGridAdapter.notifyDataSetChanged();
                            }
                        }
                        if (proDetail.getId().equals(proDetailLike.getId())){
                            saveOrDelete.changeSaveStatus(R.mipmap.save_success,true);
                            proDetail.setIsCollect("1");
                        }
                    }
                }
                break;
            case STATUS_DELETE_LILE_GOODS:
                SaveGoodsEntity deleteGoodsLikeEntity = (SaveGoodsEntity)t;
                int deleteGoodsLiketate = deleteGoodsLikeEntity.getState();
                // Mirror of the collect branch for uncollecting a recommended item, which also
                // reports failures: -1 through ToastTools and 1 with the server's state info.
                if (deleteGoodsLiketate == 0){
                    if (proDetailLike != null){
                        for (ProDetail tempGoodsDetailMoreEntity : goodsDetailMoreEntityList){
                            if (tempGoodsDetailMoreEntity.getId().equals(proDetailLike.getId())){
                                tempGoodsDetailMoreEntity.setIsCollect("0");
                                goodsGridAdapter.notifyDataSetChanged();
                            }
                        }
                        if (proDetail.getId().equals(proDetailLike.getId())){
                            saveOrDelete.changeSaveStatus(R.mipmap.save,true);
                            proDetail.setIsCollect("0");
                        }
                    }
                }else if (-1==deleteGoodsLiketate){
                    ToastTools.show(mActivity);
                }else if (1==deleteGoodsLiketate){
                    Toast.makeText(mActivity, deleteGoodsLikeEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
                }
                break;
            case STATUS_DELETE_GOODS:
                SaveGoodsEntity deleteGoodsEntity = (SaveGoodsEntity)t;
                int deleteGoodstate = deleteGoodsEntity.getState();
                // Uncollects the main product, then clears the flag on the matching grid item so
                // both places agree.
                if (deleteGoodstate == 0){
                    Toast.makeText(mActivity, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    saveOrDelete.changeSaveStatus(R.mipmap.save,true);
                    proDetail.setIsCollect("0");
                    if (proDetail != null && goodsDetailMoreEntityList != null) {
                        for (ProDetail tempGoodsDetailMoreEntity : goodsDetailMoreEntityList) {
                            if (tempGoodsDetailMoreEntity.getId().equals(proDetail.getId())) {
                                tempGoodsDetailMoreEntity.setIsCollect("0");
                                goodsGridAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }else if (-1==deleteGoodstate){
                    ToastTools.show(mActivity);
                }else if (1==deleteGoodstate){
                    Toast.makeText(mActivity, deleteGoodsEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
                }
                break;
            // These statuses have no response handling here.
            case SELECT_SPECIFICATION:
                break;
            case SELECT_SPECIFICATION_LIKE:
                //喜欢商品的规格
                SpecificationEntity specificationEntity = (SpecificationEntity) t;
                if (specificationEntity != null) {
                    SpecificationEntityInfo specificationEntityInfo = specificationEntity.getResInfo();
                    //判断商品是否含有规格
                    String color = specificationEntityInfo.getColor();
                    String size = specificationEntityInfo.getSize();
                    int totalCount = 0;
                    if (TextUtils.isEmpty(color) && TextUtils.isEmpty(size)) {
                        proDetailLike.setProductType("0");
                    }else{
                        proDetailLike.setProductType("1");
                        if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(size)) {
                            totalCount = 2;
                        }else{
                            // Reached only when exactly one of color and size is non-empty, since
                            // the outer branch excludes both being empty and the inner branch took
                            // both being present.
                            if ((!TextUtils.isEmpty(color) && TextUtils.isEmpty(size)) || (TextUtils.isEmpty(color) && !TextUtils.isEmpty(size))){
                                totalCount = 1;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(color)) {
                        proDetailLike.setColor(color);
                        if (specificationEntityInfo.getColorNames() != null) {
                            proDetailLike.setColorNames(specificationEntityInfo.getColorNames());
                        }
                    }
                    if (!TextUtils.isEmpty(size)) {
                        proDetailLike.setSize(size);
                        if (specificationEntityInfo.getSizeNames() != null) {
                            proDetailLike.setSizeNames(specificationEntityInfo.getSizeNames());
                        }
                    }
                    //商品规格详情数据
                    if (specificationEntityInfo.getValues() != null) {
                        proDetailLike.setValues(specificationEntityInfo.getValues());
                    }
                    //商品当前规格编码
                    String specSku = specificationEntityInfo.getSpecSku();
                    if (specSku != null) {
                        proDetailLike.setSpecSku(specSku);
                    }
                    //商品规则类型
                    int type = specificationEntityInfo.getType();
                    if (1 == type) {
                        List<GoodsSock> value = specificationEntityInfo.getValues();
                        if(value != null && !value.isEmpty()) {
                            for (int i = 0; i < value.size(); i++) {
                                String tempValue = value.get(i).getSku();
                                if (tempValue.equals(specSku)) {
                                    proDetailLike.setTotalCount(value.get(i).getStock());
                                    break;
                                }
                            }
                        }
                    }else if (type == 0){
                        proDetailLike.setTotalCount(specificationEntityInfo.getStock());
                    }
                    proDetailLike.setCode(specificationEntityInfo.getCode());
                    // Opens the pop-up in "add" mode with a status that is not
                    // STATUS_GOODS_ADDCART, so confirmSelect sends the add request without
                    // rewriting the main page's spec summary for this recommended item.
                    getSpecPopu(proDetailLike, totalCount, STATUS_SAVE_LILE_GOODS, "add");
                }
                break;
            case STATUS_CONFIRM_SPEC:
                break;
            case SELECT_DELIVER_INFO:
                break;
        }
    }

    /**
     * The low-stock banner appears only for 1 to 5 items inclusive: 3 shows the banner with "3"
     * and the unit, while 0, a negative value or 6 and above hide it.
     */
    private void showLackStock(int currentAmount, String unit) {
        if (0 < currentAmount && currentAmount <= 5 ){
            ll_lack_stock.setVisibility(View.VISIBLE);
            lack_stock.setText("库存紧张，仅剩"+currentAmount+unit+",请尽快购买");
        }else{
            ll_lack_stock.setVisibility(View.GONE);
        }
    }

    /**
     * 联网失败
     */
    @Override
    public void connectFailed() {
        // Any failed request of this fragment ends in the same generic ToastTools message,
        // whichever status it carried.
        ToastTools.show(mActivity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_deliver:
                // The close button only dismisses; the dismiss listener set when the pop-up was
                // created restores the window alpha.
                if (deliverPop != null && deliverPop.isShowing()){
                    deliverPop.dismiss();
                }
                break;
            //选择发货地
            case R.id.goods_deliver_info:
                // The list adapter is created once and reused, while the PopupWindow is rebuilt on
                // every tap at full width and 410 dp high, anchored at the bottom. The window is
                // dimmed to 0.5 while it shows and set back to 1 on dismiss.
                if (deliverInfoList != null && !deliverInfoList.isEmpty()){
                    if (deliverAdapter == null){
                        deliverAdapter = new DeliverAdapter(mActivity, deliverInfoList);
                        deliverInfoListview.setAdapter(deliverAdapter);
                    }
                    deliverPop = new PopupWindow(deliverPopView,  ViewGroup.LayoutParams.MATCH_PARENT, DiPUtils.dip2px(mActivity, 410), true);
                    // A non-null background drawable lets a PopupWindow close on outside touches
                    // and the back key on older platform versions.
                    deliverPop.setBackgroundDrawable(new BitmapDrawable());//取得焦点
                    deliverPop.setAnimationStyle(R.style.popwindow_anim_style);
                    deliverPop.showAtLocation(goods_price, Gravity.BOTTOM, 0, 0);
                    //点击其他地方消失
                    deliverPop.setFocusable(true);
                    deliverPop.setOutsideTouchable(true);
                    backgroundAlpha(0.5f);//透明度
                    //添加pop窗口关闭事件
                    deliverPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                }
                break;
            case R.id.rl_select_spec:
                // Opens the pop-up in "select" mode, where confirming only updates the page's
                // summary line and sends no request.
                int totalSpec = getTotalSpec();
                selectSpecPop("select", STATUS_GOODS_ADDCART, totalSpec);
                break;
        }
    }

    /**
     * Sets the host window's alpha; values run from 0 (transparent) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Counts the spec dimensions of the main product by its non-empty color and size labels,
     * giving 0, 1 or 2; 0 when proDetail is not loaded yet.
     */
    public int getTotalSpec() {
        int totalSpec = 0;
        if (proDetail != null) {
            String color = proDetail.getColor();
            String size = proDetail.getSize();
            //判断是否含有规格
            if (!TextUtils.isEmpty(color)) {
                totalSpec++;
            }
            if (!TextUtils.isEmpty(size)) {
                totalSpec++;
            }
        }
        return totalSpec;
    }

    /**
     * Builds the buy-now request from the selection in tempGoodsSpec. For a product of type "1" an
     * incomplete selection stops the request; with type "buy" the pop-up is opened first, while
     * the "select" type used by confirmSelect simply returns.
     */
    public void buyGoods(String type, int totalSpec){
        String color = tempGoodsSpec.getcSpec();
        String size = tempGoodsSpec.getsSpec();
        String selectCount = tempGoodsSpec.getSelectCount();
        RequestParams params = new RequestParams(buyNowUrl);
        params.addBodyParameter("storeId", storeId);
        params.addBodyParameter("productId", pid);
        if ("1".equals(proDetail.getProductType())){
            //商品有两个规格，需要判断用户是否选择规则了
            if (totalSpec == 2) {
                if (color != null && size != null) {
                    params.addBodyParameter("sku", color + "-" + size);
                }else{
                    if ("buy".equals(type)) {
                        selectSpecPop("buy", STATUS_GOODS_ADDCART, totalSpec);
                    }
                    return;
                }
                //商品只有一个规格，需要判断用户是否选择了规则
            }else if (totalSpec == 1){
                if (color != null || size != null) {
                    if (color != null) {
                        params.addBodyParameter("sku", color);
                    } else {
                        params.addBodyParameter("sku", size);
                    }
                }else{
                    if ("buy".equals(type)) {
                        selectSpecPop("buy", STATUS_GOODS_ADDCART, totalSpec);
                    }
                    return;
                }
            }
        }
        // Without a stored quantity the request asks for 1.
        if (selectCount!=null && !selectCount.isEmpty()) {
            params.addBodyParameter("amount", selectCount);
        }else{
            params.addBodyParameter("amount", "1");
        }
        // Checked after the spec checks, so an incomplete selection opens the pop-up before the
        // missing delivery area is reported.
        if (deliverInfo == null) {
            Toast.makeText(mActivity, "请选择配送地区", Toast.LENGTH_SHORT).show();
            return;
        }else{
            params.addBodyParameter("areaLayer", deliverInfo.getAreaLayer());
        }
        params.addBodyParameter("token", "3");
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, STATUS_GOODS_BUYNOW, ConfirmOrderEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Does nothing until the detail response has set proDetail.
     */
    private void selectSpecPop(String type,int status,int totalSpec) {
        if (proDetail != null) {
            getSpecPopu(proDetail, totalSpec, status, type);
        }
    }

    /**
     * 弹出选择规格的窗口
     * @param tempProDetail 商品实体类
     * @param totalSpec 商品规格数目
     * @param status 请求网络的状态，用于标识状态必要的字段
     * @param type 请求网络的类型
     */
    public void getSpecPopu(final ProDetail tempProDetail, final int totalSpec, final int status, final String type) {
        //判断用户是否切换了商品，切换则清空已选规格
        if (tempGoodsSpec.getpId() != null && !tempProDetail.getId().equals(tempGoodsSpec.getpId())) {
            // Switching products clears the chosen color and size so a previous product's skus are
            // not sent, and takes the stock limit from the new product's totalCount when present.
            // On the first opening the stored product id is null and nothing is cleared.
            tempGoodsSpec.setcSpec(null);
            tempGoodsSpec.setsSpec(null);
            if (tempProDetail.getTotalCount() != null){
                tempGoodsSpec.setCount(Integer.valueOf(tempProDetail.getTotalCount()));
            }
        }

        // Recording the id lets addGoods and buyGoods skip the pop-up later when a selection
        // already exists for this product.
        tempGoodsSpec.setpId(tempProDetail.getId());
        // initPop has to come first because showSpecPop wraps popView and the lines below write to
        // the views initPop binds.
        initPop();
        showSpecPop();

        commitProductId = tempProDetail.getId();
        x.image().bind(goodsImgSpec, tempProDetail.getImage());
        goodsNameSpec.setText(tempProDetail.getName() + "");
        goodsNumberSpec.setText("商品编号:" + tempProDetail.getCode());

        //2.1当前选中前的sku
        String specSku = tempProDetail.getSpecSku();
        // With specs, price and stock come from the combo whose sku equals the product's current
        // specSku, and that stock becomes the quantity limit and decides whether confirm is
        // enabled; if no combo matches, the old values stay. Without specs the sell price and
        // total count are used and currentPrice is cleared, so showSpec keeps the page price.
        if (totalSpec != 0) {
            //商品规格组合属性集合
            List<GoodsSock> tempValues1 = tempProDetail.getValues();
            for (int i = 0; i < tempValues1.size(); i++) {
                if (tempValues1.get(i).getSku().equals(specSku)) {
                    goodsPriceSpec.setText("¥" + tempValues1.get(i).getPrice());
                    goodsStockSpec.setText(tempValues1.get(i).getStock() + tempProDetail.getUnit());
                    currentPrice = tempValues1.get(i).getPrice();
                    currentStock = tempValues1.get(i).getStock();
                    //默认选中不可以超出库存
                    int count = Integer.valueOf(tempValues1.get(i).getStock());
                    tempGoodsSpec.setCount(count);
                    checkConfirmEnabled(count);
                    break;
                }
            }
        } else {
            goodsPriceSpec.setText("¥" + tempProDetail.getSellPrice());
            goodsStockSpec.setText(tempProDetail.getTotalCount() + tempProDetail.getUnit());
            currentPrice = null;
            int count = Integer.parseInt(tempProDetail.getTotalCount());
            tempGoodsSpec.setCount(count);
            checkConfirmEnabled(count);
        }

        // Splits the preselected sku at its first dash: "c1-s2" gives color "c1" and size "s2",
        // and "a-b-c" gives "a" and "b-c". A sku without a dash belongs to one dimension, so it is
        // stored as both candidates and whichever list contains it will match.
        if(specSku != null && !TextUtils.isEmpty(specSku)){
            if(specSku.contains("-")){
                originalColor = specSku.substring(0,specSku.indexOf("-"));
                originalSize = specSku.substring(specSku.indexOf("-")+1,specSku.length());
            }else{
                originalColor = specSku;
                originalSize = specSku;
            }
        }

        // Highlights start cleared for every opening; a color or size whose sku equals the parsed
        // original gets highlighted, and the last match in the list wins.
        selectColor = -1;
        selectSize = -1;
        //判断是否含有颜色规格
        List<GoodsSpec> colorNamesList = tempProDetail.getColorNames();
        // The color row, with its label from getColor, is shown only when the product has color
        // entries; otherwise the label and row are hidden.
        if (colorNamesList.size() != 0 && !colorNamesList.isEmpty()) {
            goodsGoodsItem1Spec.setVisibility(View.VISIBLE);
            mFlowLayout_1.setVisibility(View.VISIBLE);
            goodsGoodsItem1Spec.setText(tempProDetail.getColor());
            for(int i = 0; i < colorNamesList.size(); i++){
                String tempColor = colorNamesList.get(i).getSku();
                if (originalColor != null && originalColor.equals(tempColor)){
                    selectColor = (i);
                    currentColor = colorNamesList.get(i).getValue();
                }
            }
            addItem(tempProDetail.getColorNames(), 0, selectColor, tempProDetail, totalSpec);
        } else {
            goodsGoodsItem1Spec.setVisibility(View.GONE);
            mFlowLayout_1.setVisibility(View.GONE);
        }

        //判断是否含有大小规格
        List<GoodsSpec> sizeNameGoodsSpecList = tempProDetail.getSizeNames();
        // Same treatment for the size row, driven by the size entries and the size label.
        if (sizeNameGoodsSpecList.size() !=0 && !sizeNameGoodsSpecList.isEmpty()) {
            goodsGoodsItem2Spec.setVisibility(View.VISIBLE);
            mFlowLayout_2.setVisibility(View.VISIBLE);
            goodsGoodsItem2Spec.setText(tempProDetail.getSize());
            for(int j = 0; j < sizeNameGoodsSpecList.size(); j++){
                String tempColor = sizeNameGoodsSpecList.get(j).getSku();
                if (originalSize != null && originalSize.equals(tempColor)){
                    selectSize = j;
                    currentSize = sizeNameGoodsSpecList.get(j).getValue();
                }
            }
            addItem(tempProDetail.getSizeNames(), 1, selectSize, tempProDetail, totalSpec);
        } else {
            goodsGoodsItem2Spec.setVisibility(View.GONE);
            mFlowLayout_2.setVisibility(View.GONE);
        }

        if (tempProDetail.getValues() != null) {
            values = tempProDetail.getValues();
        }

        //1.数量操作
        //2.商品库存增加
        addCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String count = myCount.getText().toString();
                int a = Integer.parseInt(count);
                a++;//商品数量加
                // The increment is accepted only up to tempGoodsSpec's stock limit: with a limit
                // of 3 and 3 shown, a tap gives the stock warning and the count stays at 3.
                if (a <= tempGoodsSpec.getCount()) {
                    myCount.setText(a + "");
                } else {
                    ToastTools.show(mActivity, "库存不足");
                }
            }
        });
        //3.商品库存减少
        minCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = myCount.getText().toString();
                int a = Integer.parseInt(count);
                // The quantity cannot go below 1; at 1 a tap only shows the warning.
                if (a==1){
                    Toast.makeText(mActivity, "抱歉，商品数量不能小于1件", Toast.LENGTH_SHORT).show();
                }
                if (a > 1) {
                    a--;
                    myCount.setText(a + "");
                }
            }
        });
        // The confirm listener captures this opening's product, type, spec count and status; the
        // next opening inflates a new button, so older captures do not fire.
        goodsCommitSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelect(tempProDetail, type, totalSpec, status);
            }
        });

    }

    private void confirmSelect(ProDetail tempProDetail, String type, int totalSpec, int status) {
        String color = tempGoodsSpec.getcSpec();
        String size = tempGoodsSpec.getsSpec();
        // The quantity shown in the pop-up is stored as text and becomes the amount that addToCart
        // or buyGoods sends.
        tempGoodsSpec.setSelectCount(myCount.getText().toString());
        // The banner now reflects the stock limit of the chosen combo rather than the product's
        // total stock.
        showLackStock(tempGoodsSpec.getCount(),tempProDetail.getUnit());
        //颜色集合
        if (tempProDetail.getColorNames() != null && !tempProDetail.getColorNames().isEmpty()) {
            //如果当前颜色为空
            if (color == null) {
                // A dimension the user did not tap falls back to the sku parsed from the
                // preselected specSku, so confirming without a tap keeps the default combination.
                color = originalColor;
                tempGoodsSpec.setcSpec(originalColor);
            }
        }
        //尺寸集合
        if (tempProDetail.getSizeNames() != null && !tempProDetail.getSizeNames().isEmpty()) {
            //如果尺寸为空
            if (size == null) {
                size = originalSize;
                tempGoodsSpec.setsSpec(originalSize);
            }
        }

        // In "select" mode the pop-up closes only when every required dimension has a value, yet
        // the summary is refreshed either way.
        if ("select".equals(type)) {
            //商品有两个规格，需要判断用户是否选择规则了
            if (totalSpec == 2) {
                if (color != null && size != null) {
                    //判断显示popupWindow是否显示
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                //商品只有一个规格，需要判断用户是否选择了规则
            }else if (totalSpec == 1){
                if (color != null || size != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }else{
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            showSpec(tempProDetail);
        } else if ("add".equals(type)) {
            // Only the main product's add flow rewrites the page summary; addToCart with type
            // "add" reopens the pop-up itself only when no pop-up is showing.
            if (status==STATUS_GOODS_ADDCART){
                if (proDetail == null) {
                    return;
                }
                showSpec(tempProDetail);
            }
            addToCart(type, status, tempProDetail.getId(), tempProDetail.getProductType(), totalSpec);
        } else if ("buy".equals(type)) {
            // Calls buyGoods with "select" so an incomplete selection returns instead of reopening
            // the pop-up; the pop-up is closed in updatePage once the order is confirmed.
            showSpec(tempProDetail);
            buyGoods("select", totalSpec);
        }
    }

    /**
     * 商品颜色条件改变，价格也会随着变化。
     * @param tempProDetail
     */
    private void selectColor(AdapterView<?> adapterView, int position, ProDetail tempProDetail, int totalSpec) {

        // Color handler for an adapter-backed list: updates the adapter highlight, stores the
        // tapped color sku, and looks up price and stock like setColorData does, without changing
        // the confirm button's state.
        if (specColorAdapter!=null) {
            specColorAdapter.setSelectItem(position);
            //通知适配器，数据发生网状变化,刷新适配器
            specColorAdapter.notifyDataSetChanged();
        }
        GoodsSpec goodsSpec = (GoodsSpec) adapterView.getAdapter().getItem(position);
        String color = goodsSpec.getSku();
        tempGoodsSpec.setcSpec(color);

        currentColor = goodsSpec.getValue();

        List<GoodsSock> tempValues = tempProDetail.getValues();
        String size = tempGoodsSpec.getsSpec();
        // With two dimensions and no size chosen, the size part comes from originalSize: tapping
        // "c3" with preselected "c1-s2" looks up "c3-s2". With one dimension the sku is the color
        // alone. If no combo matches, price, stock and limit keep their previous values.
        if (totalSpec == 2) {
            //当前有尺寸
            if (size!= null){
                goodsSpecPriceSpec = color + "-" + size;
                for (int i = 0; i < tempValues.size(); i++) {
                    if (tempValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                        goodsPriceSpec.setText("¥" + tempValues.get(i).getPrice());
                        goodsStockSpec.setText(tempValues.get(i).getStock() + tempProDetail.getUnit());
                        currentPrice = tempValues.get(i).getPrice();
                        currentStock = tempValues.get(i).getStock();
                        //默认选中不可以超出库存
                        int count = Integer.valueOf(tempValues.get(i).getStock());
                        tempGoodsSpec.setCount(count);
                        break;
                    }
                }
            }else{
                //当前没有尺寸
                goodsSpecPriceSpec = color + "-" + originalSize;
                for (int i = 0; i < tempValues.size(); i++) {
                    if (tempValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                        goodsPriceSpec.setText("¥" + tempValues.get(i).getPrice());
                        goodsStockSpec.setText(tempValues.get(i).getStock() + tempProDetail.getUnit());
                        currentPrice = tempValues.get(i).getPrice();
                        currentStock = tempValues.get(i).getStock();
                        //默认选中不可以超出库存
                        int count = Integer.valueOf(tempValues.get(i).getStock());
                        tempGoodsSpec.setCount(count);
                        break;
                    }
                }
            }
            //目前只选择颜色，没有尺寸
        }else{
            goodsSpecPriceSpec = color;
            for (int i = 0; i < tempValues.size(); i++) {
                if (tempValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                    goodsPriceSpec.setText("¥" + tempValues.get(i).getPrice());
                    goodsStockSpec.setText(tempValues.get(i).getStock() + tempProDetail.getUnit());
                    currentPrice = tempValues.get(i).getPrice();
                    currentStock = tempValues.get(i).getStock();
                    //默认选中不可以超出库存
                    int count = Integer.valueOf(tempValues.get(i).getStock());
                    tempGoodsSpec.setCount(count);
                    break;
                }
            }
        }
        // Writing the composed sku back into the product makes the next getSpecPopu for this
        // product start from this selection.
        tempProDetail.setSpecSku(goodsSpecPriceSpec);
    }

    /**
     * 商品尺寸条件改变，其他条件、价格等随着变化
     * @param adapterView
     * @param position
     * @param tempProDetail
     * @param totalSpec
     */
    private void selectSize(AdapterView<?> adapterView, int position, ProDetail tempProDetail, int totalSpec) {

        // Size handler for an adapter-backed list, the counterpart of selectColor; with no color
        // chosen it builds the sku from originalColor, so size "s5" with preselected "c1-s2" looks
        // up "c1-s5".
        if (specSizeAdapter!=null) {
            specSizeAdapter.setSelectItem(position);
            //通知适配器，数据发生网状变化,刷新适配器
            specSizeAdapter.notifyDataSetChanged();
        }
        GoodsSpec goodsSpec = (GoodsSpec) adapterView.getAdapter().getItem(position);
        String size = goodsSpec.getSku();
        tempGoodsSpec.setsSpec(size);
        currentSize = goodsSpec.getValue();
        //随着size刷新，其他条件等价格和库存
        List<GoodsSock> tempaSizeValues = tempProDetail.getValues();

        //判断颜色是否为空
        String color = tempGoodsSpec.getcSpec();
        if (totalSpec == 2) {
            if (color!= null){
                goodsSpecPriceSpec = color + "-" + size;
                for (int i = 0; i < tempaSizeValues.size(); i++) {
                    if (tempaSizeValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                        goodsPriceSpec.setText("¥" + tempaSizeValues.get(i).getPrice());
                        goodsStockSpec.setText(tempaSizeValues.get(i).getStock() + tempProDetail.getUnit());
                        currentPrice = tempaSizeValues.get(i).getPrice();
                        currentStock = tempaSizeValues.get(i).getStock();
                        //默认选中不可以超出库存
                        int count = Integer.valueOf(tempaSizeValues.get(i).getStock());
                        tempGoodsSpec.setCount(count);
                        break;
                    }
                }
            }else{
                goodsSpecPriceSpec = originalColor + "-" + size;
                for (int i = 0; i < tempaSizeValues.size(); i++) {
                    if (tempaSizeValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                        goodsPriceSpec.setText("¥" + tempaSizeValues.get(i).getPrice());
                        goodsStockSpec.setText(tempaSizeValues.get(i).getStock() + tempProDetail.getUnit());
                        currentPrice = tempaSizeValues.get(i).getPrice();
                        currentStock = tempaSizeValues.get(i).getStock();
                        //默认选中不可以超出库存
                        int count = Integer.valueOf(tempaSizeValues.get(i).getStock());
                        tempGoodsSpec.setCount(count);
                        break;
                    }
                }
            }
            //目前只选择尺寸，没有颜色
        }else{
            goodsSpecPriceSpec = size;
            for (int i = 0; i < tempaSizeValues.size(); i++) {
                if (tempaSizeValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                    goodsPriceSpec.setText("¥" + tempaSizeValues.get(i).getPrice());
                    goodsStockSpec.setText(tempaSizeValues.get(i).getStock() + tempProDetail.getUnit());
                    currentPrice = tempaSizeValues.get(i).getPrice();
                    currentStock = tempaSizeValues.get(i).getStock();
                    //默认选中不可以超出库存
                    int count = Integer.valueOf(tempaSizeValues.get(i).getStock());
                    tempGoodsSpec.setCount(count);
                    break;
                }
            }
        }
        tempProDetail.setSpecSku(goodsSpecPriceSpec);
    }

    /**
     * 展示选择规格的popupwinodw
     */
    private void showSpecPop(){
        // Creates a new full-screen, focusable pop-up for each opening and dims the window to 0.6;
        // the dismiss listener restores alpha 1 through the same captured params. The anchor view
        // only supplies the window to show in, while Gravity.BOTTOM places the content.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//目的是为了点击空白区域自动消失
        //设置透明度
        final WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.6f;//设置半透明
        mActivity.getWindow().setAttributes(params);
        //@窗口关闭时 恢复透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
        popupWindow.showAtLocation(goods_deliver_info, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 展示规格实体类
     * @param mProDetail 商品实体类
     */
    private void showSpec(ProDetail mProDetail){
        // Rebuilds the page summary from the display values and stored quantity: both chosen gives
        // "Red XL  2pc", one chosen gives "Red  2pc", and none gives "2pc". The header price
        // changes only when a combo price is known.
        String color = tempGoodsSpec.getcSpec();
        String size = tempGoodsSpec.getsSpec();
        String selectCount = tempGoodsSpec.getSelectCount();
        if (color != null && size != null) {
            //判断商品是否含有规格
            goods_now_select_color.setText(currentColor + " " + currentSize + "  "+selectCount+mProDetail.getUnit());
            goods_now_select_color.setVisibility(View.VISIBLE);
        } else if (color != null){
            goods_now_select_color.setText(currentColor + "  "+selectCount+mProDetail.getUnit());
            goods_now_select_color.setVisibility(View.VISIBLE);
        } else if(size != null){
            goods_now_select_color.setText(currentSize + "  "+selectCount+mProDetail.getUnit());
            goods_now_select_color.setVisibility(View.VISIBLE);
        }else{
            //商品无规格
            goods_now_select_color.setText(selectCount+mProDetail.getUnit());
        }
        if (currentPrice != null) {
            goods_price.setText("￥" + currentPrice);
        }
    }

    /**
     * 加入购物车.
     * @param from 操作的来源，用于做区分
     * @param status
     *
     */
    public void addToCart(String from,int status,String productId,String specType,int totalSpec) {
        // Sends the add-to-cart request. For specType "1" an incomplete selection stops here; with
        // from "add" it opens the pop-up only when none is showing, so a confirm inside an open
        // pop-up with missing values does nothing.
        RequestParams params = new RequestParams(addToCartlUrl);
        params.addBodyParameter("productId", productId);
        String color = tempGoodsSpec.getcSpec();
        String size = tempGoodsSpec.getsSpec();
        String selectCount = tempGoodsSpec.getSelectCount();
        if ("1".equals(specType)) {
            //商品有两个规格，需要判断用户是否选择规则了
            if (totalSpec == 2) {
                if (color == null || size == null) {
                    //判断当前popwindow是否显示,如果没有显示我弹出popupwindow
                    if ("add".equals(from)) {
                        if (popupWindow == null || !popupWindow.isShowing()) {
                            selectSpecPop("add", status, totalSpec);
                        }
                    }
                    return;
                }
                //商品只有一个规格，需要判断用户是否选择了规则
            }else if (totalSpec == 1){
                if (color == null && size == null) {
                    //我弹出popupwindow
                    if ("add".equals(from)) {
                        if (popupWindow == null || !popupWindow.isShowing()) {
                            selectSpecPop("add", status, totalSpec);
                        }
                    }
                    return;
                }
            }
            // Cart requests send color and size as separate sku and sku1 parameters, unlike
            // buy-now, which sends one dash-joined sku.
            getGoodsSpec(params, color, size);
        }
        //拼接token
        params.addBodyParameter("token", "1");
        // currentCount mirrors the amount sent so the badge update after success matches it: "2"
        // sends amount 2 and adds 2 to the badge.
        if (selectCount!=null && !selectCount.isEmpty()) {
            params.addBodyParameter("amount", selectCount);
            currentCount = Integer.parseInt(selectCount);
        }else{
            params.addBodyParameter("amount", "1");
            currentCount = 1;
        }
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, STATUS_GOODS_ADDCART, AddGoodsTocartEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 添加商品规格参数
     */
    private void getGoodsSpec(RequestParams params, String c, String s) {
        // Both values go out as sku and sku1; a lone color becomes sku and a lone size becomes
        // sku1.
        if (c != null && s != null){
            params.addBodyParameter("sku", c);
            params.addBodyParameter("sku1", s);
        }else if (c != null){
            params.addBodyParameter("sku", c);
        }else if(s != null){
            params.addBodyParameter("sku1", s);
        }
    }

    /**
     * Collect request; the caller's status routes the response to either the main-product branch
     * or the recommended-item branch of updatePage.
     */
    public void saveGoods(String id,int status) {
        RequestParams params = new RequestParams(saveGoodsUrl);
        params.addBodyParameter("productId", id);
        params.addBodyParameter("token", "11");
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, status, SaveGoodsEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Uncollect request, sending the product id under "ids"; its status selects the updatePage
     * branch the same way.
     */
    public void deleteSaveGoods(String id,int status) {
        RequestParams params = new RequestParams(deleteCollectedProduct);
        params.addBodyParameter("ids", id);
        params.addBodyParameter("token", "11");
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, status, SaveGoodsEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 猜你喜欢GridView收藏功能.
     * @param goodsDetailMoreEntity
     */
    @Override
    public void saveGoods(ProDetail goodsDetailMoreEntity) {
        // proDetailLike is set before the checks so the collect branches in updatePage know which
        // grid item the response concerns. A logged-out user is sent to LoginActivity with no
        // request, and an unverified phone gets the prompt from provPhone instead.
        proDetailLike = goodsDetailMoreEntity;
        //判断登录
        if(!MyApplication.instance.isLogin){
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        }else {
            //判断验证手机号
            boolean isProveSave = provPhone();
            if (isProveSave) {
                //判断用户是否收藏该商品，是，取消收藏；否：收藏
                if ("1".equals(goodsDetailMoreEntity.getIsCollect())) {
                    deleteSaveGoods(goodsDetailMoreEntity.getId(), STATUS_DELETE_LILE_GOODS);
                } else {
                    saveGoods(goodsDetailMoreEntity.getId(), STATUS_SAVE_LILE_GOODS);
                }
            }
        }
    }

    @Override
    public void addGoodsTocart(ProDetail goodsDetailMoreEntity) {
        //1.判断用户是否登录
        if(!MyApplication.instance.isLogin){
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        }else {
            //2.用户是否认证手机
            boolean isProveAdd = provPhone();
            if (isProveAdd) {
                // Items of type 0 go straight into the cart with amount 1 and no pop-up; others
                // first fetch their specs, and the SELECT_SPECIFICATION_LIKE response opens the
                // pop-up.
                proDetailLike = goodsDetailMoreEntity;
                //3.如果商品没有规格，直接放入购物车
                if (goodsDetailMoreEntity.getType() == 0) {
                    RequestParams params = new RequestParams(addToCartlUrl);
                    params.addBodyParameter("productId", goodsDetailMoreEntity.getId());
                    params.addBodyParameter("token", "1");
                    params.addBodyParameter("amount", "1");
                    currentCount = 1;
                    params.setConnectTimeout(8000);
                    params.setMaxRetryCount(5);
                    PostEntity postEntity = new PostEntity(this, STATUS_GOODS_ADDCART, AddGoodsTocartEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                } else {
                    //4.商品有规格的请求网络，render popwindow
                    getSpecification(goodsDetailMoreEntity.getId());
                }
            }
        }
    }

    /**
     * 从网络获取推荐商品的规格
     * @param productId
     */
    private void getSpecification(String productId) {
        // Multipart request with an extra "wd" query parameter; its response is handled under
        // SELECT_SPECIFICATION_LIKE.
        RequestParams params = new RequestParams(specificationUrl);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId);
        PostEntity postEntity = new PostEntity(this, SELECT_SPECIFICATION_LIKE, SpecificationEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The delivery list and the recommendation grid share this handler and are told apart by
        // view id.
        switch (adapterView.getId()) {
            case R.id.deliverInfo:
                if (deliverAdapter!=null) {
                    deliverAdapter.setSelectItem(position);
                    //通知适配器，数据发生网状变化,刷新适配器
                    deliverAdapter.notifyDataSetChanged();
                }
                // Choosing an area updates the shipping text with the same type rules as the
                // detail response, replaces deliverInfo for later buy-now requests, and closes the
                // pop-up.
                deliverInfo = deliverInfoList.get(position);
                //图标显示价格
                if ("1".equals(deliverInfo.getType()+"")){
                    goods_ship_price.setText("免费配送");
                }else if ("2".equals(deliverInfo.getType()+"")){
                    goods_ship_price.setText(deliverInfo.getPrice() + "元（满" + deliverInfo.getQuota() + "元包邮）");
                }
                tv_deliverInfo.setText(deliverInfo.getAreaName());
                if (deliverPop != null && deliverPop.isShowing()){
                    deliverPop.dismiss();
                }
                break;
            case R.id.recyclerView_one:
                Intent intent = new Intent(mActivity,GoodsDetailActivity.class);
                // Opens a new detail page for the tapped recommendation; its product and store ids
                // must be numeric strings, since they are parsed into int fields of ProductInfo.
                ProDetail goodsDetailMoreEntity = goodsDetailMoreEntityList.get(position);
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(Integer.parseInt(goodsDetailMoreEntity.getId()));
                productInfo.setCategoryLayer(cateLayer);
                productInfo.setStoreId(Integer.parseInt(goodsDetailMoreEntity.getStoreId()));
                intent.putExtra("productInfo", productInfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * 验证用户是否验证手机号
     *
     * @return
     */
    public boolean phoneProving() {
        // Accepts only the two validation statuses that include a verified mobile number; any
        // other value, null included, shows the verification prompt and returns false.
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
        boolean isProveBuy = true;
        if (!"ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus)&&!"ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
            //弹出PopuWindow引导用户验证手机号
            phoneProving.popupWindow();
            isProveBuy = false;
        }
        return isProveBuy;
    }

    /**
     * 弹出框的动画
     * @param target 动画指令
     * @return
     */
    private AnimatorSet getEnterAnimator(View target) {
        // Fades and scales the target from 0.2 to full size together over 500 ms at a constant
        // rate; the set is returned unstarted.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, .2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, .2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, .2f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    @Override
    public void buyGoods() {
        //用户是否认证手机
        boolean isProveBuy = provPhone();
        if (isProveBuy) {
            if (proDetail == null) {
                return;
            }
            //判断商品是否有规格
            int totalSpec = getTotalSpec();

            //没有规格直接购买
            if (totalSpec == 0) {
                buyGoods("buy", totalSpec);
            } else {
                //判断用户是否切换了商品
                if (tempGoodsSpec.getpId() != null && tempGoodsSpec.getpId().equals(proDetail.getId())) {
                    buyGoods("buy", totalSpec);
                } else {
                    getSpecPopu(proDetail, totalSpec, STATUS_GOODS_BUYNOW, "buy");
                }
            }
        }
    }

    @Override
    public void jumpToChat() {
        // Opens a chat with the product's seller user id once the detail has loaded.
        if (proDetail != null) {
            String userId = proDetail.getUserId();
            ContactSellerUtils.contactSller(mActivity, userId);
        }
    }

    @Override
    public void saveGoods() {
        // Toggles the main product's collection by its current flag, sending pid with the
        // main-product statuses so updatePage updates the header icon.
        if (proDetail != null) {
            //判断用户是否收藏该商品，是做出相应处理
            if ("1".equals(proDetail.getIsCollect())) {
                deleteSaveGoods(pid, STATUS_DELETE_GOODS);
            } else {
                saveGoods(pid,STATUS_GOODS_SAVE);
            }
        }
    }

    @Override
    public void jumpToShop() {
        // Opens the store page for the product's store id; before the detail has loaded the intent
        // is built but not started.
        Intent shopIntent = new Intent(mActivity, StoreDetailsActivity.class);
        if (proDetail != null) {
            shopIntent.putExtra("storeId", proDetail.getStoreId());
            startActivity(shopIntent);
        }
    }

    @Override
    public void addGoods() {
        // Counterpart of buyGoods() for the cart: direct add when there are no specs or a
        // selection already exists for this product, otherwise the pop-up opens in "add" mode.
        boolean isProveAdd = provPhone();
        if (isProveAdd) {
            if (proDetail == null) {
                return;
            }
            //判断商品是否有规格
            int totalSpec = getTotalSpec();

            //没有规格直接加入购物车
            if (totalSpec == 0) {
                addToCart("add", STATUS_GOODS_ADDCART,proDetail.getId(),proDetail.getProductType(),totalSpec);
            } else {
                //判断用户是否切换了商品
                if (tempGoodsSpec.getpId() != null && tempGoodsSpec.getpId().equals(proDetail.getId())) {
                    addToCart("add", STATUS_GOODS_ADDCART,proDetail.getId(),proDetail.getProductType(),totalSpec);
                } else {
                    getSpecPopu(proDetail, totalSpec, STATUS_GOODS_ADDCART, "add");
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static handle only if it still refers to this fragment.
        if (mGoodsFragment == this) {
            mGoodsFragment = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a GoodsDetailActivity, since the casts would fail with another
        // activity; saveOrDelete is set here before initViews or updatePage can use it.
        super.onAttach(activity);
        ((GoodsDetailActivity)activity).setBuyOrAddGoods(this);
        saveOrDelete=(GoodsDetailActivity)activity;
    }

    /**
     * 验证用户是否验证手机号
     * @return
     */
    public boolean provPhone() {
        //用户是否认证手机
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
        boolean isProveBuy = true;
        if (!"ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus)&&!"ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
            //弹出PopuWindow引导用户验证手机号
            phoneProving.popupWindow();
            isProveBuy = false;
        }
        return isProveBuy;
    }

    /**
     * Fills one flow layout with a TextView per spec: type 0 goes to the color row and type 1 to
     * the size row, and other types build views that are never added. A tap stores the tapped
     * spec, then clears the row and rebuilds it with that index highlighted. Example: with 3
     * colors, tapping the second rebuilds the color row with index 1 highlighted.
     */
    public void addItem(final List<GoodsSpec> parent, final int type, final int selected, final ProDetail tempProDetail, final int totalCount) {
        for (int i = 0; i < parent.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.market_spec_item_layout, null);
            FlowLayout.LayoutParams swipeLayoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so spacing shrinks relative to text on denser screens.
            swipeLayoutParams.setMargins(5, 5, 5, 5);
            textView.setLayoutParams(swipeLayoutParams);
            if (type == 0) {
                final GoodsSpec c= parent.get(i);
                textView.setText(c.getValue());
                textView.setTag(c);
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsSpec c = (GoodsSpec) v.getTag();
                        setColorData(c,tempProDetail,totalCount);
                        mFlowLayout_1.removeAllViews();
                        addItem(parent, type, finalI, tempProDetail, totalCount);
                    }
                });
                mFlowLayout_1.addView(textView);
            } else if (1 == type) {
                final GoodsSpec s = parent.get(i);
                textView.setText(s.getValue());
                textView.setTag(s);
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsSpec s = (GoodsSpec) v.getTag();
                        setSizeData(s,tempProDetail,totalCount);
                        mFlowLayout_2.removeAllViews();
                        addItem(parent, type, finalI, tempProDetail, totalCount);
                    }
                });
                mFlowLayout_2.addView(textView);
            }
            // The highlighted entry uses the selected background and text color; all others use
            // the blank style.
            if (i == selected) {
                textView.setBackgroundResource(R.drawable.spec_select_bg);
                textView.setTextColor(getResources().getColor(R.color.mid_item_search));
            } else {
                textView.setBackgroundResource(R.drawable.spec_blank_bg);
                textView.setTextColor(getResources().getColor(R.color.mall_spec_cell_text_color));
            }
        }
    }

    /**
     * Size tap handler for the flow layout: stores the size, looks up the matching combo to
     * refresh price, stock, limit and the confirm button, and writes the composed sku back to the
     * product. With no color chosen the sku uses originalColor.
     */
    private void setSizeData(GoodsSpec goodsSpec, ProDetail tempProDetail, int totalSpec) {
        String size = goodsSpec.getSku();
        tempGoodsSpec.setsSpec(size);
        currentSize = goodsSpec.getValue();
        //随着size刷新，其他条件等价格和库存
        List<GoodsSock> tempaSizeValues = tempProDetail.getValues();

        //判断颜色是否为空
        String color = tempGoodsSpec.getcSpec();
        if (totalSpec == 2) {
            if (color!= null){
                goodsSpecPriceSpec = color + "-" + size;
                for (int i = 0; i < tempaSizeValues.size(); i++) {
                    if (tempaSizeValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                        goodsPriceSpec.setText("¥" + tempaSizeValues.get(i).getPrice());
                        goodsStockSpec.setText(tempaSizeValues.get(i).getStock() + tempProDetail.getUnit());
                        currentPrice = tempaSizeValues.get(i).getPrice();
                        currentStock = tempaSizeValues.get(i).getStock();
                        //默认选中不可以超出库存
                        int count = Integer.valueOf(tempaSizeValues.get(i).getStock());
                        tempGoodsSpec.setCount(count);
                        checkConfirmEnabled(count);
                        break;
                    }
                }
            }else{
                goodsSpecPriceSpec = originalColor + "-" + size;
                for (int i = 0; i < tempaSizeValues.size(); i++) {
                    if (tempaSizeValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                        goodsPriceSpec.setText("¥" + tempaSizeValues.get(i).getPrice());
                        goodsStockSpec.setText(tempaSizeValues.get(i).getStock() + tempProDetail.getUnit());
                        currentPrice = tempaSizeValues.get(i).getPrice();
                        currentStock = tempaSizeValues.get(i).getStock();
                        //默认选中不可以超出库存
                        int count = Integer.valueOf(tempaSizeValues.get(i).getStock());
                        tempGoodsSpec.setCount(count);
                        checkConfirmEnabled(count);
                        break;
                    }
                }
            }
            //目前只选择尺寸，没有颜色
        }else{
            goodsSpecPriceSpec = size;
            for (int i = 0; i < tempaSizeValues.size(); i++) {
                if (tempaSizeValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                    goodsPriceSpec.setText("¥" + tempaSizeValues.get(i).getPrice());
                    goodsStockSpec.setText(tempaSizeValues.get(i).getStock() + tempProDetail.getUnit());
                    currentPrice = tempaSizeValues.get(i).getPrice();
                    currentStock = tempaSizeValues.get(i).getStock();
                    //默认选中不可以超出库存
                    int count = Integer.valueOf(tempaSizeValues.get(i).getStock());
                    tempGoodsSpec.setCount(count);
                    checkConfirmEnabled(count);
                    break;
                }
            }
        }
        tempProDetail.setSpecSku(goodsSpecPriceSpec);
    }

    /**
     * 商品颜色条件改变，其他条件等随着变化
     * @param goodsSpec
     * @param tempProDetail
     * @param totalSpec
     */
    private void setColorData(GoodsSpec goodsSpec, ProDetail tempProDetail, int totalSpec) {

        // Color tap handler for the flow layout: stores the color and refreshes price, stock,
        // limit and confirm state from the matching combo. With two dimensions and no size chosen
        // it uses originalSize, and with one dimension the color sku stands alone.
        String color = goodsSpec.getSku();
        tempGoodsSpec.setcSpec(color);
        currentColor = goodsSpec.getValue();

        List<GoodsSock> tempValues = tempProDetail.getValues();
        String size = tempGoodsSpec.getsSpec();
        if (totalSpec == 2) {
            //当前有尺寸
            if (size!= null){
                goodsSpecPriceSpec = color + "-" + size;
                for (int i = 0; i < tempValues.size(); i++) {
                    if (tempValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                        goodsPriceSpec.setText("¥" + tempValues.get(i).getPrice());
                        goodsStockSpec.setText(tempValues.get(i).getStock() + tempProDetail.getUnit());
                        currentPrice = tempValues.get(i).getPrice();
                        currentStock = tempValues.get(i).getStock();
                        //默认选中不可以超出库存
                        int count = Integer.valueOf(tempValues.get(i).getStock());
                        tempGoodsSpec.setCount(count);
                        checkConfirmEnabled(count);
                        break;
                    }
                }
            }else{
                //当前没有尺寸
                goodsSpecPriceSpec = color + "-" + originalSize;
                for (int i = 0; i < tempValues.size(); i++) {
                    if (tempValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                        goodsPriceSpec.setText("¥" + tempValues.get(i).getPrice());
                        goodsStockSpec.setText(tempValues.get(i).getStock() + tempProDetail.getUnit());
                        currentPrice = tempValues.get(i).getPrice();
                        currentStock = tempValues.get(i).getStock();
                        //默认选中不可以超出库存
                        int count = Integer.valueOf(tempValues.get(i).getStock());
                        tempGoodsSpec.setCount(count);
                        checkConfirmEnabled(count);
                        break;
                    }
                }
            }
            //目前只选择颜色，没有尺寸
        }else{
            goodsSpecPriceSpec = color;
            for (int i = 0; i < tempValues.size(); i++) {
                if (tempValues.get(i).getSku().equals(goodsSpecPriceSpec)) {
                    goodsPriceSpec.setText("¥" + tempValues.get(i).getPrice());
                    goodsStockSpec.setText(tempValues.get(i).getStock() + tempProDetail.getUnit());
                    currentPrice = tempValues.get(i).getPrice();
                    currentStock = tempValues.get(i).getStock();
                    //默认选中不可以超出库存
                    int count = Integer.valueOf(tempValues.get(i).getStock());
                    tempGoodsSpec.setCount(count);
                    checkConfirmEnabled(count);
                    break;
                }
            }
        }
        tempProDetail.setSpecSku(goodsSpecPriceSpec);
    }

    /**
     * A stock of zero or less disables confirm and greys it; any positive stock enables it with
     * the red background.
     */
    private void checkConfirmEnabled(int count) {
        if (count<= 0) {
            goodsCommitSpec.setEnabled(false);
            goodsCommitSpec.setBackgroundColor(getResources().getColor(R.color.grey_color));
        } else {
            goodsCommitSpec.setEnabled(true);
            goodsCommitSpec.setBackgroundColor(getResources().getColor(R.color.common_red));
        }
    }
}
