/*
 * Lists daily integral gains in a RecyclerView, one item_integral_gain_recyclerview row per
 * UserDayIntegral, showing its time and the amount gained.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.hmt.entity.IntegralGainEntity;

import java.util.ArrayList;
import java.util.List;

public class IntegralGainAdapter extends RecyclerView.Adapter {
    private List<IntegralGainEntity.ResInfoBean.UserDayIntegral> list = new ArrayList<>();
    private Context context;


    public IntegralGainAdapter(Context context, List<IntegralGainEntity.ResInfoBean.UserDayIntegral> list) {
        this.context = context;
        // Holds the caller's list directly in place of the empty default, so later changes to it
        // appear only after the adapter is notified.
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_integral_gain_recyclerview, parent, false);
        return new IntegralGainHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        IntegralGainHolder integralGainHolder = (IntegralGainHolder) holder;

        IntegralGainEntity.ResInfoBean.UserDayIntegral userDayIntegral = list.get(position);

        // The operation time is shown as received, without the date formatting the cost list
        // applies.
        integralGainHolder.integralGainDate.setText(userDayIntegral.getOperationTime());
        // Gains carry a leading plus, so an integral of 5 reads "+5".
        integralGainHolder.integralGainValue.setText("+" + userDayIntegral.getIntegral());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class IntegralGainHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.integral_gain_value)
        TextView integralGainValue;
        @BindView(R.id.integral_gain_date)
        TextView integralGainDate;

        public IntegralGainHolder(View itemView) {
            super(itemView);
            // Fills the value and date fields from the row view.
            ButterKnife.bind(this, itemView);
        }
    }
}
