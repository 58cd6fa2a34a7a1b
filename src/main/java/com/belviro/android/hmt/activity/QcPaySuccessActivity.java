/*
 * Shows the result of a QR code payment: the receiver's round avatar, the receiver's name and the
 * amount come from the intent's "data" QRCodePaymentModel and "money" extras. Complete closes the
 * screen, and go shop opens StoreDetailsActivity for the receiver's store. ButterKnife.bind must
 * follow setContentView so the @BindView fields are set before initView fills them.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.hmt.domain.QRCodePaymentModel;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class QcPaySuccessActivity extends BaseActivity{

    @BindView(R.id.iv_receiver_head)
    ImageView ivReceiverHead;
    @BindView(R.id.tv_receiver_name)
    TextView tvReceiverName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.btn_complete)
    Button btnComplete;
    @BindView(R.id.btn_go_shop)
    Button btnGoShop;
    private Context mContext;
    private QRCodePaymentModel codePaymentModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_pay_success);
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        mContext = QcPaySuccessActivity.this;
        Intent intent = getIntent();
        codePaymentModel = (QRCodePaymentModel) intent.getSerializableExtra("data");
        // Without a "data" model the views keep their layout defaults, including the amount.
        if(codePaymentModel != null){
            // The amount uses default double formatting, so 12.5 shows as "12.5" rather than
            // "12.50", and a missing "money" extra shows "0.0".
            tvMoney.setText(""+intent.getDoubleExtra("money",0.00));
            // The head picture path is appended to MyApplication.LOGIN_HOST and cropped to a
            // circle, with the default head shown while loading or on failure.
            Glide.with(mContext).load(MyApplication.LOGIN_HOST + codePaymentModel.getHeadPic())
                    .placeholder(R.mipmap.head_default).error(R.mipmap.head_default).centerCrop()
                    .bitmapTransform(new CropCircleTransformation(mContext)).into(ivReceiverHead);
            // The mark name is used whenever it is non-null, even if empty; only a null mark name
            // falls back to the nickname.
            tvReceiverName.setText(codePaymentModel.getMarkName() == null ? codePaymentModel.getNickName()
                            : codePaymentModel.getMarkName());
        }
    }

    @OnClick({R.id.btn_complete, R.id.btn_go_shop})
    public void onCLick(View v){
        switch (v.getId()){
            case R.id.btn_complete:
                finish();
                break;
            case R.id.btn_go_shop:
                Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                // The store id is passed as a string, so 42 becomes "42".
                intent.putExtra("storeId", ""+codePaymentModel.getStoreId());
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
