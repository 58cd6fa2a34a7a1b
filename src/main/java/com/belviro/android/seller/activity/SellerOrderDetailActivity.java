/*
 * Shows one order to its seller and lets the seller move it forward: ship it, refuse it with a
 * chosen reason, or confirm delivery. onCreate binds the views and the reason popup, reads the
 * order id from the launching intent and requests the order detail. onReceiveMsg handles the
 * replies by the same number each PostEntity is built with: 0 fills the screen through resetView,
 * and 1, 2 and 3 are the results of changOrderState. resetView ends in setButtonEvent, which picks
 * the bottom buttons from the order state. A refusal first loads reason texts into a popup, whose
 * selection is held in selectId and cancelReaseon until confirm sends state 2.
 */
package com.belviro.android.seller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TextSpanColorUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.Orders.OrderReasonEntity;
import com.belviro.android.mall.view.ExpandListview;
import com.belviro.android.seller.entity.SellerOrderDetailEntivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 卖家订单详情
 */
public class SellerOrderDetailActivity extends BaseActivity {

    //等待发货
    public static final String WAITDELIVER = "WAITDELIVER";
    //等待确认
    public static final String WAITCONFIRM = "WAITCONFIRM";
    //已发货
    public static final String DELIVERED = "DELIVERED";
    //已经收货
    public static final String RECEIVED = "RECEIVED";
    //端口拒绝商品
    public static final String REJECTGOODS = "REJECTGOODS";
    // 订单已经退货
    public static final String REJECTORDER = "REJECTORDER";
    //未支付
    public static final String NOPAY = "NOPAY";
    //订单撤单
    public static final String CANCEL = "CANCEL";
    //已经评论
    public static final String COMMENT = "COMMENT";
    private static final String ALIPAY = "ALIPAY";//支付宝
    private static final String WECHAT = "WECHAT";//微信
    private static final String COD = "COD";    //货到付款
    //确认收货状态
    public static final String GOODSARRIVE = "GOODSARRIVE";
    //收货人姓名
    private TextView tvRecipient;
    //收货人地址
    private TextView tvAddress;
    //收货人电话
    private TextView tvMobile;
    //购买信息
    private TextView tvMessage;
    //总价
    private TextView tvTotalPrice;
    //商品价格
    private TextView tvProductPrice;
    //运费
    private TextView tvDeliveFee;
    //优惠券
    private TextView tvCouponPrice;
    //支付方式图标
    private ImageView ivPayMode;
    //支付方式
    private TextView tvPayMode;
    //账号
    private TextView tvAccount;
    //支付时间
    private TextView tvPayTime;
    //支付凭证
    private ImageView ivPayCert;
    //买方姓名
    private TextView tvBuyerName;
    //支付信息
    private LinearLayout lyPaymentInfo;
    //显示商品的listview
    private ExpandListview exListView;
    //应付金额
    private TextView tvMightPay;
    //订单状态
    private TextView tvOrderCode;
    //topbar返回按钮
    private LinearLayout lyBack;
    //顶部标题
    private TextView topTv;
    //创建时间
    private TextView tvCreateTime;
    /**
     * 订单编号
     */
    private int orderId;

    //弹出框的确定按钮
    private TextView tvConfirm;
    //弹出框的取消按钮
    private TextView tvCancel;
    //弹出菜单view
    private View orderPup;
    //选中的取消订单原因id
    private int selectId = -1;
    //选中的取消订单原因内容
    private String cancelReaseon = "";
    //显示取消原因的结果
    private ListView pupList;
    //取消原因集合
    private List<OrderReasonEntity.Reason> listCancelReasons;
    //弹出选项卡
    private PopupWindow popupWindow;
    //底部按钮
    private Button button1;
    private Button button2;
    private LinearLayout lyPayInfo;


