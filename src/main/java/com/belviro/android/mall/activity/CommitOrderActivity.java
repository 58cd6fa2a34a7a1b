/*
 * Shows an order confirmation screen built from a ConfirmOrderEntity passed in the launching
 * intent, and sends the finished order to the mall server. reconmbinData flattens the server data
 * into one list of typed rows: a store header, its products, a per-store row for pay mode, remark
 * and coupon, and an optional "cannot deliver" title with its products. GoodsAdapter draws that
 * list, while canBeServed keeps only the deliverable rows, which are used for coupon totals and
 * for submission. The "pageType" extra chooses between a cart flow (getDataFromServer,
 * commitBuyCartData) and a single-product flow (getGoodFromServer, commitGoodsData). Address and
 * coupon choices come back through onActivityResult, and server replies reach onReceiveMsg keyed
 * by the status constants; a reply listing goods that cannot be delivered opens a popup that
 * offers resubmission.
 */
package com.belviro.android.mall.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EmojiInputFilter;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.Coupon;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.NodeliveGoods;
import com.belviro.android.mall.entity.Orders.CommitOrderEntity;
import com.belviro.android.mall.entity.Orders.EntityTypeBase;
import com.belviro.android.mall.entity.Orders.MyShopCarGoods;
import com.belviro.android.mall.entity.Orders.OrderPayEntity;
import com.belviro.android.mall.entity.ReceiptEntityResInfo;
import com.belviro.android.mall.entity.TempGoodsSpec;
import com.belviro.android.mall.entity.payment.PayWay;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.mall.view.CustomRadioGroup;
import com.belviro.android.mall.view.MyEditText;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 提交订单界面
 */
