/*
 * Shows integral spending records in a RecyclerView, one item_integral_cost row per
 * LogUserIntegral, giving its brief, its formatted time and the amount spent.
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
import com.belviro.android.common.util.DateUtils;
import com.belviro.android.hmt.entity.IntegralCostEntity;

import java.util.ArrayList;
import java.util.List;

public class IntegralCostAdapter extends RecyclerView.Adapter {
    private List<IntegralCostEntity.ResInfoBean.LogUserIntegral> list = new ArrayList<>();
    private Context context;


    public IntegralCostAdapter(Context context, List<IntegralCostEntity.ResInfoBean.LogUserIntegral> list) {
        this.context = context;
        // Keeps the caller's list itself in place of the empty default, and both getItemCount and
        // binding read it. Later changes to it therefore show only after the adapter is notified.
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_integral_cost, parent, false);
        return new IntegralCostViewHolader(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        IntegralCostViewHolader holader = (IntegralCostViewHolader) holder;

        IntegralCostEntity.ResInfoBean.LogUserIntegral logUserIntegral = list.get(position);

        holader.integralCostStatus.setText(logUserIntegral.getOperationBrief());
        // Operation time is passed through DateUtils.getDateForm before display.
        holader.integralCostDate.setText(DateUtils.getDateForm(logUserIntegral.getOperationTime()));
        // Costs carry a leading minus, so an integral of 20 reads "-20".
        holader.integralCostValue.setText("-" + logUserIntegral.getIntegral());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class IntegralCostViewHolader extends RecyclerView.ViewHolder {
        @BindView(R.id.integral_cost_status)
        TextView integralCostStatus;
        @BindView(R.id.integral_cost_value)
        TextView integralCostValue;
        @BindView(R.id.integral_cost_date)
        TextView integralCostDate;

        public IntegralCostViewHolader(View itemView) {
            super(itemView);
            // Fills the three @BindView fields from the row view; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }
    }
}
