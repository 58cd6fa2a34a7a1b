/*
 * Lists dividend records in a RecyclerView. Each row shows the amount with a plus sign, the note
 * and the timestamp, and a year header above the first row of each calendar year. A header is
 * decided by comparing a row's year with the previous row's year, so headers group rows only when
 * the list is ordered by share date.
 */
package com.belviro.android.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.Userdividend;
import com.belviro.android.oa.utils.YPDateUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProfitAdapter extends RecyclerView.Adapter<ProfitAdapter.ProfitHolder> {

  private Context mContext;
  private List<Userdividend> mList;

  public ProfitAdapter(Context context, List<Userdividend> list) {
    mContext = context;
    mList = list;
  }

  @Override public int getItemCount() {
    return mList.size();
  }

  @Override public ProfitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View root = LayoutInflater.from(mContext).inflate(R.layout.item_profit, parent, false);
    return new ProfitHolder(root);
  }

  @Override public void onBindViewHolder(ProfitHolder holder, int position) {
    Userdividend userdividend = mList.get(position);
    // Two fixed decimals: a share money of 12.5 becomes "12.50" and is shown as "+12.50".
    String amount = new DecimalFormat("0.00").format(userdividend.getShareMoney());
    holder.mTvProfit.setText("+" + amount);
    holder.mTvTagDivident.setText(userdividend.getNote());
    String dateFromDate =
        YPDateUtils.getDateStringfromDate(new Date(userdividend.getShareDate()), "yyyy-MM-dd HH:mm:ss");
    holder.mTvDate.setText(dateFromDate);

    // Both branches set visibility because rows are recycled, and without the GONE branch a reused
    // row would keep a stale header.
    if (isShowYear(position)) {
      holder.mRlyear.setVisibility(View.VISIBLE);
      holder.mTvyear.setText(getYear(position) + "年");
    } else {
      holder.mRlyear.setVisibility(View.GONE);
    }
  }

  public class ProfitHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_tag_divident) TextView mTvTagDivident;
    @BindView(R.id.tv_date) TextView mTvDate;
    @BindView(R.id.tv_profit) TextView mTvProfit;
    @BindView(R.id.rl_year) RelativeLayout mRlyear;
    @BindView(R.id.tv_year) TextView mTvyear;

    public ProfitHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * 是否显示年份
   */
  private boolean isShowYear(int position) {
    // The first row always gets a header. For example, years Y, Y, Y-1 give headers at positions 0
    // and 2.
    if (position == 0) {
      return true;
    }
    int year1 = getYear(position);
    int year2 = getYear(position - 1);
    if (year1 != year2) {
      return true;
    }
    return false;
  }

  private int getYear(int position) {
    // The year is taken in the device's default time zone.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date(mList.get(position).getShareDate()));
    return calendar.get(Calendar.YEAR);
  }
}
