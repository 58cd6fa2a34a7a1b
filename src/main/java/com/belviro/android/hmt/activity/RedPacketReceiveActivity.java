/*
 * Shows the details of one opened red packet and lists who received it, fetching the receive
 * records from the server a page at a time. onCreate binds the views, reads the packet, a result
 * code and a remark from the launching Intent, sets the title, and requests page 1 with 15 rows
 * per page. The request is sent through Client.INSTANCE, and the public updateRedHistroy takes the
 * reply, switches to the UI thread and fills in the header, totals and list. refreshState is
 * LOADING while a request is outstanding and returns to START once data arrives or the send cannot
 * be made. The static redPacketReceiveActivity field holds the current instance.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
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
import com.belviro.android.hmt.adapter.SingleRedHisAdapter;
import com.belviro.android.hmt.tool.DoubleArith;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumPacketStatus;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.LuckyRedPackets;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.Page;
import com.belviro.tools.Client;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 红包领取界面
 */
public class RedPacketReceiveActivity extends BaseActivity implements XListView.IXListViewListener{
    
    @BindView(R.id.ll_red_show_left)
    LinearLayout llRedShowLeft;
	@BindView(R.id.tv_red_tittle)
	TextView tvRedTittle;
	@BindView(R.id.iv_red_head)
	ImageView ivRedHead;
	@BindView(R.id.tv_packet_name)
	TextView tvPacketName;
	@BindView(R.id.iv_packet_style)
	ImageView ivPacketStyle;
	@BindView(R.id.tv_packet_hide)
	TextView tvPacketHide;
	@BindView(R.id.tv_packet_money)
	TextView tvPacketMoney;
	@BindView(R.id.ll_packet_money)
	LinearLayout llPacketMoney;
	@BindView(R.id.xlist_received)
	XListView xListView;
    @BindView(R.id.tv_see_recorder)
    TextView tvSeeRecorder;
    @BindView(R.id.tv_time_over)
    TextView tvTimeOver;
    @BindView(R.id.tv_count_received)
    TextView tvCountReceived;
    @BindView(R.id.tv_num_received)
    TextView tvNumReceived;
    @BindView(R.id.ll_receive_numbers)
    LinearLayout llReceiveNumbers;
    @BindView(R.id.ll_money_compare)
    LinearLayout llMoneyCompare;
    @BindView(R.id.ll_receive_bottom_none)
    LinearLayout llReceiveBottomNone;
    @BindView(R.id.ll_receive)
    LinearLayout llReceive;
 
	private Context mContext;
	/**
	 * Set in onCreate to the most recently created instance, so it stays reachable through this
	 * static field until that instance is destroyed.
	 */
	public static RedPacketReceiveActivity redPacketReceiveActivity;
	
