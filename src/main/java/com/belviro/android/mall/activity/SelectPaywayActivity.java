/*
 * Lets the user pay for one or more orders from the in-app coin balance after entering a payment
 * password. onCreate binds the views and wires the payment icons as a single-choice group.
 * initData then reads the order ids, price and balance from the launching Intent and decides
 * whether paying is possible. The commit button opens a password dialog only when the balance
 * covers the price and a payment password has been set. A finished password entry posts the ids
 * and password through HttpUtils with request code 0, and onReceiveMsg opens
 * PurchaseSuccessActivity when the reply state is 0.
 */
package com.belviro.android.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.hmt.view.PayPwdEditText;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.RechargeActivity;

import org.xutils.http.RequestParams;

public class SelectPaywayActivity extends BaseActivity {

    /**
     * checkedView is the payment icon currently shown as selected. It is null until the first tap
     * and lets CheckedClickListener clear the previous choice.
     */
    private ImageView ivCloudCoin, ivAlipay, ivWechat, checkedView; // 记录单选状态的view
    private TextView tvPirce, tvCloudCoin, tvSlogan;
    private Button btCommit;//提交订单
    /**
     * The price formatted to two decimals. It is reused for the header and the dialog amount, so
     * both show the same rounding.
     */
    private String strPrice;
    /**
     * Set once in initData from the Intent extras. Nothing in this class updates it afterwards, so
     * it also gates every commit tap.
     */
    private boolean hasEnoughMoney;
    private TextView tv_recharge;//充值
    private ImageView imgCloudicon;// 云币图标
    private LinearLayout lyBack;


