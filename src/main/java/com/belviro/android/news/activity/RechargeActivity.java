/*
 * Shows the payment details for a recharge (bank account, opening bank and Alipay account),
 * fetched from the server once in onCreate. A long press on any of the three fields stores that
 * field's text in copText and drops a small popup under it. Tapping the popup's copy item puts the
 * stored text on the clipboard and dismisses the popup. The fetched tip URL is kept in url for the
 * rules screen, and the recharge button opens the remittance form.
 */
package com.belviro.android.news.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.hmt.activity.CloudRuleActivity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.RechargeEntity;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnLongClickListener{

    @BindView(R.id.iv_back_cloud)
    ImageView ivBackCloud;
    @BindView(R.id.tv_title_cloud)
    TextView tvTitleCloud;
    @BindView(R.id.number_recharge)
    TextView numberRecharge;
    @BindView(R.id.account_recharge)
    TextView accountRecharge;
    @BindView(R.id.alpay_recharge)
    TextView alpayRecharge;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;

    /**
     * Recreated on each long press by showPop. The copy listener and onDestroy both read whichever
     * instance is current.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated once in initPop and reused by every popup that showPop creates.
     */
    private View popView;
    public TextView copy;
    /**
     * Holds the text of the most recently long-pressed field, ready for the copy item.
     */
    private String copText;

    /**
     * Stays null until the fetch succeeds, so tapping the prompt before then passes a null "url"
     * extra.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Must run before tvTitleCloud is used, because it fills every @BindView field.
        ButterKnife.bind(this);
        tvTitleCloud.setText("云币充值");
        initData();
        alpayRecharge.setOnLongClickListener(this);
        accountRecharge.setOnLongClickListener(this);
        numberRecharge.setOnLongClickListener(this);
        // Runs during onCreate, so popView and the copy listener exist before any long press can
        // call showPop.
        initPop();
    }

    private void initPop() {
        // The null parent means no root layout params are applied. The popup's size comes from the
        // WRAP_CONTENT values given in showPop.
        popView = LayoutInflater.from(this).inflate(R.layout.cop_layout, null);
        copy = (TextView) popView.findViewById(R.id.chat_copy_menu);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(copText);
                // Only dismisses a popup that is still showing.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void initData() {
        // The endpoint is the MY_SCAN base address plus a fixed path. Either callback updates the
        // views through RechargeActivity.this.
        HttpManager.getInstance().get(MyApplication.MY_SCAN+"/financeRemittance/payInfo",new BaseCallBack<RechargeEntity>() {

            @Override
            public void onFailure(int code, Exception e) {
                ToastTools.show(RechargeActivity.this,"获取信息失败，请检查网络");

            }

            @Override
            public void onSuccess(RechargeEntity rechargeEntity) {
                // A null entity leaves the three fields unchanged and url still unset.
                if(rechargeEntity != null) {
                    numberRecharge.setText(rechargeEntity.getBankaccount());
                    accountRecharge.setText(rechargeEntity.getOpenbank());
                    alpayRecharge.setText(rechargeEntity.getAlipay());
                    // For example, a tipUrl of "rule.html" gives MY_SCAN + "/rule.html".
                    url = MyApplication.MY_SCAN + "/"+ rechargeEntity.getTipUrl();
                }
            }
        });
    }

    @OnClick({R.id.iv_back_cloud, R.id.tv_prompt_recharge, R.id.btn_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_cloud:
                finish();
                break;
            case R.id.tv_prompt_recharge:
                Intent intent = new Intent(this, CloudRuleActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.btn_recharge:
                startActivity(new Intent(this, RemittanceActivity.class));
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Each case records the field's current text before anchoring the popup under that same
        // field.
        switch (view.getId()) {
            case R.id.number_recharge:
                copText = numberRecharge.getText().toString();
                showPop(numberRecharge);
                break;
            case R.id.account_recharge:
                copText = accountRecharge.getText().toString();
                showPop(accountRecharge);
                break;
            case R.id.alpay_recharge:
                copText = alpayRecharge.getText().toString();
                showPop(alpayRecharge);
                break;
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void showPop(View view) {
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets touches outside the popup dismiss it together with
        // setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }
}
