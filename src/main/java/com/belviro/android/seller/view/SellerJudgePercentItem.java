package com.belviro.android.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.com.belviro.R;

import java.text.NumberFormat;

/**
 * Row with a title, a bar filled to the given percent and the rate as text, inflated from
 * seller_judge_percent_item into this layout.
 */
public class SellerJudgePercentItem extends LinearLayout {

    private TextView tvTitle;
    private ProgressBar pbPercent;
    private TextView tvPercent;

    public SellerJudgePercentItem(Context context) {
        super(context);
        initView(context);
    }

    public SellerJudgePercentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SellerJudgePercentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.seller_judge_percent_item, this);
        tvTitle = (TextView) view.findViewById(R.id.tv_judge_percent_title);
        pbPercent = (ProgressBar) view.findViewById(R.id.pb_judge_percent);
        tvPercent = (TextView) view.findViewById(R.id.tv_judge_percent);
    }

    /**
     * @param title   e.g. "好评："
     * @param percent the bar's fill, 0 to 100
     * @param rate    the rate as a fraction, shown as a percentage with two decimals
     */
    public void setContent(String title, int percent, double rate) {
        tvTitle.setText(title);
        pbPercent.setMax(100);
        pbPercent.setProgress(Math.max(0, Math.min(100, percent)));
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(2);
        tvPercent.setText(format.format(rate));
    }
}
