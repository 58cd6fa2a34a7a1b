/*
 * Shows the orders carried in the "orderPayEntity" intent extra as one card per order, with its
 * goods, delivery fee, code, date, total and payment method, and lets the user pay or cancel each
 * order. Paying hands the order id to ConfirmOrderActivity. Cancelling fetches reasons from the
 * server and shows them in a popup whose single-choice selection is kept in selectId. It then
 * posts the chosen reason through HttpUtils under the SENDCANCELREASON tag, and onReceiveMsg
 * reacts to that tag by opening the order list on page 5 and closing this screen.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.Orders.OrderPayEntity;
import com.belviro.android.mall.entity.Orders.OrderReasonEntity;
import com.belviro.android.mall.entity.Orders.OrderShowEntity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.android.mall.view.ExpandListview;
import com.belviro.tools.TimeUtils;

import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @描述:订单支付
 */
public class OrderPayActivity extends BaseActivity {

    /**
     * Request tags given to PostEntity; onReceiveMsg acts only on SENDCANCELREASON.
     */
    private static final int GETCANCELREASON = 0;
    private static final int SENDCANCELREASON = 1;
    private static final int STATEMENTPAY = 2;
    private LinearLayout lyOrder;
    private LinearLayout lyBack;
    private List<OrderPayEntity.OrderInfo> orderList;
    private TextView tvTop;
    private View orderPup;
    private TextView tvConfirm;
    private TextView tvReaCancel;
    private ListView pupList;
    private List<OrderReasonEntity.Reason> listCancelReasons;
    private PopupWindow popupWindow;
    /**
     * Id of the cancel reason picked in the popup, or -1 when none is picked; ReasonClickListener
     * refuses to cancel while it is -1 and resets it after confirming or closing.
     */
    private int selectId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        lyOrder = (LinearLayout) findViewById(R.id.ly_order_pay);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop = (TextView) findViewById(R.id.tv_top);
        // Inflated once here and reused for every order's cancel popup, so the adapter and
        // listeners set on it later apply to whichever order opened it last.
        orderPup = View.inflate(this, R.layout.cancel_order_pup, null);
        tvConfirm = (TextView) orderPup.findViewById(R.id.tv_confirm);
        tvReaCancel = (TextView) orderPup.findViewById(R.id.tv_cancel);
        pupList = (ListView) orderPup.findViewById(R.id.lv_cancel_reason);
        Intent intent = getIntent();
        // The extra must be present and carry resInfo, otherwise the chained getters throw
        // NullPointerException before any view is built.
        OrderPayEntity orderPayEntity = (OrderPayEntity) intent.getSerializableExtra("orderPayEntity");
        orderList = orderPayEntity.getResInfo().getOrderInfo();
        initView();
    }

    public void initView() {
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to the order list's first page rather than simply closing, then
                // finishes so this screen is not left on the stack.
                Intent intent = new Intent(OrderPayActivity.this, OrderListActivity.class);
                intent.putExtra("pageNum", 0);
                startActivity(intent);
                OrderPayActivity.this.finish();
            }
        });
        tvTop.setText("订单详情");
        pupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Remembers the last checked box so that checking a new row unchecks the previous one,
            // giving single-choice behaviour in the reason list.
            public CheckBox selectedView;

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                if (selectedView != null) {
                    selectedView.setChecked(false);
                }
                arg0.getAdapter().getItem(position);
                // The row's holder comes from the tag that PupListAdapter.getView sets. The id is
                // read from listCancelReasons at the same position, which matches because the same
                // list feeds the adapter.
                PupListHolder pupListHolder = (PupListHolder) view.getTag();
                selectedView = pupListHolder.checkBox;
                selectedView.setChecked(true);
                selectId = listCancelReasons.get(position).getId();
            }
        });
        // Each order gets its own inflated card, added at index i so the cards keep the order of
        // orderList. The final showsItem lets the click listeners below act on this card's order.
        if (orderList != null) {
            for (int i = 0; i < orderList.size(); i++) {
                OrderPayEntity.OrderInfo orderInfo = orderList.get(i);
                final ShowsItem showsItem = orderInfo.getOrder();
                String storeName = orderInfo.getStoreName();
                View view = View.inflate(this, R.layout.order_pay_item, null);
                ExpandListview expandListview = (ExpandListview) view.findViewById(R.id.lv_goods);
                TextView tvStoreName = (TextView) view.findViewById(R.id.tv_store_name);
                TextView tvDeliveFee = (TextView) view.findViewById(R.id.tv_delive_fee);
                TextView tvCode = (TextView) view.findViewById(R.id.tv_code);
                TextView tvCommitDate = (TextView) view.findViewById(R.id.tv_commit_date);
                TextView tvPayMode = (TextView) view.findViewById(R.id.tv_pay_mode);
                TextView tvSumPay = (TextView) view.findViewById(R.id.tv_sum_pay);
                ImageView ivPayMode = (ImageView) view.findViewById(R.id.iv_pay_mode);
                TextView tvStatement = (TextView) view.findViewById(R.id.tv_pay);
                tvStoreName.setText(storeName);
                tvDeliveFee.setText("运费:" + showsItem.getDeliverFee() + "元");
                tvCode.setText(showsItem.getCode() + "");
                Date date = showsItem.getCreateDate();
                String datestr = "";
                // A missing create date leaves the date text empty instead of passing null to
                // TimeUtils.
                if (date != null) {
                    datestr = TimeUtils.getAllDateTime(date);
                }
                tvCommitDate.setText(datestr);
                String totalPrice = showsItem.getPayableFee() + "";
                // The prefix before the price is three characters long, so the colour range from 3
                // to 3 + length covers exactly the price. For example, a payable fee of 12.5 gives
                // "12.5" with length 4, so characters 3 to 7 are coloured.
                SpannableStringBuilder builder = TextSpanColorUtils.setTextColor("共计：" + totalPrice + "元", 3, 3 + totalPrice.length(), Color.parseColor("#c91414"));
                tvSumPay.setText(builder);
                String payableWay = showsItem.getPayableWay();
                // Only three payment methods are recognised, and any other value leaves the
                // layout's default text and icon. Cash on delivery also hides the pay button,
                // since nothing is paid on this screen.
                if ("ALIPAY".equals(payableWay)) {
                    tvPayMode.setText("支付宝支付");
                    ivPayMode.setImageResource(R.mipmap.alipay);
                }
                if ("WECHAT".equals(payableWay)) {
                    tvPayMode.setText("微信支付");
                    ivPayMode.setImageResource(R.mipmap.wechat);
                }
                if ("COD".equals(payableWay)) {
                    tvPayMode.setText("货到付款");
                    ivPayMode.setImageResource(R.mipmap.cod);
                    tvStatement.setVisibility(View.GONE);
                }
                TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
                tvStatement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends only the order id to ConfirmOrderActivity and finishes, so going
                        // back does not return to this screen.
                        Intent intent = new Intent(OrderPayActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("orderId", showsItem.getId());
                        startActivity(intent);
                        OrderPayActivity.this.finish();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling starts with a reason request, and the popup appears only once
                        // that request succeeds.
                        getCancleReason(showsItem);
                    }
                });
                // GoodsAdapter takes the items list raw and casts each element to ShowsProductItem
                // in getView.
                expandListview.setAdapter(new GoodsAdapter(showsItem.getItems()));
                view.setTag(i);
                lyOrder.addView(view, i);
            }
        }


    }


    /**
     * Posts to confirmOrders through HttpUtils under the GETCANCELREASON tag, which onReceiveMsg
     * does not handle.
     */
    public void getData() {
        String url = MyApplication.MALL_HOST + "/orders/confirmOrders";
        RequestParams requestParams = new RequestParams(url);
        // 设置请求参数的方式一: 直接在url中写参数
        requestParams.addQueryStringParameter("wd", "xUtils");
        // 设置请求参数的方式二: 通过key-value添加
        requestParams.addBodyParameter("orderId", "6373");
        PostEntity postEntity = new PostEntity(this, GETCANCELREASON, ConfirmOrderEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);

    }

    /**
     * Fetches the reason list with xUtils directly rather than through HttpUtils, so the result is
     * handled in this callback instead of in onReceiveMsg.
     */
    public void getCancleReason(final ShowsItem showsItem) {
        String url = MyApplication.MALL_HOST + "/orders/reasonShow";
        RequestParams requestParams = new RequestParams(url);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Dates in the response are parsed with the yyyy-MM-dd HH:mm:ss pattern.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                OrderReasonEntity orderReasonEntity = gson.fromJson(result, OrderReasonEntity.class);
                listCancelReasons = orderReasonEntity.getResInfo();
                // A null reason list shows no popup. Both popup buttons get a fresh
                // ReasonClickListener for this order, replacing any left by an earlier cancel
                // attempt, so confirm acts on the order whose cancel was tapped last.
                if (listCancelReasons != null) {
                    popupWindow = PopupWindowUtils.popupWindow(pupList, orderPup, OrderPayActivity.this);
                    pupList.setAdapter(new PupListAdapter(listCancelReasons));
                    tvConfirm.setOnClickListener(new ReasonClickListener(showsItem));
                    tvReaCancel.setOnClickListener(new ReasonClickListener(showsItem));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                Log.i("sss", "ss");
            }
        });
    }

    /**
     * Posts the order id and the chosen reason id, tagged SENDCANCELREASON for onReceiveMsg and
     * declared as an OrderShowEntity reply.
     */
    public void cancelOrder(ShowsItem showsItem, int cancelId) {
        String url = MyApplication.MALL_HOST + "/orders/orderCancel";
        RequestParams requestParams = new RequestParams(url);
        // 设置请求参数的方式一: 直接在url中写参数
        requestParams.addQueryStringParameter("wd", "xUtils");
        // 设置请求参数的方式二: 通过key-value添加
        requestParams.addBodyParameter("token", "1");
        requestParams.addBodyParameter("orderId", showsItem.getId() + "");
        requestParams.addBodyParameter("reason", cancelId + "");
        requestParams.addBodyParameter("source", "1");
        PostEntity postEntity = new PostEntity(this, SENDCANCELREASON, OrderShowEntity.class, requestParams);
        HttpUtils.getInstance().postCacheEntity(postEntity);
    }

    /**
     * Only replaces orderList; the cards already built by initView stay as they are.
     */
    public void recominData(OrderPayEntity orderPayEntity) {
        orderList = orderPayEntity.getResInfo().getOrderInfo();

    }

    @Override
    public void onReceiveMsg(Object object, int tag) {
        // Any other tag is ignored. The isShowing check matters because confirm already dismisses
        // the popup right after posting.
        if (tag == SENDCANCELREASON) {
            Toast.makeText(this, "取消订单成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("pageNum", 5);
            startActivity(intent);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            finish();
        }
    }

    public class ReasonClickListener implements View.OnClickListener {
        private ShowsItem showsItem;

        public ReasonClickListener(ShowsItem showsItem) {
            this.showsItem = showsItem;
        }

        @Override
        public void onClick(View v) {
            // Switches on the clicked view's id, so one listener class serves both popup buttons.
            switch (v.getId()) {
                case R.id.tv_confirm:
                    showsItem.getStoreId();
                    // Without a picked reason the popup stays open and nothing is sent.
                    if (selectId == -1) {
                        Toast.makeText(OrderPayActivity.this, "您还没选择取消订单原因", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    cancelOrder(showsItem, selectId);
                    selectId = -1;
                    popupWindow.dismiss();
                    break;
                case R.id.tv_cancel:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        selectId = -1;
                    }
                    break;

            }
        }

    }

    /**
     * Inflates a fresh row on every call, ignoring convertView, and stores a PupListHolder as the
     * row tag for the item click listener. getItem and getItemId return fixed values, so callers
     * index the reason list themselves.
     */
    class PupListAdapter extends BaseAdapter {
        private List<OrderReasonEntity.Reason> list;

        public PupListAdapter(List<OrderReasonEntity.Reason> list) {
            this.list = list;
        }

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
            PupListHolder pupListHolder = new PupListHolder();
            View view = View.inflate(OrderPayActivity.this, R.layout.order_cancel_item, null);
            pupListHolder.textView = (TextView) view.findViewById(R.id.tv_cancel_reason);
            pupListHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_cancel_reason);
            pupListHolder.textView.setText(list.get(position).getReason());
            view.setTag(pupListHolder);
            return view;
        }
    }

    /**
     * Lists one order's goods inside the card's ExpandListview, with one freshly inflated row per
     * product showing its name, parameters, price and amount.
     */
    class GoodsAdapter extends BaseAdapter {
        private List<ShowsProductItem> list;

        public GoodsAdapter(List list) {
            this.list = list;
        }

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
            ShowsProductItem orderProduct = list.get(position);
            View view = View.inflate(OrderPayActivity.this, R.layout.order_detail_item, null);
            TextView tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            TextView tvSpec = (TextView) view.findViewById(R.id.tv_spec);
            TextView tvAmount = (TextView) view.findViewById(R.id.tv_ammount);
            TextView tvNum = (TextView) view.findViewById(R.id.tv_number);
            tvProductName.setText(orderProduct.getProductName());
            tvSpec.setText(orderProduct.getProductParams());
            tvAmount.setText("￥" + orderProduct.getProductPrice());
            tvNum.setText("x" + orderProduct.getAmount());
            return view;
        }
    }

    /**
     * Pairs a reason row's text with its check box so the item click listener can check the box of
     * the tapped row.
     */
    class PupListHolder {
        public TextView textView;
        public CheckBox checkBox;
    }
}
