/*
 * Shows the details of one mall order and runs the actions its state allows: pay, cancel with a
 * reason, confirm receipt, or open the review page. onCreate binds the views, reads the order id,
 * store name, order state and page type from the launching intent, and lets initView pick the
 * visible buttons from the state. It then posts a buyer-side or seller-side detail request.
 * onReceiveMsg routes each reply by request id, and the detail reply fills the screen through
 * resetView. The cancel flow fetches reasons, shows them in a popup, records the chosen reason id
 * in selectId and posts the cancellation on confirm.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.Orders.OrderContentInfo;
import com.belviro.android.mall.entity.Orders.OrderDetailEntity;
import com.belviro.android.mall.entity.Orders.OrderReasonEntity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.mall.view.ExpandListview;
import com.belviro.tools.TimeUtils;

import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One onClick serves both the page buttons and the buttons inside the cancel-reason popup, which
 * is why the popup's confirm and cancel views are registered with this activity.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ExpandListview listView;
    private TextView tvTopTitle;
    private LinearLayout lyBack;
    private TextView tvReceiver;
    private TextView tvTel;
    private TextView tvAddress;
    private TextView tvCode;
    private TextView tvOrderTime;
    private TextView tvTotalMon;
    private TextView tvButton1;
    private TextView tvButton2;
    private LinearLayout lyPayCertificates;
    private TextView tvPayMode;
    private ImageView ivPayMode;
    private ImageView ivPayCert;
    private TextView tvDeliveFee;
    private TextView tvSumPay;
    private TextView tvCoupon;
    private RelativeLayout rlCoupon;
    private LinearLayout lyPayName;
    private LinearLayout lyPayTime;
    private TextView tvPayName;
    private TextView tvPayTime;
    private TextView tvMessage;
    private TextView tvStoreName;
    private LinearLayout lyChat;
    private RelativeLayout rlSaleContact;
    private TextView tvOrderTit;
    private LinearLayout lyStore;
    /**
     * Read from the "orderId" extra, defaulting to 0 when absent, and sent as a string body
     * parameter by both detail requests.
     */
    private int orderId;
    /**
     * Order state string such as "NOPAY" or "DELIVERED"; initView uses it to label the buttons and
     * onClick uses it to choose what those buttons do, so both must stay in step.
     */
    private String orderType;
    /**
     * Only the value "sale" switches the detail request to the seller-side endpoint; any other
     * value, including null, uses the buyer endpoint.
     */
    private String pageType;
    private List<ShowsProductItem> list;
    private View orderPup;
    private PopupWindow popupWindow;
    private ListView pupList;
    private LinearLayout lyBuyer;
    /**
     * -1 means no cancel reason is chosen; a popup row click sets it to that reason's id, and
     * confirming or cancelling the popup resets it to -1.
     */
    private int selectId = -1;
    /**
     * Filled by the reason request in getCancelReason and read both by PupListAdapter and by the
     * popup's item click handler.
     */
    private List<OrderReasonEntity.Reason> listCancelReasons;
    /**
     * Request ids passed to PostEntity, which onReceiveMsg compares to tell the replies apart.
     */
    public static final int GETORDERINFO = 0;
    public static final int CANCELORDER = 1;
    public static final int CONFIRMRECEIPT = 2;
    public static final int RECOMBIN_PAY = 3;
    /**
     * Stays null until the detail reply arrives; the tv_button1 and tv_button2 handlers do nothing
     * before then.
     */
    private ShowsItem showsItem;
    /**
     * Kept after resetView so the chat and contact-buyer clicks can read store and buyer contact
     * data later.
     */
    private OrderDetailEntity orderDetailEntity;
    private TextView tvConfirm;
    private TextView tvCancel;
    private String storeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        listView = findViewById(R.id.lv_goods);
        tvTopTitle = findViewById(R.id.tv_top);
        tvReceiver = findViewById(R.id.tv_receiver);
        tvTel = findViewById(R.id.tv_tel);
        tvAddress = findViewById(R.id.tv_address);
        tvCode = findViewById(R.id.tv_code);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvTotalMon = findViewById(R.id.tv_total_mon);
        lyBack = findViewById(R.id.ly_back);
        tvButton1 = findViewById(R.id.tv_button1);
        tvButton2 = findViewById(R.id.tv_button2);
        lyPayCertificates = findViewById(R.id.ly_pay);
        tvPayMode = findViewById(R.id.tv_pay_mode);
        ivPayMode = findViewById(R.id.iv_pay_mode);
        ivPayCert = findViewById(R.id.iv_pay_cert);
        tvDeliveFee = findViewById(R.id.tv_delive_fee);
        tvSumPay = findViewById(R.id.tv_sum_pay);
        tvCoupon = findViewById(R.id.tv_coupon);
        rlCoupon = findViewById(R.id.rl_coupon);
        lyPayName = findViewById(R.id.ly_pay_name);
        lyPayTime = findViewById(R.id.ly_pay_time);
        tvPayName = findViewById(R.id.tv_pay_name);
        tvPayTime = findViewById(R.id.tv_pay_time);
        tvMessage = findViewById(R.id.tv_message);
        tvStoreName = findViewById(R.id.tv_store_name);
        lyChat = findViewById(R.id.ly_chat);
        rlSaleContact = findViewById(R.id.rl_sale_contact);
        tvOrderTit = findViewById(R.id.tv_order_title);
        lyStore = findViewById(R.id.ly_store);
        lyBuyer = findViewById(R.id.ly_contact_buyer);
        // Inflated once and reused every time the reason popup is shown, so its list and buttons
        // are looked up here only once.
        orderPup = View.inflate(this, R.layout.cancel_order_pup, null);
        pupList = orderPup.findViewById(R.id.lv_cancel_reason);
        tvConfirm = orderPup.findViewById(R.id.tv_confirm);
        tvCancel = orderPup.findViewById(R.id.tv_cancel);

        tvButton1.setOnClickListener(this);
        tvButton2.setOnClickListener(this);
        lyBack.setOnClickListener(this);
        lyChat.setOnClickListener(this);
        lyBuyer.setOnClickListener(this);
        tvTopTitle.setText("订单详情");
        // The order id, store name, state and page type all come from extras; a missing string
        // extra leaves the field null.
        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId", 0);
        storeName = intent.getStringExtra("storeName");
        orderType = intent.getStringExtra("orderType");
        pageType = intent.getStringExtra("pageType");
        initView();
        // Seller pages use saleOrderInfo and all other pages use orderDetail; both replies are
        // handled as GETORDERINFO.
        if("sale".equals(pageType)){
            getSaleData(GETORDERINFO);
        }else {
            getDataFromServer(GETORDERINFO);
        }
    }

    public void initView() {
        // The listener keeps the last checked box in its own field, so a new click unchecks the
        // previous row and checks the new one, making the checkboxes act as a single choice.
        pupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public CheckBox selectedView;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedView != null) {
                    selectedView.setChecked(false);
                }
                // The holder was attached as the row's tag in PupListAdapter.getView, so each row
                // view carries its checkbox.
                PupListHolder pupListHolder = (PupListHolder) view.getTag();
                selectedView = pupListHolder.checkBox;
                selectedView.setChecked(true);
                // Rows map one-to-one onto listCancelReasons, so the clicked position gives the
                // reason whose id cancelOrder later sends.
                selectId = listCancelReasons.get(position).getId();
            }
        });

        // Sets the button labels per state. For example, "DELIVERED" shows "确认收货" (confirm
        // receipt) on tvButton2, and onClick sends that same state to comfirmReceipt.
        if ("NOPAY".equals(orderType)) {
            tvButton1.setVisibility(View.VISIBLE);
            tvButton2.setVisibility(View.VISIBLE);
            tvButton1.setText("取消订单");
            tvButton2.setText("立即支付");
            lyPayCertificates.setVisibility(View.GONE);
            lyPayTime.setVisibility(View.GONE);
            lyPayName.setVisibility(View.GONE);
        } else if ("WAITCONFIRM".equals(orderType) || "REJECTORDER".equals(orderType)) {
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("取消订单");
        } else if ("DELIVERED".equals(orderType) || "GOODSARRIVE".equals(orderType)) {
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("确认收货");
        } else if ("RECEIVED".equals(orderType)) {
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("立即评价");
        } else if ("CANCEL".equals(orderType)||"REJECTGOODS".equals(orderType)) {
            lyPayCertificates.setVisibility(View.GONE);
            lyPayTime.setVisibility(View.GONE);
            lyPayName.setVisibility(View.GONE);
        }else if("COMMENT".equals(orderType)){
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("查看评价");
        }
        else {
            rlSaleContact.setVisibility(View.VISIBLE);
            lyStore.setVisibility(View.GONE);
            lyChat.setVisibility(View.GONE);
            tvOrderTit.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Posts the order id to the buyer detail endpoint and expects an OrderDetailEntity reply under
     * the given request id.
     */
    public void getDataFromServer(int requestId) {
        String url = MyApplication.MALL_HOST + "/orders/orderDetail";
        RequestParams params = new RequestParams(url);
        // Every request built by these methods adds the same fixed "wd" query parameter.
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("orderId","" + orderId);
        PostEntity postEntity = new PostEntity(this, requestId, OrderDetailEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Same request shape as getDataFromServer but aimed at the seller endpoint; the reply type and
     * request id handling are the same.
     */
    public void getSaleData(int requestId) {
        String url = MyApplication.MALL_HOST + "/orders/saleOrderInfo";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("orderId","" + orderId);
        PostEntity postEntity = new PostEntity(this, requestId, OrderDetailEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Sends the id of the loaded order, not the orderId field, together with the chosen reason id
     * and fixed token and source values. It is the only request here posted through
     * postCacheEntity.
     */
    public void cancelOrder(ShowsItem showsItem, int cancelId) {
        String url = MyApplication.MALL_HOST + "/orders/orderCancel";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("token", "1");
        params.addBodyParameter("orderId","" + showsItem.getId());
        params.addBodyParameter("reason","" + cancelId);
        params.addBodyParameter("source","1");
        PostEntity postEntity = new PostEntity(this, CANCELORDER, MallBaseData.class, params);
        HttpUtils.getInstance().postCacheEntity(postEntity);
    }

    /**
     * Shows a progress dialog after posting; the dialog is hidden again in onFinished.
     */
    public void comfirmReceipt(int orderId) {
        String url = MyApplication.MALL_HOST + "/orders/goodsReceived";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("orderId","" + orderId);
        PostEntity postEntity = new PostEntity(this, CONFIRMRECEIPT, MallBaseData.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
    }
    /**
     * Fills the screen from the detail reply and does nothing when resInfo is null.
     */
    public void resetView(Object object){
        orderDetailEntity = (OrderDetailEntity) object;
        OrderDetailEntity.ResInfo resInfo = orderDetailEntity.getResInfo();
        if(resInfo!=null){

            OrderContentInfo orderContentInfo = resInfo.getOrdersContactInfo();

            tvAddress.setText(orderContentInfo.getAddress());
            tvTel.setText(orderContentInfo.getMobile());
            tvReceiver.setText(orderContentInfo.getRecipients());
            // From this point showsItem is set, so the two action buttons can act.
            showsItem = resInfo.getOrders();
            // The coupon row appears only for a used coupon. For example, condition 100 and price
            // 10 produce "满100减10" (10 off a spend of 100).
            if(resInfo.getCoupon()!=null&&resInfo.getCoupon().getIsUsed()){
                rlCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setText("满"+resInfo.getCoupon().getUseCondition()+"减"+resInfo.getCoupon().getUsePrice());
            }

            // The payment receipt image row is shown only when the image URL is neither null nor
            // empty.
            if(resInfo.getOrders().getPayOrderImage()!=null && !resInfo.getOrders().getPayOrderImage().isEmpty()){
                lyPayCertificates.setVisibility(View.VISIBLE);
                x.image().bind(ivPayCert, resInfo.getOrders().getPayOrderImage());
            }


            resInfo.getOrders().getStoreName();

            // The store name shown comes from the launching intent's extra, not from the reply.
            tvStoreName.setText(storeName);
            tvPayName.setText(resInfo.getOrders().getAccount());
            Date date = resInfo.getOrders().getPayableDate();
            String timeStr = "";
            // With no payable date, the pay time text is left empty instead of formatted.
            if(date!=null){
                timeStr = TimeUtils.getAllDateTime(date);
            }
            tvPayTime.setText(timeStr);
            tvCode.setText(""+showsItem.getCode());
            tvMessage.setText(showsItem.getNotices());
            tvTotalMon.setText("共计:"+showsItem.getTotalPrice());
            tvOrderTime.setText(TimeUtils.getSimDate(showsItem.getCreateDate()));
            showsItem.getPayableWay();
            tvDeliveFee.setText("￥"+showsItem.getDeliverFee());
            tvSumPay.setText("￥"+showsItem.getPayableFee());
            // Any value other than "货到付款" (cash on delivery), including a null value turned into
            // the string "null", is displayed as "在线支付" (online payment).
            String paymentValue = ""+resInfo.getPaymentWayValue();
            if ("货到付款".equals(paymentValue)) {
                paymentValue="货到付款";
            }else {
                paymentValue="在线支付";
            }

            // These two rows are hidden here for every state, overriding whatever initView left
            // for them.
            lyPayTime.setVisibility(View.GONE);
            lyPayName.setVisibility(View.GONE);
            tvPayMode.setText(""+paymentValue);
            // The item list is set before the adapter is created because GoodsAdapter.getCount
            // reads this field directly.
            list = resInfo.getItems();
            listView.setAdapter(new GoodsAdapter());
         
            tvButton1.setOnClickListener(this);
            tvButton1.setOnClickListener(this);
        }
    }

    /**
     * Each branch checks one request id and casts the reply to the type that request asked for.
     */
    @Override
    public void onReceiveMsg(Object object, int requestId) {
        if (requestId == GETORDERINFO) {
            resetView(object);
        }
        if (requestId == CANCELORDER) {
            MallBaseData data = (MallBaseData) object;
            if (data.getState() == 0) {
                Toast.makeText(this, "取消订单成功", Toast.LENGTH_SHORT).show();
                // Reuses the incoming intent, so all its extras go on to OrderListActivity;
                // "pageNum" is read and written back unchanged, defaulting to 0.
                Intent intent = getIntent();
                intent.setClass(this, OrderListActivity.class);
                int pageNum = intent.getIntExtra("pageNum", 0);
                intent.putExtra("pageNum",pageNum);
                startActivity(intent);
            }
        }
        if (requestId == CONFIRMRECEIPT) {
            MallBaseData data = (MallBaseData) object;
            if (data.getState() == 0) {
                Toast.makeText(this, "确认收货成功", Toast.LENGTH_SHORT).show();
                // After confirming receipt, the order list opens with a fresh intent at page index
                // 4.
                Intent intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("pageNum", 4);
                startActivity(intent);
            }
        }
        if (requestId == RECOMBIN_PAY) {
            // The pay-price reply is read as raw JSON, and its "resInfo" object supplies the price
            // and balance.
            JsonObject data = (JsonObject)object;
            JsonObject resInfo = data.get("resInfo").getAsJsonObject();
            jumpPayModePage(resInfo);
        }
    }

    @Override
    public void onFinished() {
        if (sfProgrssDialog != null) {
            sfProgrssDialog.hideCustomProgressDialog();
        }
    }

    /**
     * Passes the single loaded order id as the "orderIds" string with price and balance as
     * doubles. For example, a reply with price 58.5 and balance 20 gives the extras 58.5 and 20.0.
     */
    private void jumpPayModePage(JsonObject jsonObject) {
        double price = jsonObject.get("price").getAsDouble();
        double balance = jsonObject.get("balance").getAsDouble();
        Intent intent = new Intent(this, SelectPaywayActivity.class);
        intent.putExtra("orderIds", "" +showsItem.getId());
        intent.putExtra("price", price);
        intent.putExtra("balance", balance);
        startActivity(intent);
    }

    /**
     * The empty check only shows a toast. Its only caller passes a concatenated id string, which
     * is never empty, so the pay-price request is always sent from there.
     */
    private void recombinPay(String orderIds) {
        if (TextUtils.isEmpty(orderIds)) {
            ToastTools.show(this, "请选择订单");
        } else {
            String url = MyApplication.MALL_HOST + "/orders/getPayPrice";
            RequestParams params = new RequestParams(url);
            params.addQueryStringParameter("wd", "xUtils");
            params.addBodyParameter("orderIds", orderIds);
            PostEntity postEntity = new PostEntity(this, RECOMBIN_PAY, JsonObject.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(OrderDetailActivity.this);
            sfProgrssDialog.showCustomProgrssDialog("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;

            // tvButton1 acts only in the "NOPAY" state, where initView labels it as cancel.
            case R.id.tv_button1:
                if(showsItem!=null){
                    if ("NOPAY".equals(orderType)) {
                        getCancelReason();
                    }
                }
                break;
            // Each state branch here matches the label initView gave tvButton2. "RECEIVED" and
            // "COMMENT" both open the review page with the order and store ids.
            case R.id.tv_button2:
                if(showsItem!=null){
                    if ("NOPAY".equals(orderType)) {
                        recombinPay(""+showsItem.getId());
                    } else if ("WAITCONFIRM".equals(orderType) || "REJECTORDER".equals(orderType)) {
                        getCancelReason();
                    } else if ("DELIVERED".equals(orderType) || "GOODSARRIVE".equals(orderType)) {
                        comfirmReceipt(showsItem.getId());
                    } else if ("RECEIVED".equals(orderType)) {
                        Intent intent = new Intent(this, JudgeDetailActivity.class);
                        intent.putExtra("orderId",""+showsItem.getId());
                        intent.putExtra("storeId",""+showsItem.getStoreId());
                        startActivity(intent);
                    } else if ("COMMENT".equals(orderType)) {
                        Intent intent = new Intent(this, JudgeDetailActivity.class);
                        intent.putExtra("orderId",""+showsItem.getId());
                        intent.putExtra("storeId",""+showsItem.getStoreId());
                        startActivity(intent);
                    }
                }
                break;
                //点开PopWindow后的按钮点击事件
            case R.id.tv_cancel:
                selectId = -1;
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                break;
            // Refuses to cancel until a reason row has set selectId. A successful confirm clears
            // the selection and closes the popup right after sending.
            case R.id.tv_confirm:
                if (selectId == -1) {
                    Toast.makeText(this, "您还没选择取消订单原因", Toast.LENGTH_SHORT).show();
                } else {
                    // The popup can only be opened from a button whose handler checked showsItem,
                    // so the loaded order is available here.
                    cancelOrder(showsItem, selectId);
                    selectId = -1;
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
                break;
            // Contacts the seller using the store's mobile number and store user id from the
            // loaded detail.
            case R.id.ly_chat:
                if(orderDetailEntity!=null && orderDetailEntity.getResInfo()!=null){
                    ContactSellerUtils contactSellerUtils = new ContactSellerUtils(this, listView, orderDetailEntity.getResInfo().getStoreMobile(),
                            "" + orderDetailEntity.getResInfo().getStoreUserId());
                    contactSellerUtils.contactSeller();
                }

                break;
            // Contacts the buyer using the recipient's mobile number from the contact info and the
            // order's user id.
            case R.id.ly_contact_buyer:
                if(orderDetailEntity!=null && orderDetailEntity.getResInfo()!=null){
                    String mobile = orderDetailEntity.getResInfo().getOrdersContactInfo().getMobile();
                    String userId = "" + orderDetailEntity.getResInfo().getOrders().getUserId();
                    ContactSellerUtils contactSellerUtils = new ContactSellerUtils(this, listView, mobile, userId);
                    contactSellerUtils.contactSeller();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Fetches cancel reasons through xUtils directly instead of HttpUtils and parses them with
     * Gson. The progress dialog shown before the post is dismissed in the callback's onFinished,
     * which xUtils calls when the request ends.
     */
    public void getCancelReason() {
        String url = MyApplication.MALL_HOST + "/orders/reasonShow";
        RequestParams params = new RequestParams(url);

        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                OrderReasonEntity orderReasonEntity = gson.fromJson(result, OrderReasonEntity.class);
                listCancelReasons = orderReasonEntity.getResInfo();
                // The popup opens only when the reply has a reason list; the adapter and button
                // listeners are attached after it is created.
                if (listCancelReasons != null) {
                    popupWindow = PopupWindowUtils.popupWindow(listView, orderPup, OrderDetailActivity.this);
                    pupList.setAdapter(new PupListAdapter());
                    tvConfirm.setOnClickListener(OrderDetailActivity.this);
                    tvCancel.setOnClickListener(OrderDetailActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a timeout shows a message; other errors end silently apart from closing the
                // dialog.
                if (ex instanceof SocketTimeoutException) {
                    Toast.makeText(OrderDetailActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (sfProgrssDialog != null) {
                    sfProgrssDialog.dismiss();
                }
            }
        });

    }

    /**
     * One row per ordered product. A new row is inflated on every call and the convertView passed
     * in is ignored. For example, an amount of 2 displays as "x2" beside the price with a "￥"
     * prefix.
     */
    class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ShowsProductItem showsProductItem = list.get(position);
            convertView = View.inflate(OrderDetailActivity.this, R.layout.order_detail_item, null);
            TextView tvProName = convertView.findViewById(R.id.tv_product_name);
            TextView tvSpec = convertView.findViewById(R.id.tv_spec);
            TextView tvAmount = convertView.findViewById(R.id.tv_ammount);
            TextView tvNum = convertView.findViewById(R.id.tv_number);
            tvProName.setText(showsProductItem.getProductName());
            tvSpec.setText(showsProductItem.getProductParams());
            tvAmount.setText("￥" + showsProductItem.getProductPrice());
            tvNum.setText("x" + showsProductItem.getAmount());
            return convertView;
        }
    }

    /**
     * Builds a new reason row each time and tags it with its holder, so the item click handler can
     * reach that row's checkbox.
     */
    class PupListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listCancelReasons.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final PupListHolder pupListHolder = new PupListHolder();
            convertView = View.inflate(OrderDetailActivity.this, R.layout.order_cancel_item, null);
            pupListHolder.textView = convertView.findViewById(R.id.tv_cancel_reason);
            pupListHolder.checkBox = convertView.findViewById(R.id.cb_cancel_reason);
            pupListHolder.textView.setText(listCancelReasons.get(position).getReason());
            convertView.setTag(pupListHolder);
            return convertView;
        }
    }

    /**
     * Holds one reason row's label and checkbox.
     */
    class PupListHolder {
        public TextView textView;
        public CheckBox checkBox;
    }


}
