/*
 * Lets the user type a money amount and returns it to the caller. The finish button is enabled and
 * turned blue only while MoneyEditTextUtils reports a value above zero. Amounts above 50000 are
 * rejected with a toast; otherwise the typed text goes back as the "money" extra with result code
 * 1.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.util.MoneyEditTextUtils;
import com.belviro.android.mall.utils.ToastTools;

/**
 * 设置金额限额
 */

public class SetPayQcMoneyActivity extends BaseActivity {

    @BindView(R.id.et_qc_money)
    EditText etQcMoney;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_qc_money);
        ButterKnife.bind(this);
        mContext = this;
        // The button starts disabled until the text listener reports a positive amount.
        btnFinish.setEnabled(false);
        MoneyEditTextUtils.setEditPointMoney(etQcMoney, new MoneyEditTextUtils.AfterTextChangedListener() {
            @Override
            public void onAfterChange(double num) {
                if (num > 0) {
                    btnFinish.setBackground(getResources().getDrawable(R.drawable.bg_btn_circle_blue_pay));
                    btnFinish.setEnabled(true);
                } else {
                    btnFinish.setBackground(getResources().getDrawable(R.drawable.bg_btn_circle_gray));
                    btnFinish.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_finish})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_finish:
                //判断大于5万
                double value = Double.parseDouble(etQcMoney.getText().toString());
                // For example, 50000 passes and 50000.01 is rejected, leaving the page open for
                // correction.
                if (value > 50000) {
                    ToastTools.show(mContext, "最大金额不能超过5万元");
                    return;
                }
                Intent intent = new Intent();
                // The raw text is returned, not the parsed double, so the caller sees exactly what
                // was typed.
                intent.putExtra("money", etQcMoney.getText().toString());
                // Result code 1 is used instead of RESULT_OK, so the caller must check for 1.
                setResult(1, intent);
                finish();
                break;
        }
    }
}