    /**
     * Passed unchanged as the orderIds body parameter of the pay request. It is null if the extra
     * is missing.
     */
    private String orderIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payway);
        ivCloudCoin = (ImageView) findViewById(R.id.iv_cloud_icon);
        ivWechat = (ImageView) findViewById(R.id.iv_wechat);
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        tvPirce = (TextView) findViewById(R.id.tv_price);
        imgCloudicon = findViewById(R.id.img_cloud_icon);
        tvCloudCoin = findViewById(R.id.tv_cloud_coin);
        tvSlogan = (TextView) findViewById(R.id.tv_slogan);
        btCommit = findViewById(R.id.bt_commit);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        lyBack = findViewById(R.id.ly_back);

        // One listener instance is shared by the three icons so that its checkedView tracking
        // spans all of them.
        CheckedClickListener listener = new CheckedClickListener();
        ivAlipay.setOnClickListener(listener);
        ivWechat.setOnClickListener(listener);
        ivCloudCoin.setOnClickListener(listener);

        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SelectPaywayActivity.this, RechargeActivity.class));
            }
        });
        // Runs after every view is found, because initData and cantPay write to those views.
        initData();
    }

    //初始化数据
    private void initData() {
        orderIds = getIntent().getStringExtra("orderIds");
        // A missing extra gives 0. Since balance also defaults to 0, 0 >= 0 makes hasEnoughMoney
        // true.
        double price = getIntent().getDoubleExtra("price", 0);

        //价格格式化，截取2位小数
        strPrice = String.format("%.2f", price);
        double balance = getIntent().getDoubleExtra("balance", 0);

        // %.2f pads or rounds to two decimals, so 19.9 shows as "￥19.90". It uses the default
        // locale, so the separator may be a comma.
        tvPirce.setText("￥" + strPrice);
        // Compares the raw doubles, not the formatted text. Balance 50.0 with price 49.99 gives
        // true, and balance 10 with price 10.5 gives false.
        hasEnoughMoney = balance >= price;

        if (!hasEnoughMoney) {
            cantPay();
        } else {
            tv_recharge.setVisibility(View.GONE);
        }

        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Funds are checked before the password flag, so a user lacking both sees only the
                // insufficient-coins toast.
                if (!hasEnoughMoney) {
                    ToastTools.show(SelectPaywayActivity.this, "云币不足");
                } else if (GloableVarShareprefrence.getPaypassword()) {
                    // 输入支付密码
                    showDialog();//控制弹窗
                } else {
                    ToastTools.show(SelectPaywayActivity.this, "您还没有设置支付密码，请先设置支付密码");
                }
            }
        });
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //弹窗
    private void showDialog() {
        // Each commit tap inflates a new view and builds a new Dialog, so no password state
        // carries over between attempts.
        View view = View.inflate(this, R.layout.pop_send_transfer, null);
        final PayPwdEditText payPwdEditText = view.findViewById(R.id.ppe_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.color999999, R.color.color999999, 20);
        TextView tvUserName = view.findViewById(R.id.tv_pop_username);
        ImageView ivFinish = view.findViewById(R.id.iv_finish);
        RelativeLayout rltrans = view.findViewById(R.id.pop_transfer_source);
        // The transfer-source row is hidden, and a GONE view gets no clicks, so its wallet
        // listener cannot fire from this dialog.
        rltrans.setVisibility(View.GONE);
        rltrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectPaywayActivity.this, WalletActivity.class);
                intent.putExtra("needNet", true);
                startActivity(intent);

            }
        });

        tvUserName.setText("商家");
        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText(strPrice);
        final Dialog dialog = new Dialog(this);
        // Android requires requestFeature to be called before content is added, so this must stay
        // above setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The dialog is not dismissed here. It stays open while the request runs and closes
        // through iv_finish or when the activity finishes.
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                payOrders(str);
            }
        });
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 确认付款
     */
    private void payOrders(String str) {
        String url = MyApplication.MALL_HOST + "/orders/pay";

        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("password", str);
        params.addBodyParameter("orderIds", orderIds);
        // Request code 0 routes the reply to the status == 0 branch of onReceiveMsg, parsed as
        // MallBaseData.
        PostEntity entity = new PostEntity(this, 0, MallBaseData.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * Greys the coin option and hides its selection icon so coins cannot be chosen. The recharge
     * link is shown instead.
     */
    private void cantPay() {
        imgCloudicon.setImageResource(R.mipmap.cloud_coin_grey);
        tvCloudCoin.setTextColor(Color.parseColor("#a0a0a0"));
        tvSlogan.setText("云币不足");
        ivCloudCoin.setVisibility(View.GONE);
        tv_recharge.setVisibility(View.VISIBLE);

    }

    /**
     * Swaps the icon between the checked and normal images. The selection state itself lives only
     * in checkedView.
     */
    private void setChecked(ImageView imageView, boolean isCheck) {
        if (isCheck) {
            imageView.setImageResource(R.mipmap.pay_checked);
        } else {
            imageView.setImageResource(R.mipmap.pay_normal);
        }
    }

    /**
     * 单选按钮点击监听
     */
    class CheckedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the already selected icon returns early, so a selection can be moved but
            // never cleared.
            if (v instanceof ImageView) {
                // view执行点击事件的对象===
                if (checkedView == v)
                    return;
                // 将之前的先不选中
                if (checkedView != null)
                    setChecked(checkedView, false);
                // 置为选中状态
                checkedView = (ImageView) v;
                setChecked(checkedView, true);
            }
        }
    }

    /**
     * Only request code 0 is handled. On state 0 it calls TreasureExploreUtils, opens the success
     * screen and finishes, so Back does not return to payment. Any other state shows stateInfo,
     * and the "" + prefix turns a null into the text "null".
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == 0) {
            MallBaseData data = (MallBaseData) t;
            if (data.getState() == 0) {
                TreasureExploreUtils.INSTANCE.explore(1115);
                Intent intent = new Intent(SelectPaywayActivity.this, PurchaseSuccessActivity.class);
                startActivity(intent);
                finish();

            } else {
                ToastTools.show(SelectPaywayActivity.this, "" + data.getStateInfo());
            }
        }
    }

}
