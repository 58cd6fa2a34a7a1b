/*
 * Shows the user's dividend earnings: a total at the top and a paged list below, with a month
 * picker that replaces the list with one month's entries. On create it binds views, builds the
 * picker, sets up the list and its scroll listener, then sends the total request and the first
 * page request. Each paged result is appended to mList and advances currentPage. The scroll
 * listener asks for the next page only while hasMore is true and isLoading is false. The month
 * query replaces mList and clears hasMore, so paging stops once a month is picked.
 */
package com.belviro.android.common.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.example.com.belviro.R;
import com.belviro.android.common.adapter.ProfitAdapter;
import com.belviro.android.common.entity.TotalDividentEntity;
import com.belviro.android.common.entity.UserDividendEntity;
import com.belviro.android.common.entity.Userdividend;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProfitActivity extends AppCompatActivity {

    private static final String URL_GET_TOTAL_DIVIDEND = MyApplication.LOGIN_HOST+ "/getUserDividendFee.do";
    private static final String URL_GET_DIVIDEND_LIST = MyApplication.LOGIN_HOST + "/getUserDividends.do";
    @BindView(me.lxz.photopicker.R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_calendar)
    ImageButton mIvCalendar;
    @BindView(R.id.tv_total_profit)
    TextView mTvTotalProfit;
    @BindView(R.id.rl_profit_top)
    RelativeLayout mRlProfitTop;
    @BindView(R.id.activity_profit)
    RelativeLayout mActivityProfit;
    @BindView(R.id.rl_emptyview)
    RelativeLayout mRlEmptyview;
    @BindView(R.id.rv_profit)
    RecyclerView mRv_profit;
    private ProfitAdapter mProfitAdapter;

    private TimePickerView mTimePickerView;
    //请求的当前页码
    private int currentPage=1;
    //每页请求的个数
    private int pageSize=15;
    //是否还有更多数据可请求
    private boolean hasMore;
    //是否正在请求下一页
    private boolean isLoading;
    /**
     * Passed to ProfitAdapter when the adapter is created; paging and the month query change it in
     * place and then notify the adapter rather than assigning a new list.
     */
    private List<Userdividend> mList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is set after the no-title request, because window features must be requested
        // before content is added. ButterKnife.bind then fills the @BindView fields from this
        // layout, so every init call below depends on it.
        setContentView(R.layout.activity_profit);
        ButterKnife.bind(this);
        // The picker is built before listeners are attached because the calendar click handler
        // calls mTimePickerView.show().
        initPickerView();
        initRecyclerView();
        initListener();

        //初始化请求数据
        initData();

    }

    /**
     * The total and the first page are requested independently, and neither waits for the other.
     */
    private void initData() {
        getTotalDividend();
        getDividendList();
    }

    private void getDividendList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        // Set before posting so the scroll listener ignores further bottom hits until this
        // callback clears it, in both the failure and the success branch.
        isLoading=true;
        HttpManager.getInstance().post(URL_GET_DIVIDEND_LIST, params, new BaseCallBack<UserDividendEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                isLoading=false;
            }

            @Override
            public void onSuccess(UserDividendEntity userDividendEntity) {
                isLoading=false;
                // Only state 0 is handled; any other state leaves the list, page number and
                // hasMore unchanged, with isLoading already cleared.
                if (userDividendEntity.getState() == 0) {
                    List<Userdividend> fsShareDetailDtos = userDividendEntity.getResInfo().getFsShareDetailDtos();
                    mList.addAll(fsShareDetailDtos);
                    // A full page means more may follow. With pageSize 15, a reply of 15 items
                    // sets hasMore true and the next call asks for the incremented page, say 2. A
                    // reply of 9 sets it false and paging stops. A last page of exactly 15 costs
                    // one more request, which comes back short.
                    currentPage++;
                    hasMore=(pageSize==fsShareDetailDtos.size());
                    // Visibility is updated before the adapter work, so an empty first page shows
                    // the empty view yet still creates and attaches the adapter.
                    setRvIsEmpty();
                    // The adapter is created on the first successful page and reused afterwards.
                    if (mProfitAdapter==null) {
                        mProfitAdapter = new ProfitAdapter(ProfitActivity.this,mList);
                        mRv_profit.setAdapter(mProfitAdapter);
                    }else {
                        mProfitAdapter.notifyDataSetChanged();
                    }

                }

            }
        });

    }

    /**
     * Fetches page 1 with size 15 for one month from the same endpoint, adding the year and a
     * 1-based month. It neither reads nor changes currentPage or isLoading.
     */
    private void getDividendListByMonth(int year,int month) {

        HashMap params = new HashMap<>();
        params.put("year",year+"");
        params.put("month",month+"");
        params.put("currentPage",1+"");
        params.put("pageSize",15+"");

        HttpManager.getInstance().post(URL_GET_DIVIDEND_LIST, params, new BaseCallBack<UserDividendEntity>() {
            @Override
            public void onFailure(int code, Exception e) {

            }

            @Override
            public void onSuccess(UserDividendEntity userDividendEntity) {
                if (userDividendEntity.getState() == 0) {
                    List<Userdividend> fsShareDetailDtos = userDividendEntity.getResInfo().getFsShareDetailDtos();
                    // With hasMore cleared and mList replaced, reaching the bottom of the list no
                    // longer requests further pages after a month is shown.
                    hasMore=false;
                    mList.clear();
                    mList.addAll(fsShareDetailDtos);
                    // When the month has no entries, the empty view replaces the list and the
                    // adapter is left untouched.
                    if (!setRvIsEmpty()) {
                        if (mProfitAdapter!=null) {
                            mProfitAdapter.notifyDataSetChanged();
                        }else {
                            mProfitAdapter = new ProfitAdapter(ProfitActivity.this,mList);
                            mRv_profit.setAdapter(mProfitAdapter);
                        }
                    }
                }
            }
        });

    }

    /**
     * Posts an empty parameter map. On state 0 the user fee is shown with two decimals, so 12.5
     * becomes 12.50 and 3.14159 becomes 3.14. Failures and other states leave the text view as it
     * was.
     */
    private void getTotalDividend() {
        HttpManager.getInstance().post(URL_GET_TOTAL_DIVIDEND, new HashMap<String, String>(), new BaseCallBack<TotalDividentEntity>() {
            @Override
            public void onFailure(int code, Exception e) {

            }

            @Override
            public void onSuccess(TotalDividentEntity totalDividentEntity) {
                if (totalDividentEntity.getState() == 0) {
                    double totalDivident = totalDividentEntity.getResInfo().getUserFee();
                    mTvTotalProfit.setText(new DecimalFormat("0.00").format(totalDivident));
                }

            }
        });
    }

    private void initRecyclerView() {
        mRv_profit.setLayoutManager(new LinearLayoutManager(this));
        mRv_profit.addOnScrollListener(new MyOnScrollListener());
    }

    private void initListener() {
        mIvCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimePickerView.show();
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds a picker with year and month columns, ranging from a fixed start date up to now and
     * opened on now.
     */
    private void initPickerView() {
        //时间选择器 ，自定义布局

        //设置选择中的日期
        Calendar selectedDate=Calendar.getInstance();
        //选择的起始时间
        Calendar startDate=Calendar.getInstance();
        startDate.set(2017, 9, 1);
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so March yields 2 and is sent to the server as 3.
                int month = calendar.get(Calendar.MONTH) + 1;

                getDividendListByMonth(year, month);

            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setLayoutRes(R.layout.profit_calendar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTimePickerView.dismiss();
                            }
                        });

                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // returnData hands the currently chosen date to the
                                // OnTimeSelectListener above, which starts the month query; the
                                // picker is then closed.
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(Color.DKGRAY)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setBackgroundId(0x88000000) //设置外部遮罩颜色
                .setContentSize(20)
                .build();

    }
    //为recyclerView添加滚动监听
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Acts only when scrolling comes to rest. With 30 items loaded, the last visible position
         * must be 29. The isLoading check stops a second request for the same page while one is
         * still in flight.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            //如果 滚到真底，并且有下一页，则继续去拿下一页数据
            if (newState==RecyclerView.SCROLL_STATE_IDLE&&lastVisibleItemPosition==mList.size()-1&&hasMore&&!isLoading) {
                getDividendList();
            }
        }
    }
    /**
     * Returns true when mList is empty, after showing the empty view and hiding the list;
     * otherwise it shows the list. Both fetch paths call it after changing mList.
     */
    public boolean setRvIsEmpty() {
        boolean isEmpty=false;
        if (mList.size()==0) {
            mRlEmptyview.setVisibility(View.VISIBLE);
            mRv_profit.setVisibility(View.GONE);
            isEmpty=true;
        }else {
            mRlEmptyview.setVisibility(View.GONE);
            mRv_profit.setVisibility(View.VISIBLE);
        }
        return isEmpty;
    }

}