    /**
     * The views must be bound and the popup inflated before getOrderDetail runs, because its reply
     * is written into them by resetView; orderId must also be read first, since the request sends
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_order_detail);

        /*下面控件的初始化*/
        tvOrderCode = (TextView) findViewById(R.id.tv_order_code);
        tvCreateTime = (TextView) findViewById(R.id.tv_crate_time);
        tvRecipient = (TextView) findViewById(R.id.tv_recipients);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        tvDeliveFee = (TextView) findViewById(R.id.tv_delive_fee);
        tvCouponPrice = (TextView) findViewById(R.id.tv_coupon_price);
        ivPayMode = (ImageView) findViewById(R.id.iv_pay_mode);
        tvPayMode = (TextView) findViewById(R.id.tv_pay_mode);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        ivPayCert = (ImageView) findViewById(R.id.iv_pay_cert);
        tvBuyerName = (TextView) findViewById(R.id.tv_buyer_name);
        lyPaymentInfo = (LinearLayout) findViewById(R.id.ly_payment_info);
        exListView = (ExpandListview) findViewById(R.id.lv_goods);
        tvMightPay = (TextView) findViewById(R.id.tv_might_pay);
        // The popup content is inflated once, with no parent, and reused every time the refusal
        // popup opens; its confirm, cancel and list views are looked up inside it and not in the
        // activity layout.
        orderPup = View.inflate(SellerOrderDetailActivity.this, R.layout.cancel_order_pup, null);
        tvConfirm = (TextView) orderPup.findViewById(R.id.tv_confirm);
        tvCancel = (TextView) orderPup.findViewById(R.id.tv_cancel);
        pupList = (ListView) orderPup.findViewById(R.id.lv_cancel_reason);