public class CommitOrderActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request status codes for the cart flow. Each is given to PostEntity and comes back as the
     * status argument of onReceiveMsg, which dispatches on it.
     */
    private static final int CHANGEADDRESS = 0;
    private static final int COMMITORDER = 1;
    private static final int REFRESHDATA = 2;
    private static final int COMMITAGAIN = 3;

    /**
     * The same codes for the single-product flow. They are kept distinct from 0–3 so that one
     * onReceiveMsg can tell the two flows apart.
     */
    private static final int Good_CHANGEADDRESS = 4;
    private static final int Good_COMMITORDER = 5;
    private static final int Good_REFRESHDATA = 6;
    private static final int Good_COMMITAGAIN = 7;

    /**
     * Row types for the order list. GoodsAdapter returns them from getItemViewType, so they must
     * stay within 0..4 to match its getViewTypeCount of 5.
     */
    private static final int ORDERSTORE = 0;
    private static final int ORDERPRODUCT = 1;
    private static final int ORDERPAYMODE = 2;
    private static final int NODELIVETITLE = 3;
    private static final int NODELIVEPRO = 4;
    private TextView tvTotalPrice;
    private TextView tvDeliveFee;
    private TextView tvShouldPay;
    private TextView tvTel;
    private TextView tvAddress;
    private TextView tvSubmit;
    private TextView tvRecevier;
    private RelativeLayout rlShowAddress;
    private RelativeLayout rlSelectAddress;

    private LinearLayout lyBack;
    private ListView listview;
    /**
     * The full row list drawn by GoodsAdapter, rebuilt by reconmbinData on every initView.
     * Deliverable rows come first, followed by the optional not-deliverable title and products.
     */
    private List<EntityTypeBase> orderCommitBases;
    private GoodsAdapter goodsAdapter;
    /**
     * Area layer of the chosen receipt address, sent with every refetch. It stays null until an
     * address is picked in onActivityResult.
     */
    private String areaLayer;

    /**
     * -1 means no address has been chosen. Both submit methods stop with a warning while it holds
     * -1, and it returns to -1 when the chosen address is deleted.
     */
    private int addressId = -1;
    private ImageView ivPupClose;
    /**
     * Popup listing goods that cannot be delivered. It is created in onReceiveMsg and dismissed
     * before a resubmission or when closed.
     */
    private PopupWindow popupWindow;
    private Button btBackCar;
    private Button btCommitAgain;
    private ListView lvPup;
    /**
     * Not-deliverable goods from the latest submit reply, drawn by PupAdapter. It stays null until
     * such a reply arrives.
     */
    private List<MyShopCarGoods> noDeliveProducts;
    /**
     * Intent extra. Only the exact value "goodDetail" selects the single-product flow; any other
     * value, including null, selects the cart flow.
     */
    private String pageType;
    private View pupView;
    private TextView pupTvTotalPrice;
    private TextView pupTvDeliveFee;
    private TextView pupTvTotalCoupon;
    private TextView pupTvShouldPay;
    /**
     * List header that shows either the chosen address or a prompt to pick one.
     */
    private View headView;
    private View footView;
    private View payWayFoot;
    /**
     * A second copy of the totals footer, placed under the popup list so the popup shows the same
     * amounts as the main footer. initView and the coupon result fill both copies.
     */
    private View pupFootView;
    private TextView tvTotalCoupon;
    /**
     * Gson with a date pattern. It parses the raw string replies of the two first-submit requests.
     */
    private Gson gson;
    /**
     * Set as a side effect of getPayWay and read later by jumpPayModePage, so getPayWay must run
     * during a submit before its reply is handled.
     */
    private int checkedId; //获取当前支付方式id
    private RadioGroup payWayGroup;
    private RadioButton rbCod;
    private TextView pupTvTip;
    /**
     * The store, product and pay-mode rows only, copied before the not-deliverable rows are
     * appended. Coupon totals, coupon updates and both submit builders iterate over it.
     */
    private List<EntityTypeBase> canBeServed;

    private TempGoodsSpec tempGoodsSpec; //单独提交商品属性
    private ConfirmOrderEntity confirmOrderEntity; //提交订单实体
    /**
     * Both ids come from the intent. In the single-product flow they are sent as storeId and
     * productId.
     */
    private String storeIds;
    private String shopCarIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mode);
        listview = (ListView) findViewById(R.id.lv_pay_mode);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        // The header and footers are inflated once and kept in fields, so later refreshes only
        // update their text views.
        headView = View.inflate(this, R.layout.commit_order_head, null);
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        rlShowAddress = (RelativeLayout) headView.findViewById(R.id.rl_show_address);
        rlSelectAddress = (RelativeLayout) headView.findViewById(R.id.rl_select_address);
        tvRecevier = (TextView) headView.findViewById(R.id.tv_receiver);
        tvTel = (TextView) headView.findViewById(R.id.tv_tel);
        tvAddress = (TextView) headView.findViewById(R.id.tv_address);
        footView = View.inflate(this, R.layout.commit_order_footer, null);
        tvTotalPrice = (TextView) footView.findViewById(R.id.tv_total_price);
        tvTotalCoupon = (TextView) footView.findViewById(R.id.tv_coupon_price);
        tvDeliveFee = (TextView) footView.findViewById(R.id.tv_delive_fee);
        tvShouldPay = (TextView) footView.findViewById(R.id.tv_should_pay);
        payWayFoot = View.inflate(this, R.layout.order_payway_footer, null);
        payWayGroup = (RadioGroup) payWayFoot.findViewById(R.id.pay_way_group);
        rbCod = (RadioButton) payWayFoot.findViewById(R.id.rb_cod);
        /**pup  它里面的一些组件*/
        pupFootView = View.inflate(this, R.layout.commit_order_footer, null);
        pupTvTotalPrice = (TextView) pupFootView.findViewById(R.id.tv_total_price);
        pupTvTotalCoupon = (TextView) pupFootView.findViewById(R.id.tv_coupon_price);
        pupTvDeliveFee = (TextView) pupFootView.findViewById(R.id.tv_delive_fee);
        pupTvShouldPay = (TextView) pupFootView.findViewById(R.id.tv_should_pay);
        pupTvTip = (TextView) pupFootView.findViewById(R.id.tv_pup_tip);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        pupView = View.inflate(this, R.layout.commit_order_pup, null);
        ivPupClose = (ImageView) pupView.findViewById(R.id.iv_pup_close);
        lvPup = (ListView) pupView.findViewById(R.id.lv_pup);
        btBackCar = (Button) pupView.findViewById(R.id.bt_back_car);
        btCommitAgain = (Button) pupView.findViewById(R.id.bt_commit_again);

        // Headers and footers are added before initData sets the adapter, so they are in place
        // when the list first draws. The pay-way footer sits above the totals footer because it is
        // added first.
        lvPup.addFooterView(pupFootView);
        listview.addHeaderView(headView);
        listview.addFooterView(payWayFoot);
        listview.addFooterView(footView);


        initData();


    }


    /**
     * Reads the launch extras and wires the click listeners, then builds the list through
     * initView. initView reads confirmOrderEntity directly, so the launching screen must supply
     * that extra.
     */
    public void initData() {


        pageType = getIntent().getStringExtra("pageType");
/**条目点击事件*/
        lyBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        rlShowAddress.setOnClickListener(this);
        rlSelectAddress.setOnClickListener(this);
        ivPupClose.setOnClickListener(this);
        btBackCar.setOnClickListener(this);
        btCommitAgain.setOnClickListener(this);

        // The tip is shown only in the popup's footer. The main footer uses the same layout but
        // keeps the tip's default visibility.
        pupTvTip.setVisibility(View.VISIBLE);

        /**请求数据*/
        Intent intent = getIntent();
        confirmOrderEntity = (ConfirmOrderEntity) intent.getSerializableExtra("confirmOrderEntity");
        storeIds = intent.getStringExtra("storeIds");
        shopCarIds = intent.getStringExtra("shopCarIds");
        tempGoodsSpec = (TempGoodsSpec) intent.getSerializableExtra("tempGoodsSpec");

        // The address prompt is shown at first. The address header appears only after a pick in
        // onActivityResult.
        rlSelectAddress.setVisibility(View.VISIBLE);
        rlShowAddress.setVisibility(View.GONE);


        initView();

    }


    /**
     * 计算优惠劵
     */
    public double getTotalCouponPrice() {
        // Adds up getUsePrice of the selected coupon on each pay-mode row (type 2) in canBeServed;
        // stores with no selected coupon add nothing. For example, two stores with coupons of 5.0
        // and 10.0 give 15.0. canBeServed must already be built by reconmbinData.
        double totalCouponPrice = 0; //总优惠劵价格
        for (int i = 0; i < canBeServed.size(); i++) {
            EntityTypeBase entityTypeBase = canBeServed.get(i);
            if (entityTypeBase.getLvItemType() == 2) {
                PayModeEntivity payModeEntivity = (PayModeEntivity) entityTypeBase;
                Coupon coupon = payModeEntivity.getSelectCoupon();
                if (coupon != null) {
                    double couponPrice = coupon.getUsePrice();
                    totalCouponPrice += couponPrice;
                }

            }
        }
        return totalCouponPrice;
    }

    /**
     * 减法
     */
    public double sub(double totalPrice, double totalCouponPrice) {
        // Each double goes through its decimal string, so the subtraction is exact in decimal. For
        // example, 0.3 minus 0.1 gives 0.2 here, while plain double subtraction gives
        // 0.19999999999999998.
        BigDecimal b1 = new BigDecimal("" + totalPrice);
        BigDecimal b2 = new BigDecimal("" + totalCouponPrice);
        return b1.subtract(b2).doubleValue();

    }

    private String getPayWay() {
        // Reads the checked button of the pay-way footer and also stores its id in checkedId for
        // jumpPayModePage. "ONLINE" is the default, so when no button is checked (-1) the method
        // still returns "ONLINE".
        checkedId = payWayGroup.getCheckedRadioButtonId();
        String payWay = "ONLINE";
        if (checkedId == R.id.rb_online) {
            payWay = "ONLINE";
        } else if (checkedId == R.id.rb_cod) {
            payWay = "COD";
        }
        return payWay;
    }

    /**
     * 初始化显示数据
     */
    public void initView() {
        // reconmbinData replaces orderCommitBases and canBeServed and selects each store's first
        // coupon again. Any coupon picked earlier is therefore dropped on every refresh.
        orderCommitBases = reconmbinData(confirmOrderEntity);
        ConfirmOrderEntity.ResInfo resInfo = confirmOrderEntity.getResInfo();
        if (resInfo != null) {
            // The adapter reads orderCommitBases directly, so notifying it is enough once the
            // field is replaced. It is created only on the first call.
            if (goodsAdapter != null) {
                goodsAdapter.notifyDataSetChanged();
            } else {
                goodsAdapter = new GoodsAdapter();
                listview.setAdapter(goodsAdapter);
            }


            /**底部结算数据*/
            double totalCouponPrice = getTotalCouponPrice(); //计算优惠劵的价格
            // Amount due is the server's should price minus the summed coupons; for example, 120.5
            // − 15.0 gives 105.5. The delivery fee shown beside it is not added on the client.
            double shouldPrice = sub(resInfo.getShouldPrice(), totalCouponPrice);
            tvTotalPrice.setText("￥" + resInfo.getTotalPrice());
            tvDeliveFee.setText("￥" + resInfo.getDeliverPrice());
            tvTotalCoupon.setText("￥" + totalCouponPrice);
            tvShouldPay.setText("￥" + shouldPrice);

            pupTvTotalPrice.setText("￥" + resInfo.getTotalPrice());
            pupTvDeliveFee.setText("￥" + resInfo.getDeliverPrice());
            pupTvTotalCoupon.setText("￥" + totalCouponPrice);
            pupTvShouldPay.setText("￥" + shouldPrice);

            // If the server reports any goods that cannot be paid on delivery, the COD button is
            // hidden. If COD was checked, online payment is checked instead, so getPayWay cannot
            // return "COD" afterwards. Nothing here makes the button visible again on a later
            // refresh.
            int payMode = resInfo.getHasNotCodNum();
            if (payMode > 0) {
                rbCod.setVisibility(View.GONE);
                if (rbCod.isChecked()) {
                    payWayGroup.check(R.id.rb_online);
                }

            }


        }

    }

    /**
     * Refetches the cart confirmation for the current storeIds, cart ids and areaLayer. The reply
     * reaches onReceiveMsg parsed as ConfirmOrderEntity under the given status; after an address
     * pick that status is CHANGEADDRESS.
     */
    public void getDataFromServer(int status) {


        String url = MyApplication.MALL_HOST + "/orders/confirmOrders20";


        RequestParams requestParams = new RequestParams(url);
        // The same fixed query parameter is added to every request in this class.
        requestParams.addQueryStringParameter("wd", "xUtils");

        requestParams.addBodyParameter("storeIds", storeIds);
        requestParams.addBodyParameter("areaLayer", areaLayer);
        requestParams.addBodyParameter("buyCartIds", shopCarIds);

        PostEntity postEntity = new PostEntity(this, status, ConfirmOrderEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Posts the cart order as a JSON string in the subOrderDto body field. It uses strPostEntity,
     * so onReceiveMsg receives the raw reply string under COMMITORDER and parses it there. A
     * progress dialog stays up until onFinished dismisses it.
     */
    public void commitDatatoServer(CommitEntity commitEntity) {

        String url = MyApplication.MALL_HOST + "/orders/appSubmitOrder";


        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");

        Gson gson = new Gson();
        String s = gson.toJson(commitEntity);
        requestParams.addBodyParameter("subOrderDto", s, null);


        PostEntity postEntity = new PostEntity(this, COMMITORDER, MallBaseData.class, requestParams);
        HttpUtils.getInstance().strPostEntity(postEntity);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
    }

    /**
     * Resubmission after the not-deliverable popup, sent to a separate endpoint. It uses
     * postEntity with OrderPayEntity, so the reply arrives already parsed under COMMITAGAIN and
     * opens jumpNextPage when state is 0.
     */
    public void commitDataAgain(CommitEntity commitEntity) {

        String url = MyApplication.MALL_HOST + "/orders/submitOrderAgain";


        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        Gson gson = new Gson();
        String s = gson.toJson(commitEntity);
        requestParams.addBodyParameter("subOrderDto", s, null);

        PostEntity postEntity = new PostEntity(this, COMMITAGAIN, OrderPayEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
    }

    /**
     * Refetches the confirmation for a single product. The intent's storeIds and shopCarIds are
     * sent here as storeId and productId.
     */
    public void getGoodFromServer(int status) {


        String url = MyApplication.MALL_HOST + "/orders/confirmOneOrder20";


        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");

        requestParams.addBodyParameter("storeId", storeIds);
        String sku = "";

        // When both specs are set, the sku joins them with "-"; otherwise it uses the one that is
        // set, and stays "" when neither is. For example, "Red" and "XL" give "Red-XL".
        // tempGoodsSpec must be non-null in this flow.
        if (tempGoodsSpec.getcSpec() != null && tempGoodsSpec.getsSpec() != null) {
            sku = sku + tempGoodsSpec.getcSpec() + "-" + tempGoodsSpec.getsSpec();
        } else if (tempGoodsSpec.getcSpec() != null) {
            sku = tempGoodsSpec.getcSpec();
        } else if (tempGoodsSpec.getsSpec() != null) {
            sku = tempGoodsSpec.getsSpec();
        }
        requestParams.addBodyParameter("sku", sku);
        String amount = tempGoodsSpec.getSelectCount();
        // A null or empty selected count is sent as amount "1".
        if (amount != null && !amount.isEmpty()) {
            requestParams.addBodyParameter("amount", amount);
        } else {
            requestParams.addBodyParameter("amount", "1");
        }
        requestParams.addBodyParameter("areaLayer", areaLayer);
        requestParams.addBodyParameter("productId", shopCarIds);


        PostEntity postEntity = new PostEntity(this, status, ConfirmOrderEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Single-product counterpart of commitDatatoServer. It uses strPostEntity, so the raw string
     * reply arrives under Good_COMMITORDER and goes through the same state checks.
     */
    public void commitGoodsToServer(CommitGoodsEntity commitGoodsEntity) {

        String url = MyApplication.MALL_HOST + "/orders/appFastSubmitOrder";


        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");

        Gson gson = new Gson();
        String s = gson.toJson(commitGoodsEntity);
        requestParams.addBodyParameter("subOrderDto", s, null);


        PostEntity postEntity = new PostEntity(this, Good_COMMITORDER, OrderPayEntity.class, requestParams);
        HttpUtils.getInstance().strPostEntity(postEntity);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
    }

    /**
     * Single-product resubmission. Its parsed reply shares the COMMITAGAIN branch of onReceiveMsg.
     */
    public void commitGoodsAgain(CommitGoodsEntity commitGoodsEntity) {

        String url = MyApplication.MALL_HOST + "/orders/submitOneOrder20";


        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        Gson gson = new Gson();
        String s = gson.toJson(commitGoodsEntity);
        requestParams.addBodyParameter("subOrderDto", s, null);

        PostEntity postEntity = new PostEntity(this, Good_COMMITAGAIN, OrderPayEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
    }


    /**
     * 提交订单
     */
    public void commitBuyCartData(int status) {


        // Both guards run before anything is built: an address must be chosen, and at least one
        // deliverable row must exist. A status of 1 sends to the resubmit endpoint; any other
        // value sends to the first-submit endpoint.
        if (addressId == -1) {
            cusToast("请填写收货地址...");
            return;
        } else if (canBeServed.size() <= 0) {
            Toast.makeText(this, "你已没有可送达的商品，请切换地区或者返回购物车重新选择商品", Toast.LENGTH_SHORT).show();
            return;
        }


        List<CommitOrderEntity> commitOrderEntities = new ArrayList<>();

        // Remarks and pay modes live in the adapter, keyed by store id, and are filled by
        // MessageTextWatcher and PayModeCheckListener as the user edits. goodsAdapter exists by
        // now because initView ran during onCreate.
        Map<Integer, String> editMap = goodsAdapter.getEditMap();
        Map<Integer, Integer> payModeMap = goodsAdapter.getPayModeMap();


        // Rows are grouped by getTypeId, which reconmbinData sets to the store id on every
        // deliverable row, so each store gets exactly one CommitOrderEntity. For example, rows
        // [store 7, product, product, pay-mode 7] give one entity with storeId "7" and the two
        // products' getId values in buycartIds.
        Map<Integer, CommitOrderEntity> orderEntityMap = new HashMap<>();
        for (int i = 0; i < canBeServed.size(); i++) {
            EntityTypeBase entityTypeBase = canBeServed.get(i);
            int storeId = entityTypeBase.getTypeId();
            CommitOrderEntity commitOrderEntity = null;
            if (orderEntityMap.get(storeId) == null) {
                commitOrderEntity = new CommitOrderEntity();
                commitOrderEntity.setStoreId(storeId + "");
                orderEntityMap.put(storeId, commitOrderEntity);
            } else {
                commitOrderEntity = orderEntityMap.get(storeId);
            }

            if (entityTypeBase.getLvItemType() == 0) { //设置运费
                commitOrderEntity.setDeliverFee(entityTypeBase.getDeliveFee());
            }

            if (entityTypeBase.getLvItemType() == 1) {

                List<Integer> buyCartIds;

                // The id list is created when the store's first product row is reached and reused
                // for its later products.
                if (commitOrderEntity.getBuycartIds() == null) {
                    buyCartIds = new ArrayList<>();
                    commitOrderEntity.setBuycartIds(buyCartIds);
                } else {
                    buyCartIds = commitOrderEntity.getBuycartIds();
                }


                //表示条目是商品
                MyShopCarGoods myShopCarGoods = (MyShopCarGoods) entityTypeBase;
                buyCartIds.add(myShopCarGoods.getId());


            } else if (entityTypeBase.getLvItemType() == 2) { //设置备注信息


                String message = editMap.get(storeId);
                // A store with no recorded choice gets pay mode 2, the same default GoodsAdapter
                // stores when it draws the row. A pay-mode row that was never drawn has no entry
                // in the map.
                int payMode = 2;
                if (payModeMap.get(storeId) != null) {
                    payMode = payModeMap.get(storeId);
                }


                // The remark is null when nothing was typed for this store.
                commitOrderEntity.setNotice(message);
                commitOrderEntity.setPayableWay(payMode + "");

                PayModeEntivity payModeEntivity = (PayModeEntivity) entityTypeBase;

                // Only the selected coupon's id is sent; the discount amount itself is not part of
                // the request.
                if (payModeEntivity.getSelectCoupon() != null) {
                    commitOrderEntity.setCouponId(payModeEntivity.getSelectCoupon().getId());
                }
            }

        }


        //整理数据


        for (Map.Entry<Integer, CommitOrderEntity> entry : orderEntityMap.entrySet()) {
            // HashMap iteration order decides the order of orderInfos, so it need not follow the
            // list order of the stores.
            commitOrderEntities.add(entry.getValue());
        }


        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setOrderInfos(commitOrderEntities);
        // The ticket key comes from the application instance, and source is always 1 in this
        // class.
        commitEntity.setSSOID(MyApplication.instance.getTicketKey());
        commitEntity.setAddressId(addressId);
        commitEntity.setSource(1);
        commitEntity.setPayWay(getPayWay());


        if (status == 1) {
            commitDataAgain(commitEntity);
        } else {
            commitDatatoServer(commitEntity);
        }


    }

    /**
     * 提交订单
     */
    public void commitGoodsData(int status) {


        // Same guards as the cart version. This flow builds one flat CommitGoodsEntity instead of
        // one entity per store.
        if (addressId == -1) {
            cusToast("请填写收货地址...");
            return;
        } else if (canBeServed.size() <= 0) {
            Toast.makeText(this, "你已没有可送达的商品，请切换地区或者返回购物车重新选择商品", Toast.LENGTH_SHORT).show();
            return;
        }


        Map<Integer, String> editMap = goodsAdapter.getEditMap();
        Map<Integer, Integer> payModeMap = goodsAdapter.getPayModeMap();


        CommitGoodsEntity commitGoodsEntity = new CommitGoodsEntity();
        //当前页面传过来的是addressId为空将无法进行"提交 订单操作"
        commitGoodsEntity.setAddressId(addressId);
        commitGoodsEntity.setSource(1);
        commitGoodsEntity.setSSOID(MyApplication.instance.getTicketKey());
        // Here the footer's "ONLINE" or "COD" value is sent as payableWay. The cart flow sends
        // that value as payWay and puts the per-store mode in payableWay.
        commitGoodsEntity.setPayableWay(getPayWay());

        for (int i = 0; i < canBeServed.size(); i++) {
            EntityTypeBase entityTypeBase = canBeServed.get(i);
            int storeId = entityTypeBase.getTypeId();


            if (entityTypeBase.getLvItemType() == 0) {


            }

            if (entityTypeBase.getLvItemType() == 1) {


                //表示条目是商品
                MyShopCarGoods myShopCarGoods = (MyShopCarGoods) entityTypeBase;
                // Every product row overwrites these four fields, so if there are several rows,
                // the last one wins.
                commitGoodsEntity.setProductId(myShopCarGoods.getProId());
                commitGoodsEntity.setSku(myShopCarGoods.getSku());
                commitGoodsEntity.setAmount(myShopCarGoods.getAmount());
                commitGoodsEntity.setStoreId(myShopCarGoods.getStoreId());

            } else if (entityTypeBase.getLvItemType() == 2) { //设置备注信息


                // The remark comes from this store's entry in editMap and is null if nothing was
                // typed.
                String message = editMap.get(storeId);
                int payMode = payModeMap.get(storeId);

                PayModeEntivity payModeEntivity = (PayModeEntivity) entityTypeBase;
                if (payModeEntivity.getSelectCoupon() != null) {
                    commitGoodsEntity.setCouponId(payModeEntivity.getSelectCoupon().getId());
                }
                commitGoodsEntity.setNotices(message);
            }

        }


        if (status == 1) {
            commitGoodsAgain(commitGoodsEntity);
        } else {
            commitGoodsToServer(commitGoodsEntity);
        }


    }


    /**
     * Request code 0 is the address picker and 1 is the coupon picker. Case 0 reads data without
     * checking resultCode, so the address screen must always return an intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 0:
                ReceiptEntityResInfo receiptEntityResInfo = (ReceiptEntityResInfo) data.getSerializableExtra("receiptEntityResInfo");
                boolean isDeleteCurrent = data.getBooleanExtra("isDeleteCurrent", false);
                if (receiptEntityResInfo == null) { //没有选择默认地址


                    // Without a new address, the state changes only when the chosen address was
                    // deleted. The screen then shows the prompt again, and addressId -1 blocks
                    // submits.
                    if (isDeleteCurrent) {

                        addressId = -1;
                        rlSelectAddress.setVisibility(View.VISIBLE);
                        rlShowAddress.setVisibility(View.GONE);
                    }


                } else { //选择默认地址

                    rlSelectAddress.setVisibility(View.GONE);
                    rlShowAddress.setVisibility(View.VISIBLE);

                    // The address id arrives as a string and must parse as an int; otherwise
                    // parseInt throws NumberFormatException.
                    areaLayer = receiptEntityResInfo.getAreaLayer();
                    addressId = Integer.parseInt(receiptEntityResInfo.getId());
                    tvAddress.setText(receiptEntityResInfo.getAddress() + receiptEntityResInfo.getDetailedAddress());
                    tvRecevier.setText(receiptEntityResInfo.getRecipient());
                    tvTel.setText(receiptEntityResInfo.getMobile());

                    // A new address triggers a refetch for its area in the matching flow. The
                    // reply replaces confirmOrderEntity in onReceiveMsg and redraws the list.
                    if ("goodDetail".equals(pageType)) {
                        getGoodFromServer(Good_CHANGEADDRESS);
                    } else {

                        getDataFromServer(CHANGEADDRESS);
                    }


                }
                break;


            case 1:

                // The chosen coupon replaces the selection on the pay-mode row of the returned
                // store. A null coupon extra clears that store's discount, because
                // getTotalCouponPrice skips rows with no coupon.
                if (resultCode == RESULT_OK) {
                    Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
                    String storeIdStr = data.getStringExtra("storeId");
                    // The store id comes back as the string that GoodsAdapter put into the picker
                    // intent, so it parses back to the same int.
                    int storeId = Integer.parseInt(storeIdStr);
                    boolean found = false;
                    // canBeServed was filled with addAll, so it holds the same row objects as
                    // orderCommitBases. Changing a row here also changes what GoodsAdapter draws.
                    for (EntityTypeBase entity : canBeServed) {

                        if (entity.getLvItemType() == 2 && entity.getTypeId() == storeId) {
                            PayModeEntivity payModeEntivity = (PayModeEntivity) entity;

                            payModeEntivity.setSelectCoupon(coupon);
                            found = true;
                            break;
                        }

                    }
                    // 没有对应店铺的条目时不做任何更新
                    if (!found) {
                        return;
                    }


                    // Only the coupon and amount-due labels are recomputed; initView is not
                    // called, so the rows are not rebuilt and the new choice is kept. The total
                    // and delivery labels stay as they were.
                    if (goodsAdapter != null) {
                        goodsAdapter.notifyDataSetChanged();
                    }
                    ConfirmOrderEntity.ResInfo resInfo = confirmOrderEntity.getResInfo();

                    double totalCouponPrice = getTotalCouponPrice(); //计算优惠劵的价格
                    // For example, a should price of 100.0 with coupons of 10.0 and 5.0 shows 15.0
                    // off and 85.0 due.
                    double shouldPrice = sub(resInfo.getShouldPrice(), totalCouponPrice);
                    pupTvTotalCoupon.setText("￥" + totalCouponPrice);
                    pupTvShouldPay.setText("￥" + shouldPrice);

                    tvTotalCoupon.setText("￥" + totalCouponPrice);
                    tvShouldPay.setText("￥" + shouldPrice);

                }


                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;

            case R.id.tv_submit:

                // Status 0 sends to the first-submit endpoint of the matching flow.
                if ("goodDetail".equals(pageType)) {
                    commitGoodsData(0);
                } else {
                    commitBuyCartData(0);
                }


                break;

            case R.id.bt_back_car:
                finish();
                break;
            // After the not-deliverable popup, the deliverable goods are submitted again.
            case R.id.bt_commit_again:

                // The popup is dismissed before resubmitting. Status 1 routes to the resubmit
                // endpoints.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                if ("goodDetail".equals(pageType)) {
                    commitGoodsData(1);
                } else {

                    commitBuyCartData(1);
                }


                break;
            case R.id.iv_pup_close:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.rl_show_address:
            case R.id.rl_select_address:
                // Reuses the launching intent, so all its extras go to the address screen along
                // with these two. Only the cart flow adds the current mall area layer, and the
                // result returns as request code 0.
                Intent intent1 = getIntent();

                if (!"goodDetail".equals(pageType)) {
                    intent1.putExtra("address", MyApplication.instance.getMallAreaEntity().getLayer());

                }

                if (addressId != -1) {

                    intent1.putExtra("addressId", "" + addressId);
                }
                intent1.setClass(this, ReceiptAddressActivity.class);

                startActivityForResult(intent1, 0);


                break;

            default:

                break;
        }


    }

    /**
     * Subtracts each pay-mode row's selected coupon from the total price across orderCommitBases,
     * using plain double arithmetic. For example, 100.0 with coupons of 5.0 and 10.0 gives 85.0.
     */
    public Double priceCutCoupon() {
        Double totalPrice = confirmOrderEntity.getResInfo().getTotalPrice();
        for (EntityTypeBase entityTypeBase : orderCommitBases) {
            if (entityTypeBase instanceof PayModeEntivity) {
                PayModeEntivity payModeEntivity = (PayModeEntivity) entityTypeBase;
                Coupon selectCoupon = payModeEntivity.getSelectCoupon();
                //设置优惠劵
                if (selectCoupon != null) {
                    Double cutprice = selectCoupon.getUsePrice();
                    totalPrice = totalPrice - cutprice;

                }

            }

        }
        return totalPrice;
    }

    /**
     * Builds the grey title row, 25dp high, shown above the not-deliverable products. Because it
     * is built in code, GoodsAdapter tags it with an empty holder whose fields stay null.
     */
    public View createNoDeliveView() {

        TextView textView = new TextView(this);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DiPUtils.dip2px(this, 25));

        textView.setLayoutParams(layoutParams);

        textView.setText("无法送达");
        textView.setBackgroundColor(Color.parseColor("#ebeaea"));
        textView.setPadding(DiPUtils.dip2px(this, 10), 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(11);
        textView.setTextColor(Color.parseColor("#bdbdbd"));
        return textView;

    }

    /**
     * Opens the order payment screen with the OrderPayEntity as an extra, then closes this screen.
     * t must be an OrderPayEntity, which is the class the resubmit replies are parsed into.
     */
    public void jumpNextPage(Object t) {
        OrderPayEntity orderPayEntity = (OrderPayEntity) t;
        Intent intent = new Intent(CommitOrderActivity.this, OrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderPayEntity", orderPayEntity);
        intent.putExtra("orderPayEntity", orderPayEntity);
        startActivity(intent);
        finish(); //关闭当前界面
    }

    /**
     * Reads orderIds, price and balance from the submit reply; resInfo must contain all three,
     * because a missing key makes get return null. If online payment was checked, the pay-way
     * screen receives them; otherwise the order list opens. The choice relies on checkedId set by
     * getPayWay during the submit.
     */
    private void jumpPayModePage(JsonObject resInfo) {
        String orderIds = resInfo.get("orderIds").getAsString();
        double price = resInfo.get("price").getAsDouble();
        double balance = resInfo.get("balance").getAsDouble();
        Intent intent = null;
        if (checkedId == R.id.rb_online) {
            intent = new Intent(CommitOrderActivity.this, SelectPaywayActivity.class);
            intent.putExtra("orderIds", orderIds);
            intent.putExtra("price", price);
            intent.putExtra("balance", balance);

        } else {

            intent = new Intent(CommitOrderActivity.this, OrderListActivity.class);
        }
        startActivity(intent);
        finish(); //关闭当前界面

    }


    /**
     * Dispatches on the status code. Address refetches rebuild the list, first-submit replies
     * arrive as raw JSON strings and are parsed here, and resubmit replies arrive already parsed.
     * Each branch is a separate if, but a status matches only one of them.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {

        if (status == CHANGEADDRESS) {
            //用户切换 收货地址 更新数据
            confirmOrderEntity = (ConfirmOrderEntity) t;
            initView();
        }

        if (status == COMMITORDER) {
            // State 0 opens the payment step; state 1 lists the not-deliverable goods, parsed from
            // the same string as NodeliveGoods; state -1 shows the ToastTools message. Any other
            // state does nothing.
            String str = (String) t;
            MallBaseData mallBaseData = gson.fromJson(str, MallBaseData.class);

            int state = mallBaseData.getState();
            if (state == 0) { //表示提交成功
                // The reply is parsed a second time as a generic JsonObject, so resInfo's fields
                // can be read by name.
                JsonObject resInfo = gson.fromJson(str, JsonObject.class).get("resInfo").getAsJsonObject();
                jumpPayModePage(resInfo);
            } else if (state == 1) {

                NodeliveGoods nodeliveGoods = gson.fromJson(str, NodeliveGoods.class);

                noDeliveProducts = nodeliveGoods.getResInfo();


                // PupAdapter reads noDeliveProducts, so the field is set before the adapter is
                // attached. The popup is anchored on lyBack at the bottom of the screen.
                lvPup.setAdapter(new PupAdapter());
                //显示 订单地址不可送达 popupwindow
                popupWindow = PopupWindowUtils.popupWindowLoaction(lyBack, pupView, this, Gravity.BOTTOM);

            } else if (state == -1) {
                ToastTools.show(this);
            }

        }

        // Replaces the entity, rebuilds the list and reopens the popup with whatever
        // noDeliveProducts currently holds.
        if (status == REFRESHDATA) {

            ConfirmOrderEntity confirmOrderEntity = (ConfirmOrderEntity) t;
            this.confirmOrderEntity = confirmOrderEntity;
            initView();
            lvPup.setAdapter(new PupAdapter());
            //显示 订单地址不可送达 popupwindow
            popupWindow = PopupWindowUtils.popupWindowLoaction(lyBack, pupView, this, Gravity.BOTTOM);

        }

        // Both resubmit flows land here with an already parsed entity. Any state other than 0
        // leaves the screen as it is.
        if (status == COMMITAGAIN || status == Good_COMMITAGAIN) {
            MallBaseData data = (MallBaseData) t;

            int state = data.getState();
            if (state == 0) { //表示提交成功

                jumpNextPage(t);

            }


        }

        // Same handling as CHANGEADDRESS, for the single-product refetch.
        if (status == Good_CHANGEADDRESS) {
            ConfirmOrderEntity confirmOrderEntity = (ConfirmOrderEntity) t;
            this.confirmOrderEntity = confirmOrderEntity;
            initView();
        }

        if (status == Good_COMMITORDER) {
            String str = (String) t;
            MallBaseData mallBaseData = gson.fromJson(str, MallBaseData.class);

            int state = mallBaseData.getState();
            if (state == 0) { //表示提交成功
                JsonObject resInfo = gson.fromJson(str, JsonObject.class).get("resInfo").getAsJsonObject();
                jumpPayModePage(resInfo);
            } else if (state == 1) {

                NodeliveGoods nodeliveGoods = gson.fromJson(str, NodeliveGoods.class);

                noDeliveProducts = nodeliveGoods.getResInfo();


                lvPup.setAdapter(new PupAdapter());
                //显示 订单地址不可送达 popupwindow
                popupWindow = PopupWindowUtils.popupWindowLoaction(lyBack, pupView, this, Gravity.BOTTOM);

            } else if (state == -1) {
                ToastTools.show(this);
            }

        }

        // Rebuilds the list from the new entity without opening the popup.
        if (status == Good_REFRESHDATA) {

            ConfirmOrderEntity confirmOrderEntity = (ConfirmOrderEntity) t;
            this.confirmOrderEntity = confirmOrderEntity;
            initView();

        }


    }

    /**
     * Only timeouts produce a message; other errors show nothing here.
     */
    @Override
    public void onError(Throwable ex) {
        if (ex instanceof SocketTimeoutException) {
            Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dismisses the progress dialog shown by the four submit methods. The dialog is null until the
     * first submit, and the check covers that.
     */
    @Override
    public void onFinished() {
        if (sfProgrssDialog != null) {
            sfProgrssDialog.dismiss();
        }

    }

    /**
     * A toast centred on screen with a custom white-on-background text view, used for the
     * missing-address warning.
     */
    public void cusToast(String str) {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setPadding(15, 10, 15, 10);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setBackgroundResource(R.drawable.background_cus_toast);
        textView.setTextSize(12);

        toast.setView(textView);
        toast.show();

    }


    /**
     * For each store, appends one store row, its product rows and one pay-mode row, each carrying
     * the store id as typeId. Both the store list and the noDeliver list must be non-null. For
     * example, store A with two products and one undeliverable item returns [A, p1, p2, payA,
     * title, nd1], and canBeServed holds the first four.
     */
    public List<EntityTypeBase> reconmbinData(ConfirmOrderEntity confirmOrderEntity) {


        List<ConfirmOrderEntity.Store> storeBuyCartDtos = confirmOrderEntity.getResInfo().getStoreBuyCartDtos();
        List<MyShopCarGoods> noDeliver = confirmOrderEntity.getResInfo().getNoDeliver();


        List<EntityTypeBase> orderCommitBases = new ArrayList<>();
        for (int i = 0; i < storeBuyCartDtos.size(); i++) {
            ConfirmOrderEntity.Store store = storeBuyCartDtos.get(i);


            List<MyShopCarGoods> productInfos = store.getBuyCarts();
            List<PayWay> orderPayWays = store.getPayManages();
            ArrayList<Coupon> coupons = store.getCouponList();

            //商铺信息
            EntityTypeBase entityTypeBase = new EntityTypeBase();
            entityTypeBase.setLvItemType(ORDERSTORE);
            entityTypeBase.setTypeId(store.getStoreId());
            entityTypeBase.setStoreName(store.getStoreName());
            // The fee is stored as a string, and GoodsAdapter shows the free-delivery label only
            // when this string is exactly "0".
            entityTypeBase.setDeliveFee(store.getDeliverFee() + "");
            orderCommitBases.add(entityTypeBase);

            // 先把 条目 甄别出来
            for (int j = 0; j < productInfos.size(); j++) {
                MyShopCarGoods myShopCarGoods = productInfos.get(j);
                myShopCarGoods.setLvItemType(ORDERPRODUCT);
                myShopCarGoods.setTypeId(store.getStoreId());
                orderCommitBases.add(myShopCarGoods);

            }

            //支付方式 备注信息
            PayModeEntivity payModeEntivity = new PayModeEntivity();
            payModeEntivity.setOrderPayModes(orderPayWays);
            payModeEntivity.setCouponList(coupons);
            // The first coupon in the store's list is selected by default, and it counts in the
            // totals at once.
            if (coupons != null && coupons.size() > 0) {
                payModeEntivity.setSelectCoupon(coupons.get(0));
            }
            payModeEntivity.setLvItemType(ORDERPAYMODE);
            payModeEntivity.setTypeId(store.getStoreId());

            orderCommitBases.add(payModeEntivity);


        }


        // A new list on every call. Rows added after this copy never reach canBeServed.
        canBeServed = new ArrayList<>();

        canBeServed.addAll(orderCommitBases);

        // 不可送达List

        EntityTypeBase noDeliverTitle = new EntityTypeBase();
        noDeliverTitle.setLvItemType(NODELIVETITLE);

        // The title row is added only when at least one product cannot be delivered.
        if (noDeliver.size() > 0) {
            orderCommitBases.add(noDeliverTitle);
        }


        List<EntityTypeBase> noDeliveProducts = new ArrayList<>();
        // Not-deliverable products get type 4 and stay out of canBeServed. They are shown in the
        // list but never counted or submitted.
        for (MyShopCarGoods myShopCarGoods : noDeliver) {
            myShopCarGoods.setLvItemType(NODELIVEPRO);
            noDeliveProducts.add(myShopCarGoods);
        }
        orderCommitBases.addAll(noDeliveProducts);

        return orderCommitBases;
    }

    /**
     * The remark box limits input to 50 characters and filters emoji through EmojiInputFilter.
     * setBackground is used above API level 16 and the deprecated setBackgroundDrawable otherwise,
     * and a grey colour is then set over either.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public MyEditText createEditText() {
        InputFilter[] filters = {new InputFilter.LengthFilter(50), new EmojiInputFilter()};

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        MyEditText editText = new MyEditText(this);
        editText.setHint("订单备注(50字以内)");
        if (Build.VERSION.SDK_INT > 16) {
            editText.setBackground(null);
        } else {
            editText.setBackgroundDrawable(null);
        }
        editText.setBackgroundColor(Color.parseColor("#f8f8f8"));
        editText.setFilters(filters);

        editText.setPadding(5, 0, 0, 0);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        editText.setLayoutParams(layoutParams);
        return editText;
    }

    /**
     * Body for cart submits, serialized by Gson. The field names become the JSON keys, so renaming
     * a field changes the request.
     */
    class CommitEntity implements Serializable {

        private Integer addressId;
        private String SSOID;
        private Integer source;
        private String payWay;
        private List<CommitOrderEntity> orderInfos;

        public Integer getAddressId() {
            return addressId;
        }

        public void setAddressId(Integer addressId) {
            this.addressId = addressId;
        }

        public String getSSOID() {
            return SSOID;
        }

        public void setSSOID(String SSOID) {
            this.SSOID = SSOID;
        }

        public Integer getSource() {
            return source;
        }

        public void setSource(Integer source) {
            this.source = source;
        }

        public String getPayWay() {
            return payWay;
        }

        public void setPayWay(String payWay) {
            this.payWay = payWay;
        }

        public List<CommitOrderEntity> getOrderInfos() {
            return orderInfos;
        }

        public void setOrderInfos(List<CommitOrderEntity> orderInfos) {
            this.orderInfos = orderInfos;
        }
    }

    /**
     * Body for single-product submits, serialized by Gson. With Gson's default settings, null
     * fields such as an unset couponId are left out of the JSON.
     */
    class CommitGoodsEntity {
        Integer addressId;
        String SSOID;
        Integer source;
        String sku;
        Integer productId;
        Integer amount;
        String notices;
        String payableWay;
        Integer couponId;
        Integer storeId;


        public Integer getProductId() {
            return productId;
        }

        public void setProductId(Integer productId) {
            this.productId = productId;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getNotices() {
            return notices;
        }

        public void setNotices(String notices) {
            this.notices = notices;
        }

        public String getPayableWay() {
            return payableWay;
        }

        public void setPayableWay(String payableWay) {
            this.payableWay = payableWay;
        }

        public Integer getCouponId() {
            return couponId;
        }

        public void setCouponId(Integer couponId) {
            this.couponId = couponId;
        }

        public Integer getAddressId() {
            return addressId;
        }

        public void setAddressId(Integer addressId) {
            this.addressId = addressId;
        }

        public String getSSOID() {
            return SSOID;
        }

        public void setSSOID(String SSOID) {
            this.SSOID = SSOID;
        }

        public Integer getSource() {
            return source;
        }

        public void setSource(Integer source) {
            this.source = source;
        }

        public Integer getAmount() {
            return amount;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        public Integer getStoreId() {
            return storeId;
        }

        public void setStoreId(Integer storeId) {
            this.storeId = storeId;
        }
    }

    /**
     * Records which list position's remark box was touched, so getView can give focus back to it
     * after rows are redrawn. It returns false so the edit text still handles the touch itself.
     */
    class edTouchListener implements View.OnTouchListener {

        private int position;

        public edTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            //ACTION_UP ：获得焦点
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                goodsAdapter.focusIndex = position;
            }
            return false;
        }
    }

    /**
     * Draws orderCommitBases with five view types. editMap and payModeMap outlive redraws, and
     * even initView refreshes because the adapter is reused; they hold the remark text and pay
     * mode for each store id.
     */
    class GoodsAdapter extends BaseAdapter {

        /**
         * -1 means no remark box has been touched yet.
         */
        private int focusIndex = -1;
        private Map<Integer, String> editMap = new HashMap<>();
        private Map<Integer, Integer> payModeMap = new HashMap<>();

        public Map<Integer, String> getEditMap() {
            return editMap;
        }

        public Map<Integer, Integer> getPayModeMap() {
            return payModeMap;
        }

        public GoodsAdapter() {

        }

        @Override
        public int getCount() {
            return orderCommitBases.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of row type constants (0..4); otherwise recycled views could
            // be reused for the wrong type.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            return orderCommitBases.get(position).getLvItemType();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final int type = getItemViewType(position);
            EntityTypeBase entityTypeBase = orderCommitBases.get(position);


            ViewHolder holder = null;

            // A holder is made for every new view. The title row's holder stays empty because that
            // row needs no binding.
            if (convertView == null) {
                holder = new ViewHolder();

                switch (type) {
                    case ORDERSTORE: //代表商铺信息

                        convertView = View.inflate(CommitOrderActivity.this, R.layout.order_head_item, null);
                        holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
                        holder.tvDeliveFee = (TextView) convertView.findViewById(R.id.tv_delive_fee);
                        break;
                    case ORDERPRODUCT: //正常的商品
                    // Not-deliverable products share the product layout and holder fields. The
                    // binding switch below formats their price differently.
                    case NODELIVEPRO: ///无法送达的条目


                        convertView = View.inflate(CommitOrderActivity.this, R.layout.order_detail_item, null);
                        holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
                        holder.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
                        holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_ammount);
                        holder.tvNum = (TextView) convertView.findViewById(R.id.tv_number);
                        break;
                    case ORDERPAYMODE: //备注信息

                        convertView = View.inflate(CommitOrderActivity.this, R.layout.pay_mode_item, null);
                        holder.lyMessage = (LinearLayout) convertView.findViewById(R.id.ly_message);
                        holder.cusPayModeGroup = (CustomRadioGroup) convertView.findViewById(R.id.cus_pay_mode);
                        holder.rlCoupon = (RelativeLayout) convertView.findViewById(R.id.rl_coupon);
                        holder.tvCoupon = (TextView) convertView.findViewById(R.id.tv_coupon);
                        break;
                    case NODELIVETITLE:

                        convertView = createNoDeliveView();
                        break;


                }

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            //按条目类型赋值

            switch (type) {
                case ORDERSTORE:
                    holder.tvStoreName.setText(entityTypeBase.getStoreName());
                    // Shows the free-delivery label only for the exact string "0"; any other value
                    // is shown as a fee.
                    if ("0".equals(entityTypeBase.getDeliveFee())) {
                        holder.tvDeliveFee.setText("免运费");
                    } else {
                        holder.tvDeliveFee.setText("运费" + entityTypeBase.getDeliveFee() + "元");

                    }


                    break;
                case ORDERPRODUCT:

                    MyShopCarGoods orderProduct = (MyShopCarGoods) entityTypeBase;

                    holder.tvProductName.setText(orderProduct.getProductName());
                    holder.tvSpec.setText(orderProduct.getProductParams());
                    // Deliverable prices go through NumFormatUtils, while not-deliverable rows
                    // show the raw value.
                    String sellPrice = NumFormatUtils.convertFileSize(orderProduct.getSellPrice());
                    holder.tvAmount.setText("￥" + sellPrice);
                    holder.tvNum.setText("x" + orderProduct.getAmount());
                    break;
                //备注信息
                case ORDERPAYMODE:
                    /**MyEditText的初始化*/

                    MyEditText editText;
                    // The remark box is created once per pay-mode view and kept as child 0 of
                    // lyMessage, so recycled views reuse it.
                    if (holder.lyMessage.getChildCount() == 0) {
                        // 创建的初始化
                        editText = createEditText();
                        holder.lyMessage.addView(editText);
                    } else {
                        editText = (MyEditText) holder.lyMessage.getChildAt(0);
                    }
                    int storeId = entityTypeBase.getTypeId();
                    //编辑监听事件有可能引起编辑框错乱，一般 可能编辑不在正确的编辑框中
                    editText.setTextWatcher(new MessageTextWatcher(storeId, editMap));

                    // Focus is cleared on every bind and given back only to the row whose position
                    // matches focusIndex, so a recycled box does not keep focus for another store.
                    editText.clearFocus();
                    editText.setOnTouchListener(new edTouchListener(position)); //点击之后，获得焦点
                    holder.cusPayModeGroup.setCheckedChangeListener(new PayModeCheckListener(storeId, payModeMap));

                    if (focusIndex != -1 && focusIndex == position) {
                        editText.requestFocus();
                    }
                    // Text is restored from editMap by store id, and the cursor moves to its end.
                    // A store with no entry shows an empty box.
                    editText.setText(editMap.get(storeId));
                    editText.setSelection(editText.getText().length());


                    List<PayWay> payWays = ((PayModeEntivity) entityTypeBase).getOrderPayModes();


                    // The radio buttons are rebuilt on every bind from this store's pay ways, so a
                    // recycled view never keeps another store's options.
                    holder.cusPayModeGroup.removeAllViews();
                    for (PayWay payWay : payWays) {
                        int payWaytype = payWay.getType();

                        holder.cusPayModeGroup.addCusRadioBtn(CommitOrderActivity.this, payWaytype);

                    }

                    // The first time a store's row is drawn, its pay mode is stored as 2. A later
                    // submit then finds an entry even if the user changed nothing.
                    if (payModeMap.get(storeId) != null) { //修改之后，设置选中的button
                        holder.cusPayModeGroup.setCheck(payModeMap.get(storeId));
                    } else {
                        payModeMap.put(storeId, 2);
                        holder.cusPayModeGroup.setCheck(payModeMap.get(storeId));
                    }


                    // The coupon row is hidden when no coupon is selected. For example, a
                    // condition of 100.0 and a price of 10.0 read "店铺满100.0减10.0".
                    Coupon coupon = ((PayModeEntivity) entityTypeBase).getSelectCoupon();
                    final ArrayList<Coupon> coupons = ((PayModeEntivity) entityTypeBase).getCouponList();
                    //设置优惠劵
                    if (coupon == null) {
                        holder.rlCoupon.setVisibility(View.GONE);
                    } else {
                        holder.rlCoupon.setVisibility(View.VISIBLE);
                        Double useCondition = coupon.getUseCondition();
                        Double usePrice = coupon.getUsePrice();
                        holder.tvCoupon.setText("店铺满" + useCondition + "减" + usePrice);
                        //跳转到选择优惠劵的界面

                        holder.rlCoupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The picker receives the store's coupon list and its store id as
                                // a string. The id returns in the result and is parsed in
                                // onActivityResult case 1.
                                Intent intent = new Intent(CommitOrderActivity.this, SelectCouponActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("coupons", coupons);
                                intent.putExtra("storeId", entityTypeBase.getTypeId() + "");
                                startActivityForResult(intent, 1); //选择优惠劵之后的回传数据


                            }
                        });
                    }


                    break;
                // Same fields as a product row, but the price is shown unformatted and no
                // listeners are set.
                case NODELIVEPRO:
                    MyShopCarGoods orderProduct2 = (MyShopCarGoods) entityTypeBase;

                    holder.tvProductName.setText(orderProduct2.getProductName());
                    holder.tvSpec.setText(orderProduct2.getProductParams());
                    holder.tvAmount.setText("￥" + orderProduct2.getSellPrice());
                    holder.tvNum.setText("x" + orderProduct2.getAmount());

                    break;
                default:
                    break;

            }


            return convertView;
        }

        class ViewHolder {
            private TextView tvStoreName;
            private TextView tvDeliveFee;
            private TextView tvProductName;
            private TextView tvSpec;
            private TextView tvAmount;
            private TextView tvNum;
            private LinearLayout lyMessage; //留着放editText的

            private CustomRadioGroup cusPayModeGroup;
            private RelativeLayout rlCoupon; //优惠劵
            private TextView tvCoupon;
        }

    }

    /**
     * Stores the checked id reported by CustomRadioGroup under this listener's store id, in the
     * adapter's payModeMap.
     */
    class PayModeCheckListener implements CustomRadioGroup.CheckedChangeListener {

        public int storeId;
        public Map<Integer, Integer> map;

        public PayModeCheckListener(int storeId, Map<Integer, Integer> map) {

            this.storeId = storeId;
            this.map = map;
        }

        @Override
        public void onCheck(int checkId) {
            map.put(storeId, checkId);
        }
    }

    /**
     * Per-store pay-mode row: the offered pay ways, the available coupons and the one currently
     * selected. selectCoupon feeds the totals and both submit builders.
     */
    class PayModeEntivity extends EntityTypeBase {
        private List<PayWay> orderPayModes;
        private ArrayList<Coupon> couponList;
        private Coupon selectCoupon;


        public List<PayWay> getOrderPayModes() {
            return orderPayModes;
        }

        public void setOrderPayModes(List<PayWay> orderPayModes) {
            this.orderPayModes = orderPayModes;
        }

        public ArrayList<Coupon> getCouponList() {
            return couponList;
        }

        public void setCouponList(ArrayList<Coupon> couponList) {
            this.couponList = couponList;
        }

        public Coupon getSelectCoupon() {
            return selectCoupon;
        }

        public void setSelectCoupon(Coupon selectCoupon) {
            this.selectCoupon = selectCoupon;
        }
    }

    /**
     * Mirrors a remark box into the adapter's editMap. GoodsAdapter passes the store id as
     * position, so entries are keyed by store rather than by list row.
     */
    class MessageTextWatcher implements TextWatcher {

        private int position;
        private Map<Integer, String> map;

        public MessageTextWatcher(int position, Map<Integer, String> map) {
            this.position = position;
            this.map = map;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable editable) {

            // The whole text is stored after every change, so the map always holds the latest full
            // remark.
            if (map != null) {
                map.put(position, editable.toString());
            }

        }
    }

    /**
     * Lists noDeliveProducts in the popup. getView inflates a new row every time instead of
     * reusing the recycled view.
     */
    class PupAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return noDeliveProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            MyShopCarGoods myShopCarGoods = noDeliveProducts.get(position);


            view = View.inflate(CommitOrderActivity.this, R.layout.order_detail_item, null);

            TextView tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            TextView tvSpec = (TextView) view.findViewById(R.id.tv_spec);
            TextView tvAmount = (TextView) view.findViewById(R.id.tv_ammount);
            TextView tvNum = (TextView) view.findViewById(R.id.tv_number);

            tvProductName.setText(myShopCarGoods.getProductName());
            tvSpec.setText(myShopCarGoods.getProductParams());
            tvAmount.setText("￥" + myShopCarGoods.getSellPrice());
            tvNum.setText("x" + myShopCarGoods.getAmount());
            return view;
        }
    }


}
