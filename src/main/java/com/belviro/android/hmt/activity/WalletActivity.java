/*
 * Shows the wallet screen: a balance, entries for recharge, bank cards, bill details and QR
 * payment, and an entry that only shows a toast. On create it either requests the balance from the
 * server or shows one passed in the intent, then always asks the server whether the user is a
 * store user. Both requests go through HttpUtils as PostEntity objects tagged 0 and 1, the values
 * onReceiveMsg tests to route each parsed response to the balance text or the QR-pay entry's
 * visibility.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PointInfoEntity;
import com.belviro.android.common.entity.PointStatusEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.RechargeActivity;
import com.belviro.android.oa.activity.BankCardListActivity;

import org.xutils.http.RequestParams;

public class WalletActivity extends BaseActivity {


    private ImageView ivBack;
    private RelativeLayout rlRecharge;
    private RelativeLayout rlGetCache;
    private RelativeLayout rlBankCard;
    private TextView tvBillDetail;
    private TextView tvBalance;
    private RelativeLayout rlQcPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        rlRecharge = findViewById(R.id.rl_recharge);
        rlGetCache = findViewById(R.id.rl_get_cache);
        rlBankCard = findViewById(R.id.rl_bank_card);
        tvBillDetail = findViewById(R.id.tv_bill_detail);
        // The back icon's id comes from the photopicker library's R class, and onClick matches the
        // same id.
        ivBack = findViewById(me.lxz.photopicker.R.id.iv_back);
        tvBalance = findViewById(R.id.tv_balance);
        rlQcPay = findViewById(R.id.rl_qc_pay);

        tvBillDetail.setOnClickListener(this);
        rlGetCache.setOnClickListener(this);
        rlRecharge.setOnClickListener(this);
        rlBankCard.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlQcPay.setOnClickListener(this);

        // needNet defaults to false; then the balance extra is shown with the "￥" sign stripped,
        // so "￥12.50" displays as "12.50".
        boolean needNet = getIntent().getBooleanExtra("needNet", false);
        if(needNet){
            getMoney();
        }else{
            String balance = getIntent().getStringExtra("balance");
            tvBalance.setText(balance.replace("￥", ""));
        }

        // Runs in both branches, so the QR-pay entry's visibility is always decided by the server.
        getIsHasShop();

    }

    private void getMoney() {
        RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/integral/get.do");
        // 10*60*1000 is 600000 milliseconds, a ten-minute connect timeout.
        params.setConnectTimeout(10*60*1000);
        params.setMultipart(true);
        // Tag 0 pairs with the resultCode 0 branch of onReceiveMsg, which reads the response as a
        // PointStatusEntity.
        PostEntity postEntity = new PostEntity(this, 0, PointStatusEntity.class, params);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }


    private void getIsHasShop() {
        RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/isStoreUser.do");
        params.setConnectTimeout(10*60*1000);
        params.setMultipart(true);
        // Tag 1 pairs with the resultCode 1 branch, which reads the response as an IsStoreUser.
        PostEntity postEntity = new PostEntity(this, 1, IsStoreUser.class, params);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;
            case R.id.rl_bank_card:
                startActivity(new Intent(this, BankCardListActivity.class));
                break;
            case R.id.tv_bill_detail:
                Intent intent = new Intent(this, NewBillListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_get_cache:
                ToastTools.show(this, "开发中，敬请期待");
                break;

            case R.id.rl_qc_pay:
                //二维码支付
                startActivity(new Intent(this, PayQcCodeActivity.class));
                break;
        }
    }

    @Override
    public void onReceiveMsg(Object t, int resultCode) {
        if (resultCode == 0) {

            PointStatusEntity entity = (PointStatusEntity) t;
            PointInfoEntity infoEntity = entity.getResInfo().getIntegral();
            // The total is parsed as a double and printed with two decimals, e.g. "12.5" becomes
            // "12.50".
            tvBalance.setText(String.format("%.2f", Double.valueOf(infoEntity.getTotalMoney())));
        } else if (resultCode == 1) {
            IsStoreUser isStoreUser = (IsStoreUser) t;
            // Only state 0 shows the QR-pay entry; every other value hides it.
            if (isStoreUser.getState() == 0) {
                rlQcPay.setVisibility(View.VISIBLE);
            } else {
                rlQcPay.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Response model for the store-user request: state decides the QR-pay entry, and stateInfo is
     * not read on this screen.
     */
    class IsStoreUser {

        private int state;
        private String stateInfo;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getStateInfo() {
            return stateInfo;
        }

        public void setStateInfo(String stateInfo) {
            this.stateInfo = stateInfo;
        }
    }


}