        //底部按钮功能
        button1 = (Button) findViewById(R.id.bt1);
        button2 = (Button) findViewById(R.id.bt2);
        // A missing extra leaves -1, which getOrderDetail and changOrderState then send to the
        // server as the text "-1".
        orderId = getIntent().getIntExtra("orderId", -1);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        topTv = (TextView) findViewById(R.id.top_tv);
        //支付信息
        lyPayInfo = (LinearLayout) findViewById(R.id.ly_pay_info);
        //标题及返回监听器
        topTv.setText("订单详情");
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //订单取消状态弹出框的监听按钮
        pupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Remembers the last ticked box, so that ticking another row unticks it and only one
            // reason looks selected.
            private CheckBox selectedView;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedView != null) {
                    selectedView.setChecked(false);
                }
                // The tag is the PupListHolder that PupListAdapter.getView stores on each row,
                // which is how the row's CheckBox is reached here.
                PupListHolder pupListHolder = (PupListHolder) view.getTag();
                selectedView = pupListHolder.checkBox;
                selectedView.setChecked(true);
                // position indexes listCancelReasons directly because PupListAdapter shows that
                // list in order with no extra rows.
                selectId = listCancelReasons.get(position).getId();
                cancelReaseon = listCancelReasons.get(position).getReason();
            }
        });
        getOrderDetail();


    }


    /**
     * 获取订单详情
     */
    public void getOrderDetail() {
        String path = MyApplication.MALL_HOST + "/orders/orderDetailBack";
        String[] cacheKey = {"status"};
        RequestParams params = new RequestParams(path, null, null, cacheKey);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("orderId", orderId + "");
        // Built with type 0 and SellerOrderDetailEntivity as the reply class, so onReceiveMsg's
        // type 0 branch hands the parsed reply to resetView.
        PostEntity postEntity = new PostEntity(SellerOrderDetailActivity.this, 0, SellerOrderDetailEntivity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);

    }

    /**
     * 改变订单状态
     */
    public void changOrderState(int toState, String cancelReason) {
        // toState doubles as the reply type given to PostEntity: 1 ships, 2 cancels and 3 confirms
        // delivery, matching the three branches in onReceiveMsg. cancelReason is null except when
        // cancelling.
        String path = MyApplication.MALL_HOST + "/orders/changeOrderState";
        RequestParams params1 = new RequestParams(path);
        params1.addBodyParameter("orderIds", orderId + "");
        params1.addBodyParameter("reason", cancelReason);
        params1.addBodyParameter("toState", toState + "");
        params1.addBodyParameter("source", "1");
        PostEntity postEntity1 = new PostEntity(SellerOrderDetailActivity.this, toState, MallBaseData.class, params1);
        HttpUtils.getInstance().postEntity(postEntity1);
        // The dialog is created after the request is queued and stored in sfProgrssDialog,
        // replacing any earlier reference; onFinished dismisses it.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(SellerOrderDetailActivity.this);
        sfProgrssDialog.showCustomProgrssDialog("");

    }

    /**
     * 取消订单
     */
    public void cancelOrder() {
        // -1 means no reason row has been tapped since the last reset, so nothing is sent and the
        // popup stays open with a hint.
        if (selectId == -1) {
            Toast.makeText(SellerOrderDetailActivity.this, "您还没选择取消订单原因", Toast.LENGTH_SHORT).show();

        } else {
            // The request goes out before the popup closes. The selection is cleared only when a
            // popup exists, so otherwise it carries over to the next attempt.
            changOrderState(2, cancelReaseon);
            if (popupWindow != null) {
                popupWindow.dismiss();
                selectId = -1;
                cancelReaseon = "";
            }
        }
    }

    /**
     * 拒绝订单——
     */
    public void rejectOrder() {
        // Loads the refusal reasons straight through xUtils, not HttpUtils, so the reply is
        // handled in the callback below and never reaches onReceiveMsg.
        String path = MyApplication.MALL_HOST + "/orderRelaseReason/showReasonModel";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("source", "1");
        // The SSOID query parameter is added only when the application holds a ticket key.
        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(SellerOrderDetailActivity.this);
        sfProgrssDialog.showCustomProgrssDialog("");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Dates in the reply are read with a seconds-precision pattern; the reasons are
                // then taken from resInfo.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                OrderReasonEntity orderReasonEntity = gson.fromJson(result, OrderReasonEntity.class);
                listCancelReasons = orderReasonEntity.getResInfo();
                // When the reply carries no reason list, no popup appears and the listeners below
                // are not set.
                if (listCancelReasons != null) {
                    //点击按钮弹出弹出框
                    popupWindow = PopupWindowUtils.popupWindow(button1, orderPup, SellerOrderDetailActivity.this);
                    pupList.setAdapter(new PupListAdapter());
                    // Confirm and cancel listeners are set again on every load; confirm acts on
                    // whatever reason is selected at the moment it is clicked.
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder();

                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the selection and nulling popupWindow makes the next
                            // refusal start with no choice and a new popup.
                            selectId = -1;
                            cancelReaseon = "";
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }

                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only connection failures and timeouts produce a message; other errors pass
                // without one, while onFinished still removes the dialog.
                if (ex instanceof ConnectException) {
                    Toast.makeText(SellerOrderDetailActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                }
                if (ex instanceof SocketTimeoutException) {
                    Toast.makeText(SellerOrderDetailActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so the dialog
                // shown before the post is removed here in each case.
                if (sfProgrssDialog != null) {
                    sfProgrssDialog.dismiss();
                }

            }
        });


    }

    /**
     * 设置底部按钮的功能
     */
    public void setButtonEvent(String orderState) {
        // An order awaiting confirmation gets two buttons: ship, which sends state 1, and refuse,
        // which opens the reason popup. Each call replaces the earlier click listeners.
        if (WAITCONFIRM.equals(orderState)) {
            button1.setText("发货");
            button2.setText("不接单");
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            //发货
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shipping sends no reason.
                    changOrderState(1, null);

                }
            });
            //不接单
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rejectOrder();//拒绝订单的弹出框

                }
            });


        } else if (DELIVERED.equals(orderState)) {
            // Once shipped, only button2 remains, and it confirms delivery with state 3.
            button2.setText("确认送达");
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    changOrderState(3, null);

                }
            });

        } else {
            // Every other state, such as NOPAY, CANCEL or RECEIVED, shows no action buttons.
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
        }
    }

    /**
     * 设置界面数据
     *
     * @param data
     */
    public void resetView(Object data) {
        // data is the parsed reply of getOrderDetail; the cast and each getter below expect the
        // order, contact info and coupon parts to be present.
        SellerOrderDetailEntivity orderDetailEntivity = (SellerOrderDetailEntivity) data;
        SellerOrderDetailEntivity.ResInfo resInfo = orderDetailEntivity.getResInfo();
        SellerOrderDetailEntivity.ContactInfo ordersContactInfo = resInfo.getOrdersContactInfo();
        SellerOrderDetailEntivity.Orders orders = resInfo.getOrders();
        SellerOrderDetailEntivity.Coupon coupon = resInfo.getCoupon();
        List<SellerOrderDetailEntivity.Item> list = resInfo.getItems();
        String stringpre = "订单编号：" + orders.getCode();
        String stringNext = stringpre + "(" + resInfo.getOrderStateName() + ")";
        // Only the bracketed state name turns red, since the span starts at the prefix length. For
        // code "A1", the prefix "订单编号：A1" has 7 characters; appending "(已发货)" gives 12, so the
        // span runs from 7 to 12.
        SpannableStringBuilder color = TextSpanColorUtils.setTextColor(stringNext, stringpre.length(), stringNext.length(), Color.parseColor("#dd2727"));
        tvOrderCode.setText(color);
        tvRecipient.setText(ordersContactInfo.getRecipients());
        tvAddress.setText(ordersContactInfo.getAddress());
        tvMobile.setText(ordersContactInfo.getMobile());
        tvMessage.setText(orders.getNotices());
        tvTotalPrice.setText("￥" + orders.getTotalPrice());
        tvProductPrice.setText("￥" + orders.getProductPrice());
        tvDeliveFee.setText("￥" + orders.getDeliverFee());
        tvCouponPrice.setText("￥" + coupon.getUsePrice());
        tvMightPay.setText("￥" + orders.getPayableFee());
        tvBuyerName.setText(resInfo.getBuyerName());
        //支付方式
        String wayValue = resInfo.getPaymentWayValue() + "";
        if ("货到付款".equals(wayValue)) {
            wayValue = "货到付款";
        } else {
            wayValue = "在线支付";
        }
        tvPayMode.setText(wayValue + "");

        //商品列表
        if (list != null) {
            GoodsAdapter goodsAdapter = new GoodsAdapter(list);
            exListView.setAdapter(goodsAdapter);
        }
        //如果支付状态为未支付，则隐藏支付信息
        if(NOPAY.equals(orders.getOrderState())){
            lyPaymentInfo.setVisibility(View.GONE);
        }
        orders.getPayableWay();
        //账号
        tvAccount.setText(orders.getAccount() + "");
        // Each date is formatted only when present; when null, that text view is left unchanged.
        if (orders.getCreateDate() != null) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String timeString = sf.format(orders.getCreateDate());
            tvCreateTime.setText("下单时间：" + timeString);
        }
        if (orders.getPayableDate() != null) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
            String timeString = sf.format(orders.getPayableDate());
            tvPayTime.setText(timeString + "");
        }

        //支付凭证
        x.image().bind(ivPayCert, orders.getPayOrderImage());
        //底部按钮事件
        setButtonEvent(orders.getOrderState());


    }

    /**
     * Types 1, 2 and 3 are replies to changOrderState. A server state of 0 counts as success: the
     * new state string is put on the launching intent, returned with RESULT_OK, and the screen
     * closes. Any other state leaves the screen open without a message.
     */
    @Override
    public void onReceiveMsg(Object data, int dataType) {
        // 处理返回数据
        if (dataType == 1) {
            MallBaseData mallBaseData = (MallBaseData) data;
            if (mallBaseData.getState() == 0) {
                Toast.makeText(SellerOrderDetailActivity.this, "发货成功", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                intent.putExtra("orderState", DELIVERED);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
        //拒绝订单
        if (dataType == 2) {
            MallBaseData mallBaseData = (MallBaseData) data;
            if (mallBaseData.getState() == 0) {
                Toast.makeText(SellerOrderDetailActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                // A successful refusal is reported to the caller as REJECTORDER.
                intent.putExtra("orderState", REJECTORDER);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
        if (dataType == 3) {
            MallBaseData mallBaseData = (MallBaseData) data;
            if (mallBaseData.getState() == 0) {
                Toast.makeText(SellerOrderDetailActivity.this, "确认送达成功", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                // Confirmed delivery is reported to the caller as GOODSARRIVE.
                intent.putExtra("orderState", GOODSARRIVE);
                setResult(RESULT_OK, intent);
                finish();
            }

        }

        // Type 0 is the detail reply requested by getOrderDetail.
        if (dataType == 0) {
            resetView(data);
        }


    }

    @Override
    public void onFinished() {
        // Dismisses the progress dialog, if one was created.
        if (sfProgrssDialog != null) {
            sfProgrssDialog.dismiss();
        }

    }

    /**
     * 底部商品listView的viewholder
     */
    class ViewHolder {
        /**
         * Holds one goods row's views so that a recycled row skips the findViewById lookups.
         */
        public TextView tvOrderCode;
        public TextView tvProductName;
        public TextView tvPrice;
        public TextView tvAmount;
        public ImageView ivCommodity;
        public TextView tvSpec;
    }

    /**
     * 展示商品的适配器
     */
    class GoodsAdapter extends BaseAdapter {

        /**
         * Holds SellerOrderDetailEntivity.Item objects, cast one by one in getView.
         */
        private List list;

        public GoodsAdapter(List list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // The list is read as given; resetView builds this adapter only for a non-null list.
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
            ViewHolder viewHolder;
            SellerOrderDetailEntivity.Item item = (SellerOrderDetailEntivity.Item) list.get(position);
            // A new row is inflated and its holder stored as the tag only when no recycled view is
            // offered; otherwise the tag gives the holder back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(SellerOrderDetailActivity.this, R.layout.seller_order_detail_item, null);
                viewHolder.tvOrderCode = (TextView) convertView.findViewById(R.id.tv_order_code);
                viewHolder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.ivCommodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
                viewHolder.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvOrderCode.setText("商品编号：" + item.getProductCode());
            viewHolder.tvProductName.setText(item.getProductName());
            viewHolder.tvPrice.setText("￥" + item.getProductPrice());
            viewHolder.tvSpec.setText(item.getProductParams());

            // The snapshot image is loaded into the row by xUtils' image loader.
            x.image().bind(viewHolder.ivCommodity, item.getSnapshotImg());
            return convertView;
        }
    }

    /**
     * popupwindow listview的适配器
     */
    class PupListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the field on each call, so it counts whatever list the latest reason request
            // stored.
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
            // Every call inflates a new row and ignores convertView, so each row starts with a
            // new, unticked CheckBox.
            PupListHolder holder = new PupListHolder();

            convertView = View.inflate(SellerOrderDetailActivity.this, R.layout.order_cancel_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_cancel_reason);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_cancel_reason);
            holder.textView.setText(listCancelReasons.get(position).getReason());
            // The holder tag is what the item click listener set in onCreate reads to tick this
            // row's box.
            convertView.setTag(holder);
            return convertView;

        }
    }

    /**
     * popupwindow listview 的holder
     */
    class PupListHolder {
        public TextView textView;
        public CheckBox checkBox;
    }


}
