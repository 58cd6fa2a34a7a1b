/*
 * Builds a payment-password panel: it inflates pop_pay_password once, looks up its views and gives
 * the PayPwdEditText a default style with length 6. Callers set it up through chained setters that
 * each return this same instance, register close and source click callbacks with setOnViewClick,
 * and then read or clear the entered password.
 */
package com.belviro.android.hmt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

/**
 * Describe：支付密码界面(同一布局配置文件，同一方法加载)
 */
public class PayPasswordPopLayout extends LinearLayout {

    ImageView ivFinish;
    TextView tvMoney;
    TextView tvContent;
    TextView tvTitle;
    TextView tvSource;
    ImageView ivSource;
    RelativeLayout lrSource;
    LinearLayout llHind;
    PayPwdEditText ppet;

    public PayPasswordPopLayout(Context context) {
        super(context);
        init(context);
    }

    public PayPasswordPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayPasswordPopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context mContext) {
        // The layout is inflated without a parent and added as a child, so its views are found
        // through this view's findViewById.
        addView(LayoutInflater.from(mContext).inflate(R.layout.pop_pay_password, null));
        ivFinish = (ImageView) findViewById(R.id.iv_finish);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvContent = (TextView) findViewById(R.id.tv_pop_content);
        tvTitle = (TextView) findViewById(R.id.tv_pop_title);
        lrSource = (RelativeLayout) findViewById(R.id.pop_transfer_source);
        ivSource = (ImageView) findViewById(R.id.iv_source);
        tvSource = (TextView) findViewById(R.id.tv_source);
        ppet = (PayPwdEditText) findViewById(R.id.ppe_pwd);
        llHind = (LinearLayout) findViewById(R.id.ll_to_hind);
        // Default input style, in setPpetStyle's parameter order: background drawable, length 6,
        // divider width 0.33, grey divider and text colors, and text size 20.
        ppet.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.color999999, R.color.color999999, 20);
    }

    public PayPasswordPopLayout setTittle(String tittle) {
        tvTitle.setText(tittle);
        return this;
    }

    public PayPasswordPopLayout setMoney(String money) {
        tvMoney.setText(money);
        return this;
    }

    public PayPasswordPopLayout setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public PayPasswordPopLayout setSourceTv(String source) {
        tvSource.setText(source);
        return this;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE for the source row.
     */
    public PayPasswordPopLayout setSourceVisable(int visable) {
        lrSource.setVisibility(visable);
        return this;
    }

    public PayPasswordPopLayout setSourceIv(int resId) {
        ivSource.setImageResource(resId);
        return this;
    }

    /**
     * Takes a View visibility constant for the ll_to_hind header section.
     */
    public PayPasswordPopLayout setHeadHideVisable(int visable) {
        llHind.setVisibility(visable);
        return this;
    }

    /**
     * Replaces the default style set in init; the arguments go straight to
     * PayPwdEditText.initStyle.
     */
    public PayPasswordPopLayout setPpetStyle(int bgdrawable, int pwdlength, float splilinewidth, int splilinecolor, int pwdcolor, int pwdsize) {
        ppet.initStyle(bgdrawable, pwdlength, splilinewidth, splilinecolor, pwdcolor, pwdsize);
        return this;
    }

    /**
     * PayPwdEditText reports a finished password entry through this listener.
     */
    public PayPasswordPopLayout setOnTextFinishListener(PayPwdEditText.OnTextFinishListener onTextFinishListener) {
        ppet.setOnTextFinishListener(onTextFinishListener);
        return this;
    }

    /**
     * Both handlers call the listener directly, so it must not be null; a later call replaces both
     * handlers.
     */
    public PayPasswordPopLayout setOnViewClick(final OnViewClickListener listener) {
        ivFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFinishIvClick();
            }
        });
        lrSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResourceClick();
            }
        });
        return this;
    }

    public interface OnViewClickListener {

        //关闭界面
        void onFinishIvClick();

        //点击余额，选择支付方式
        void onResourceClick();
    }


    /**
     * 获取焦点
     */
    public void getFource(Activity mActivity) {
        // The Activity argument is not used; only the password field is asked to take focus.
        ppet.setFocus();
    }

    /**
     * 清理密码
     */
    public void clearPassword() {
        // Empties the password field, for example before a retry.
        ppet.clearText();
    }

    /**
     * 获取密码
     */
    public String getPassword() {
        // Returns the password typed so far, as reported by PayPwdEditText.
        return ppet.getPwdText();
    }
}
