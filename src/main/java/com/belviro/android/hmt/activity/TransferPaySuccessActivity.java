/*
 * Shows a payment confirmation with the receiver name and amount passed in the "friend" and
 * "money" intent extras. The text is shown as given, and the finish button closes the screen.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.view.MyTitleBar;

public class TransferPaySuccessActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    MyTitleBar titleBar;
    @BindView(R.id.iv_success_pay)
    ImageView ivSuccessPay;
    @BindView(R.id.tv_success_pay)
    TextView tvSuccessPay;
    @BindView(R.id.tv_friend_name)
    TextView tvFriendName;
    @BindView(R.id.ll_show_info)
    LinearLayout llShowInfo;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.ll_show_money)
    LinearLayout llShowMoney;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.activity_transfer_pay_success)
    RelativeLayout activityTransferPaySuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_pay_success);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Both extras are read as strings, so the amount must be formatted before it is passed in.
        String friendName =getIntent().getStringExtra("friend");
        String money = getIntent().getStringExtra("money");
        tvFriendName.setText(friendName);
        tvMoney.setText(money);
        titleBar.setRightVisable(false);
        titleBar.setTitleText("支付成功");
        // Hides the left title-bar action, so the finish button is the screen's own way out.
        titleBar.setLeftVisable(false);
    }

    /**
     * Butter Knife binds this method to btn_finish.
     */
    @OnClick(R.id.btn_finish)
    public void onClick() {
        finish();
    }


}
