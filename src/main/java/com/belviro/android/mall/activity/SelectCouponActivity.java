/*
 * Shows the coupons passed in through the "coupons" intent extra and lets the user pick one. Each
 * row shows the store name, the spending threshold, the discount and the validity dates. Tapping a
 * row's use button puts that coupon into the activity's intent under "coupon", sets RESULT_OK with
 * it and finishes, so the caller gets the choice as its activity result. The back bar finishes
 * without setting a result.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.mall.entity.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示优惠券
 */
public class SelectCouponActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private LinearLayout lyBack;
    private List<Coupon> mList;
    private ProgressBar mBar;
    private LinearLayout mNoData;
    private CouponAdapter adapter;
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        mList = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.id_coupon_list);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        mBar = (ProgressBar) findViewById(R.id.pb_loading);
        mNoData = (LinearLayout) findViewById(R.id.ly_no_order);
        // The loading bar and the empty view are hidden because the data comes from the intent and
        // nothing is fetched.
        mBar.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        lyBack.setOnClickListener(this);
        // The list from the "coupons" extra replaces the empty list created above; the adapter
        // reads mList on every call.
        ArrayList<Coupon> mList = (ArrayList<Coupon>) getIntent().getSerializableExtra("coupons");
        this.mList = mList;
        mListView.setAdapter(new CouponAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
        }
    }

    class ViewHolder {
        TextView shopName;
        TextView fullMoney;
        TextView saveMoney;
        TextView startTime;
        TextView endTime;
        TextView toUse;
    }

    class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row layout is inflated only when no recycled view is given, but its child views
            // are looked up again on every call.
            if (convertView == null)
                convertView = LayoutInflater.from(SelectCouponActivity.this).inflate(R.layout.coupon_item_layout, null);

            ViewHolder holder = new ViewHolder();
            holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
            holder.fullMoney = (TextView) convertView.findViewById(R.id.down_left_up_text);
            holder.saveMoney = (TextView) convertView.findViewById(R.id.id_save_momey);
            holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
            holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            holder.toUse = (TextView) convertView.findViewById(R.id.id_use);
            final Coupon coupon = mList.get(position);
            holder.shopName.setText(coupon.getStoreName());
            // Example: a useCondition of 100 and a usePrice of 20 give "购物满100元立减" and "¥20".
            holder.fullMoney.setText("购物满" + coupon.getUseCondition().toString() + "元立减");
            holder.saveMoney.setText("¥" + coupon.getUsePrice().toString());
            holder.startTime.setText(coupon.getStartDate());
            holder.endTime.setText("至" + coupon.getEndDate());
            holder.toUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the intent that started this screen as the result, so the caller gets
                    // back its own extras plus the chosen coupon.
                    Intent i=getIntent();
                    i.putExtra("coupon", coupon);
                    setResult(RESULT_OK,i);
                    finish();
                }
            });
            return convertView;
        }
    }
}
