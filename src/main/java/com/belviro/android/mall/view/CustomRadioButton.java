/*
 * Builds one payment-mode row from an inflated layout holding a radio button, an icon and a label,
 * and reports taps to its parent group. Tapping the row checks its radio button and passes this
 * row's id to the parent's setCheckChanged, so the group can uncheck the others. setType picks the
 * icon and text from the three int constants, and setChecked keeps the checked field and the inner
 * radio button in step.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.com.belviro.R;

public class CustomRadioButton extends LinearLayout {


    private View view;
    private RadioButton radioButton;
    private ImageView imageView;
    private TextView tvType;

    public static final int ALIPAY = 0;
    public static final int WECHAT = 1;
    public static final int COD = 2;

    private boolean checked;

    public CustomRadioButton(Context context) {
        super(context);
        initView(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    public void initView(Context context){
        // Inflating with this as root attaches the layout to the row and returns the row itself,
        // so view.getId() in the click handler is the row's own id.
        view = View.inflate(context, R.layout.aaa,this);
        radioButton =  view.findViewById(R.id.rb_pay_mode);
        imageView =  findViewById(R.id.iv_pay_mode);
        tvType =  findViewById(R.id.tv_pay_mode);
        // The parent must be a CustomRadioGroup, or the cast throws ClassCastException on the
        // first tap.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButton.isChecked()) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(true);
                }
                ViewParent parent = getParent();
                ((CustomRadioGroup)parent).setCheckChanged(view.getId());
            }
        });
    }


    public void setChecked(boolean b){
        checked = b;
        radioButton.setChecked(b);
    }

    public void setType(int i){
        if(i == COD){
            imageView.setImageResource(R.mipmap.cod);
            tvType.setText("货到付款");
        }
        if(i == ALIPAY){
            imageView.setImageResource(R.mipmap.alipay);
            tvType.setText("在线支付");
        }
        if(i == WECHAT){
            imageView.setImageResource(R.mipmap.wechat);
            tvType.setText("在线支付");
        }

    }


    public boolean isChecked(){
        return checked;
    }

}
