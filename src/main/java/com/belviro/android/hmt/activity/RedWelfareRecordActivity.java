/*
 * Shows the logged-in user's red-packet history in two tabs, received and sent, with a header
 * showing the selected tab's total and a paged list below. On creation it requests the totals and
 * the first page for the current tab. The replies come back through setMoney and getRecorder,
 * which move to the UI thread before touching views. Both lists, both page counters and the totals
 * are fields shared by the tabs, and recordType decides which of them the header, the adapter and
 * the next request use.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.adapter.RedRecordListAdapter;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumRecoderType;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.hmt.vo.Page;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 红包记录界面
 */

public class RedWelfareRecordActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Lets code outside the class reach the live instance; it is set in initView and set back to
     * null in onDestroy.
     */
    public static RedWelfareRecordActivity redWelfareRecordActivity;
    @BindView(R.id.img_record_back)
    ImageView imgRecordBack;
    @BindView(R.id.tv_record_receive)
    TextView tvRecordReceive;
    @BindView(R.id.tv_record_send)
    TextView tvRecordSend;
    @BindView(R.id.iv_record_head)
    ImageView ivRecordHead;
    @BindView(R.id.tv_record_hind)
    TextView tvRecordHind;
    @BindView(R.id.tv_record_money)
    TextView tvRecordMoney;
    @BindView(R.id.list_record)
    XListView listRecord;
    @BindView(R.id.ll_record_bottom_none)
    LinearLayout llRecordBottomNone;

    /**
     * 用户总余额
     */
    private double accountMoney = 0;
    /**
     * 已收到多少钱
     */
    private double receivedMoney = 0;
    /**
     * 已经发送多少钱
     */
    private double sendedMoney = 0;
    /**
     * 列表显示
     */
    private List<RedPacketsRecorde> receiveList;
    /**
     * Records of each type build up here page by page. A list stays empty until its first page
     * arrives, and changeType relies on that to decide whether to fetch.
     */
    private List<RedPacketsRecorde> sendList;
    private Context mContext;

    private RedRecordListAdapter listAdapter;

    /**
     * 收到/发出的分页
     */
    private int currenPageReceive = 1;
    /**
     * Both counters start at 1 and are sent in the next request for their tab; onLoadMore
     * increases the current tab's counter before requesting.
     */
    private int currenPageSend = 1;

    /**
     * 记录类型
     */
    private EnumRecoderType recordType = EnumRecoderType.RECEVIE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_welfare_record);
        // Binding must come after setContentView and before initView, which uses the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Set first because the Glide call below and the adapter built in updateAdapter both use
        // it.
        mContext = this;
        redWelfareRecordActivity = this;

        // Created before any request goes out, since refreshViews and changeType read these lists
        // without null checks.
        receiveList = new ArrayList<>();
        sendList = new ArrayList<>();

        // Only load-more at the bottom is used; pull-to-refresh stays off, and onRefresh is empty
        // to match.
        listRecord.setPullRefreshEnable(false);
        listRecord.setXListViewListener(this);
        listRecord.setDividerHeight(1);
        //设置头像
        Glide.with(mContext).load(MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic())
                .placeholder(R.mipmap.contact_seller)
                .error(R.mipmap.contact_seller)
                .centerCrop()
                .bitmapTransform(new CropCircleTransformation(mContext)).into(ivRecordHead);
        //获取金额
        getMoney();
        //获取收到的数据
        getLists();
    }

    @Override
    protected void onDestroy() {
        redWelfareRecordActivity = null;
        super.onDestroy();
    }

    @OnClick({R.id.img_record_back, R.id.tv_record_receive, R.id.tv_record_send})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_record_back:
                finish();
                break;
            case R.id.tv_record_receive:
                changeType(EnumRecoderType.RECEVIE);
                break;
            case R.id.tv_record_send:
                changeType(EnumRecoderType.SEND);
                break;
        }
    }

    /**
     * recordType is set before getLists runs, because getLists reads it to choose both the page
     * counter and the requested record type.
     */
    private void changeType(EnumRecoderType typeSize) {
        this.recordType = typeSize;
        //如果第一次，获取数据,不会重复获取
        if (typeSize == EnumRecoderType.RECEVIE && receiveList.size() == 0
                || typeSize == EnumRecoderType.SEND && sendList.size() == 0) {
            // Fetches only while the tab's list is empty, so going back to a loaded tab reuses its
            // records; a tab whose first page came back empty asks again on each switch.
            getLists();
        }
        setViewByType(typeSize);
        updateAdapter();
    }

    /**
     * 根据不同的类型，设置对应的值
     */
    private void setViewByType(EnumRecoderType type) {
        // The selected tab's label turns record_red and loses its background, the other turns
        // record_yellow, and the header shows that tab's total.
        if (type == EnumRecoderType.RECEVIE) {
            tvRecordHind.setText("共收到");
            // The double is turned into text by concatenation, so 12.5 shows as "12.5" and 3 shows
            // as "3.0".
            tvRecordMoney.setText(receivedMoney + "");
            tvRecordSend.setTextColor(getResources().getColor(R.color.record_yellow));
            tvRecordReceive.setTextColor(getResources().getColor(R.color.record_red));
            tvRecordReceive.setBackground(null);
            tvRecordSend.setBackground(getResources().getDrawable(R.drawable.bg_record_tv_right));
        } else {
            tvRecordHind.setText("共发出");
            tvRecordMoney.setText(sendedMoney + "");
            tvRecordReceive.setTextColor(getResources().getColor(R.color.record_yellow));
            tvRecordSend.setTextColor(getResources().getColor(R.color.record_red));
            tvRecordSend.setBackground(null);
            tvRecordReceive.setBackground(getResources().getDrawable(R.drawable.bg_record_tv_left));
        }
    }


    /**
     * 设置金额
     *
     * @param accountMoney 总金额
     * @param sendMoney    已发出多少钱
     * @param recevieMoney 已经收到多少钱
     */
    public void setMoney(Double accountMoney, Double sendMoney, Double recevieMoney) {
        // The reply may arrive off the main thread, so the view work is posted to the UI thread,
        // where the loading popup from getMoney is hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                getMoneySuc(accountMoney, sendMoney, recevieMoney);
            }
        });

    }

    /**
     * Null amounts become 0. The header is redrawn here for the tab that is currently selected.
     */
    private void getMoneySuc(Double targetAmount, Double sendMoney, Double recevieMoney) {
        this.accountMoney = targetAmount == null ? 0 : targetAmount;
        this.receivedMoney = recevieMoney == null ? 0 : recevieMoney;
        this.sendedMoney = sendMoney == null ? 0 : sendMoney;
        setViewByType(recordType);
    }

    /**
     * 获取总钱数
     */
    private void getMoney() {
        // The popup stays up until a reply hides it.
        showLoadingPop("");
        // Takes no arguments and carries the app's ticket key; the reply is not read here.
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
                "redPacketsRecordeAction", "getTatalMoney", new Class[]{}, new Object[]{}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }

    /**
     * 获取记录
     */
    private void getLists() {
        showLoadingPop("");
        Page page = new Page();
        // Sends the current tab's counter, so a load-more on the sent tab can ask for sent page 2
        // while received stays at page 1.
        page.setCurrentPage(this.recordType == EnumRecoderType.RECEVIE ? currenPageReceive : currenPageSend);
        // Each request asks for at most 15 records.
        page.setPageSize(15);
        // The argument values match the declared parameter types in order: record type, then page.
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
                "redPacketsRecordeAction", "serverGetRecorder", new Class[]{EnumRecoderType.class, Page.class}, new Object[]{recordType, page}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }


    /**
     * 获取到记录
     */
    public void getRecorder(final List<RedPacketsRecorde> lists, final Page page) {
        // Same UI-thread handoff as setMoney.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                refreshViews(lists, page);

            }
        });
    }

    /**
     * 刷新界面
     */
    private void refreshViews(final List<RedPacketsRecorde> lists, final Page page) {
        hindLoadingPop();
        // Load-more stays enabled only while the page reports a next page, and stopLoadMore ends
        // the footer's loading state; this one flag is shared by both tabs.
        listRecord.setPullLoadEnable(page.isHasNext());
        listRecord.stopLoadMore();
        // A null list changes only the load-more state; no records are added and the adapter is
        // not refreshed.
        if (lists != null) {
            for (RedPacketsRecorde packetsRecorde : lists) {
                EnumRecoderType type = packetsRecorde.getType();
                // Records are sorted by their own type, not by the tab that asked, so any record
                // whose type is not RECEVIE goes into sendList.
                if (type == EnumRecoderType.RECEVIE) {
                    receiveList.add(packetsRecorde);
                } else {
                    sendList.add(packetsRecorde);
                }
            }
            //加载
            updateAdapter();
        }
    }

    /**
     * Creates the single adapter on first use, then points it at the current tab's list; show type
     * 1 is used for received and 2 for sent.
     */
    private void updateAdapter() {
        if (listAdapter == null) {
            listAdapter = new RedRecordListAdapter(mContext);
            listRecord.setAdapter(listAdapter);
        }
        if (recordType == EnumRecoderType.RECEVIE) {
            listAdapter.setList(receiveList);
            listAdapter.setShowType(1);
        } else {
            listAdapter.setList(sendList);
            listAdapter.setShowType(2);
        }
        listAdapter.notifyDataSetChanged();
        // The empty-state layout is shown whenever the adapter reports an empty list for the
        // selected tab.
        if (listAdapter.isListEmpty()) {
            llRecordBottomNone.setVisibility(View.VISIBLE);
        } else {
            llRecordBottomNone.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh is disabled in initView, so this callback does nothing.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Only the current tab's counter moves, for example received page 1 becomes 2 while the
        // sent counter is unchanged.
        if (recordType == EnumRecoderType.RECEVIE) {
            currenPageReceive++;
        } else {
            currenPageSend++;
        }
        getLists();
    }
}