	/**
	 * Created on the first load that has rows and reused afterwards; it is given redRecordeList
	 * itself, so appending to that list and calling notifyDataSetChanged is enough to show new
	 * rows.
	 */
	private SingleRedHisAdapter singleRedHisAdapter;
	/**
	 * Accumulates records across every loaded page; it stays null until some reply contains rows.
	 */
	private List<RedPacketsRecorde> redRecordeList;
	/**
	 * Next page to request; it stays null until a reply says more pages exist, and while it is
	 * null onLoadMore falls back to initData, which requests page 1.
	 */
	private Page currentPage;
	private RedPackets redPackets;
	/**
	 * LOADING while a request is in flight, START otherwise; onLoadMore sends a request only when
	 * this is not LOADING.
	 */
	private int refreshState = START;
	/**
	 * Text shown under the packet name; it starts from the Intent's luckyMark extra and is
	 * replaced for normal and password packets.
	 */
	private String remark = "";
	public static final int LOADING = 0;
	public static final int START = 4;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet_receive);
		ButterKnife.bind(this);
		redPacketReceiveActivity=this;
        // Views must be bound before initViews uses them, and initViews must set redPackets before
        // initData sends it in the request.
        initViews();
        initData();
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points at this instance, so destroying an
		// older instance does not wipe a newer one's reference.
		if (redPacketReceiveActivity == this) {
			redPacketReceiveActivity = null;
		}
		super.onDestroy();
	}
	
	
	private void initData() {
	    // Always starts at page 1 with 15 rows per page.
	    Page page = new Page();
        page.setPageSize(15);
        page.setCurrentPage(1);
        loadDataFromServer(page);
	}

	private void initViews() {
		mContext = this;
		// Pull-to-refresh is off and load-more is on, so scrolling past the end reaches
		// onLoadMore.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		Intent intent = getIntent();
		String result = intent.getStringExtra("result");
		// redPackets is used right away, so the Intent must carry a RedPackets under this key;
		// result must also name an EnumRedPacektsResult constant, or valueOf throws.
		redPackets = (RedPackets) intent.getSerializableExtra("redPackets");
		remark = intent.getStringExtra("luckyMark");
		EnumPacketsType redType = redPackets.getPackettype();
		
		updateType(redType);
		EnumRedPacektsResult enumRedPacektsResult = EnumRedPacektsResult.valueOf(result);
		//确定是否显示超时标识
		if (enumRedPacektsResult == EnumRedPacektsResult.PACKETS_HAS_TIMEOUT && 
				MyApplication.instance.hmtUser.getUserid().equals(redPackets.getUsername())) {
			// The timeout label is shown only to the packet's sender, meaning their user id equals
			// the packet's username, when the result is a timeout; onDataReceive later decides
			// this again from the packet status alone.
			tvTimeOver.setVisibility(View.VISIBLE);
		}else {
			tvTimeOver.setVisibility(View.GONE);
		}
		// The style icon stays hidden until onDataReceive knows the packet type.
		ivPacketStyle.setVisibility(View.GONE);
	}
	
	/**
	 * 更新红包类型
	 * @param redType
	 */
	private void updateType(EnumPacketsType redType){
		String tittle;
		// Any type other than normal or password, including null, gets the lucky-packet title.
		if (redType==EnumPacketsType.RED_PACKETS_NORMAL) {
			tittle = "普通红包";
		} else if(redType==EnumPacketsType.RED_PACKETS_PASSWORD){
			tittle = "口令红包";
		}else{
			tittle = "拼手气红包";
		}
		tvRedTittle.setText(tittle);
	} 

	@OnClick({R.id.ll_red_show_left, R.id.tv_see_recorder})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_red_show_left:
			// The left header area closes the screen; the records link opens
			// RedWelfareRecordActivity with no extras.
			finish();
			break;
		case R.id.tv_see_recorder:
		    //查看红包记录
            Intent intent = new Intent(mContext, RedWelfareRecordActivity.class);
            startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void notifyAdapter(List<RedPacketsRecorde> lists){
		// The empty-state view appears only when both this reply and everything loaded before are
		// empty; an empty later page just notifies the adapter again with unchanged rows.
		if ((lists == null || lists.size() == 0)&&(redRecordeList == null || redRecordeList.size() == 0)) {
			refreshNullList();
		}else {
		    // The list is created on the first page that has rows.
		    if(redRecordeList==null){
		        redRecordeList=new ArrayList<>();
		    }
		    if(lists!=null){
		        redRecordeList.addAll(lists);
		    }
		    
			if(singleRedHisAdapter==null){
				singleRedHisAdapter = new SingleRedHisAdapter(this, redRecordeList);
				xListView.setAdapter(singleRedHisAdapter);
			}else{
				singleRedHisAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void refreshNullList(){
	    // Shows the empty-state block and hides the list and the personal amount.
	    llReceiveBottomNone.setVisibility(View.VISIBLE);
        xListView.setVisibility(View.GONE);
        llPacketMoney.setVisibility(View.GONE);
	}

    @Override
    public void onRefresh() {
        
    }

    @Override
    public void onLoadMore() {
        // Ignored while a request is in flight, so the same page is not requested twice.
        if (refreshState != LOADING) {
            if (currentPage == null) {
                initData();
            } else {
                loadDataFromServer(currentPage);
            }
        }
    }
    //更新历史红包数据
    public void updateRedHistroy(final List<RedPacketsRecorde> lists,final Page page,
            RedPackets redPackets,final UserInfo userInfo,Double recevieMoney,Double sumMoney){
        // Runs on the UI thread because the views are updated, so this method can be called from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hindLoadingPop();
                onDataReceive(lists,page,redPackets,userInfo,recevieMoney,sumMoney);
            }
        });
    }
    
    private void onDataReceive(final List<RedPacketsRecorde> lists,final Page page,
            RedPackets redPackets,final UserInfo userInfo,Double recevieMoney,Double sumMoney){
        // Rows are appended before the header is filled, because getMineMoney below scans
        // redRecordeList.
        notifyAdapter(lists);
        String userName = userInfo.getNickname();
        EnumPacketsType packettype = redPackets.getPackettype();
        int hasOpenedNum = 0;
        
        if(page!=null){
            // The received count comes from the page's total row count, not from the list size;
            // with a null page it stays 0.
            hasOpenedNum=page.getTotalRowsAmout();
            if(!page.isHasNext()){//没有更多领取记录
                xListView.setPullLoadEnable(false);
            }else{
                xListView.setPullLoadEnable(true);
                // currentPage refers to the reply's own Page object and is advanced by one. For
                // example, a reply for page 2 that has more rows makes the next onLoadMore request
                // page 3. When no page follows, load-more is disabled instead.
                currentPage = page;
                currentPage.setCurrentPage(page.getCurrentPage()+1);
            }
        }
        
        String moneySum;
        String packetCount; 
        // A one-to-one packet counts as a single packet of its own money. A group lucky packet
        // uses its stored total. Other group packets multiply the amount per packet by the count,
        // e.g. 1.5 × 4 gives 6.00.
        if(redPackets.getSendtype().equals(EnumSendtype.SELF_SEND)){//单聊背景
            moneySum = String.format("%.2f",redPackets.getMoney());
            packetCount = "1";
        }else{//群背景
            if(packettype.equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY)){
                // The cast relies on lucky-type packets being LuckyRedPackets instances.
                LuckyRedPackets luckyRedPackets = (LuckyRedPackets) redPackets;
                moneySum = String.format("%.2f",luckyRedPackets.getTotalmoney());
            }else{
                Double d = getByMutibyInteger(redPackets.getMoney(),redPackets.getNum());
                moneySum = String.format("%.2f",d);
            }
            packetCount = redPackets.getNum()+"";
        }
        
        // The avatar URL is the login host joined to the user's picture path; the default head
        // shows while loading and on failure, and the image is cropped to a circle.
        String url = MyApplication.LOGIN_HOST+userInfo.getHeadpic();
        Glide.with(this).load(url).placeholder(R.mipmap.head_default)
                .error(R.mipmap.head_default).centerCrop()
                .bitmapTransform(new CropCircleTransformation(this)).into(ivRedHead);
        // Opened over total, e.g. 3/5.
        tvCountReceived.setText(hasOpenedNum + "/" + packetCount);
        if(EnumSendtype.SELF_SEND==redPackets.getSendtype()){
            tvNumReceived.setText(moneySum);  
        }else{
            // Group packets show the amount received so far over the total, e.g. 4.50/10.00;
            // one-to-one packets show only the total.
            tvNumReceived.setText(String.format("%.2f",sumMoney)+"/"+moneySum);  
        }
        tvPacketName.setText(userName + "的红包");
        // Decides the timeout label again from the packet status, replacing the choice made in
        // initViews.
        if (redPackets.getPacketsstatus() == EnumPacketStatus.TIMEOUT) {
            tvTimeOver.setVisibility(View.VISIBLE);
        } else {
            tvTimeOver.setVisibility(View.GONE);
        }
        // getMineMoney returns -1 when none of the loaded rows belongs to the current user.
        double mineMoney = getMineMoney();
        if(mineMoney<=0){
            llPacketMoney.setVisibility(View.GONE);
        }else{
            tvPacketMoney.setText(mineMoney+"");
        }
        // Normal packets show their own remark, password packets show the password after a label,
        // and lucky packets keep the remark from the Intent. Lucky and password packets also show
        // a style icon.
        if (packettype == EnumPacketsType.RED_PACKETS_NORMAL) {
            remark = redPackets.getRemark();
            ivPacketStyle.setVisibility(View.GONE);
        } else if(packettype == EnumPacketsType.RED_PACKETS_FOR_LUCKY){
            ivPacketStyle.setVisibility(View.VISIBLE);
            ivPacketStyle.setImageResource(R.mipmap.img_luck_big);
        }else{
            // Any type other than normal or lucky is cast to PasswordRedPackets.
            PasswordRedPackets passwordRedPackets = (PasswordRedPackets) redPackets;
            remark = "口令：" + passwordRedPackets.getPassword();
            ivPacketStyle.setVisibility(View.VISIBLE);
            ivPacketStyle.setImageResource(R.mipmap.img_command_big);
        }
        tvPacketHide.setText(remark);
        
        //如果不是自己,则隐藏领取占比
        if(!MyApplication.instance.hmtUser.getUserid().equals(userInfo.getUserid())){
            llMoneyCompare.setVisibility(View.GONE);
            //单聊或者普通群红包隐藏领取数量
            if(packettype == EnumPacketsType.RED_PACKETS_NORMAL ||
                    EnumSendtype.SELF_SEND==redPackets.getSendtype()){
                // INVISIBLE keeps the space in the layout, unlike the GONE used elsewhere.
                llReceiveNumbers.setVisibility(View.INVISIBLE);
                xListView.setVisibility(View.INVISIBLE);
            }
        }

        //显示自己的钱数
        if(recevieMoney>0){
            // recevieMoney is unboxed for the comparison above, so a null value throws; a positive
            // amount is shown to two decimals.
            llPacketMoney.setVisibility(View.VISIBLE);
            tvPacketMoney.setText(String.format("%.2f",recevieMoney));
        }else{
            llPacketMoney.setVisibility(View.GONE);
        }
     
        // Lets onLoadMore send the next request.
        refreshState = START;
    }

    private String getHasOpenMoney(){
		// Adds the amounts with DoubleArith.add and formats the sum to two decimals; it is 0.00
		// when nothing is loaded.
		double sum=0d;
		
		if(redRecordeList!=null&&redRecordeList.size()>0){
			for(RedPacketsRecorde recordes:redRecordeList){
			    sum=DoubleArith.add(sum, recordes.getMoney());
			}	
		}
		return String.format("%.2f",sum);
	}
	
	private double getMineMoney(){
		 // -1 means the current user has no record; if several records match, the last one's
		 // amount is returned.
		 double money = -1;
		 if(redRecordeList!=null&&redRecordeList.size()>0){
			for(RedPacketsRecorde recordes:redRecordeList){
				if(MyApplication.instance.hmtUser.getUserid().equals(recordes.getUsername())){
				    money = recordes.getMoney();
				}
			}	
		}
		return money;
	}
	
	/**
     * 提供精确的乘法运算，结果保留两位小数（四舍五入）。
     * 
     * @param singleDouble 被乘数
     * @param num 乘数
     * @return 两个参数的积
     */
    public static Double getByMutibyInteger(Double singleDouble,Integer num){
        // Going through Double.toString keeps the decimal as printed (0.1 stays 0.1) rather than
        // the binary expansion new BigDecimal(double) would give.
        BigDecimal a1 = new BigDecimal(Double.toString(singleDouble));
        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal result = a1.multiply(b1);
        BigDecimal one = new BigDecimal("1");
        // Dividing by one at scale 2 with ROUND_HALF_UP rounds the product, e.g. 0.335 × 3 = 1.005
        // becomes 1.01.
        return result.divide(one, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    //分页获取所有领取记录
    private void loadDataFromServer(Page page){
        // Set before sending so that onLoadMore ignores further scrolls during the request.
        refreshState = LOADING;
        showLoadingPop("");
        // The call names the remote action and method, their parameter types and values, and the
        // session ticket key.
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "redPacketsRecordeAction", "getReceiveRecoder", 
                new Class[] {RedPackets.class,Page.class},
                new Object[] {redPackets,page},MyApplication.instance.getTicketKey());
        // When not connected nothing is sent, so the spinner is hidden and the state reset here;
        // otherwise the spinner is hidden when the reply reaches updateRedHistroy and the state is
        // reset in onDataReceive.
        if (Client.INSTANCE.isConnecting()) {
            Client.INSTANCE.writeObject(call, false);
        } else {
            hindLoadingPop();
            refreshState = START;
        }
    }
}
