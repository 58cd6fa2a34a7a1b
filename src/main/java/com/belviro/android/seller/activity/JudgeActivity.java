/*
 * Shows a store's comment statistics and a paged comment list, both loaded through HttpUtils as
 * PostEntity requests. Their replies come back into DealData, tagged by a status code, and their
 * completion comes back into onFinished. getDataFromNet counts each request sent in requestCount,
 * and onFinished counts it down; refreshState stays LOADING until that count reaches zero, which
 * is what makes onLoadMore skip further requests. Each list reply appends to the list the adapter
 * shows and stores the server's page number in currentPage for the next load. Tapping a row
 * reaches jumpTodetail, which opens the detail screen.
 */
package com.belviro.android.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.adapter.JudgeListAdapter;
import com.belviro.android.seller.entity.JudgeCountEntity;
import com.belviro.android.seller.entity.JudgeCountResInfo;
import com.belviro.android.seller.entity.JudgeListDetailEntity;
import com.belviro.android.seller.entity.JudgeListEntity;
import com.belviro.android.seller.entity.JudgeListProduct;
import com.belviro.android.seller.entity.JudgeListResInfo;
import com.belviro.android.seller.view.SellerStockItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class JudgeActivity extends BaseActivity implements XListView.IXListViewListener,JudgeListAdapter.Select{

    private RelativeLayout back_malls;
    private ImageView addressPic;
    private TextView address_text;
    private TextView adress_finish;
    private TextView adress_name;
    private SellerStockItem total_judge_count;
    private SellerStockItem good_judge_count;
    private SellerStockItem normal_judge_count;
    private SellerStockItem bad_juge_count;
    private SellerStockItem total_good_percent;
    private XListView judge_listview;
    private JudgeListAdapter judgeListAdapter;

    private static final int STATUS_GET_JUDGE_COUNT = 0;
    private static final int STATUS_COMMENT_LIST = 1;
    private static final int STATUS_GET_JUDGE_DETAIL = 2;

    private String judgeCountUrl = MyApplication.MALL_HOST + "/commentStatistics/getCommentSummary";

    private String judgeListUrl = MyApplication.MALL_HOST + "/comment/getCommentStoreList";

    /**
     * Rows asked for per page. The last page is detected from the reply's isLastPage, not from
     * this size.
     */
    private int pageSize=15;
    private int pageNo=1;

    /**
     * Grows by one page per list reply and is handed to the adapter by reference, so
     * notifyDataSetChanged alone shows newly appended rows.
     */
    private List<JudgeListDetailEntity> judgeListDetailEntities;

    /**
     * While LOADING, onLoadMore sends nothing more; onFinished puts it back to START once no
     * request is left out.
     */
    public static final int LOADING=0;
    public static final int START=4;

    private int refreshState=START;
    /**
     * Requests sent through getDataFromNet whose onFinished has not run yet.
     */
    private int requestCount;
    /**
     * Page number reported by the last list reply; onLoadMore asks for the one after it.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judge);
        initView();
        initData();
    }

    private void initView(){
        View view = findViewById(R.id.top);
        // Recolors the shared top bar and swaps its back icon and title styling for this screen;
        // the bar's finish button is hidden.
        view.setBackgroundColor(getResources().getColor(R.color.common_red));
        back_malls = (RelativeLayout)findViewById(R.id.back_malls);
        addressPic = (ImageView)findViewById(R.id.address_pic);
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView)findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setVisibility(View.GONE);
        adress_name = (TextView)findViewById(R.id.adress_name);
        adress_name.setText("评价管理");
        adress_name.setTextColor(getResources().getColor(R.color.white));
        total_judge_count = (SellerStockItem)findViewById(R.id.total_judge_count);
        good_judge_count = (SellerStockItem)findViewById(R.id.good_judge_count);
        normal_judge_count = (SellerStockItem)findViewById(R.id.normal_judge_count);
        bad_juge_count = (SellerStockItem)findViewById(R.id.bad_juge_count);
        total_good_percent = (SellerStockItem)findViewById(R.id.total_good_percent);
        judge_listview = (XListView)findViewById(R.id.judge_listview);
        // Only loading more at the bottom is turned on; a list reply later turns it off on the
        // last page.
        judge_listview.setPullLoadEnable(true);
        judge_listview.setPullRefreshEnable(false);
        judge_listview.setXListViewListener(this);
        judgeListDetailEntities=new ArrayList<>();
        back_malls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JudgeActivity.this.finish();
            }
        });
    }
    private void initData(){
        RequestParams params = new RequestParams(judgeCountUrl);
        getDataFromNet(params,STATUS_GET_JUDGE_COUNT,JudgeCountEntity.class);
        RequestParams detailParams = new RequestParams(judgeListUrl);
        detailParams.addBodyParameter("pageNo",pageNo+ "");
        detailParams.addBodyParameter("pageSize",pageSize+"");
        getDataFromNet(detailParams,STATUS_COMMENT_LIST,JudgeListEntity.class);
        // Two requests are now outstanding, so requestCount is 2 and onLoadMore stays blocked
        // until both have finished.
        refreshState=LOADING;
    }

    private void getDataFromNet(RequestParams params,int status,Class classObj) {
        // Each request gets an 8000 ms connect timeout and up to 5 retries.
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        requestCount++;
        PostEntity postEntity = new PostEntity(this,status,classObj,params,this);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    @Override
    protected void DealData(Object t, int status) {
        super.DealData(t, status);
        switch (status){
            case STATUS_GET_JUDGE_COUNT:
                JudgeCountEntity judgeCountEntity = (JudgeCountEntity) t;
                // State 1 shows the server's message; any other state is read as a valid reply.
                if(1==judgeCountEntity.getState()){
                    ToastTools.show(this,judgeCountEntity.getStateInfo());
                }else {
                    JudgeCountResInfo judgeCountResInfo = judgeCountEntity.getResInfo();
                    total_judge_count.setContent("总评价",judgeCountResInfo.getTotalCount()+"",false);
                    good_judge_count.setContent("好评",judgeCountResInfo.getGoodCount()+"",false);
                    normal_judge_count.setContent("中评",judgeCountResInfo.getMediumCount()+"",false);
                    bad_juge_count.setContent("差评",judgeCountResInfo.getPoorCount()+"",false);
                    // A percent format with two decimals, so a goodRate of 0.9567 becomes 95.67%,
                    // with symbols following the device locale.
                    NumberFormat nFromat = NumberFormat.getPercentInstance();
                    nFromat.setMinimumFractionDigits(2);
                    String rates=nFromat.format(judgeCountResInfo.getGoodRate());
                    total_good_percent.setContent("总好评率",rates,false);
                }
                break;
            case STATUS_COMMENT_LIST:
                JudgeListEntity judgeListEntity=(JudgeListEntity)t;
                if(1==judgeListEntity.getState()){
                    ToastTools.show(this,judgeListEntity.getStateInfo());
                }else {
                    JudgeListResInfo judgeListResInfo = judgeListEntity.getResInfo();
                    // An isLastPage of -1 turns off pull-to-load; any other value keeps it on.
                    if(judgeListResInfo.getIsLastPage()==-1){
                        judge_listview.setPullLoadEnable(false);
                    }else {
                        judge_listview.setPullLoadEnable(true);
                    }
                    // The server's page number, not the local pageNo, decides which page is
                    // requested next.
                    currentPage = judgeListResInfo.getPageNo();
                    List<JudgeListDetailEntity> tempJudgeListDetailEntities = judgeListResInfo.getList();
                    judgeListDetailEntities.addAll(tempJudgeListDetailEntities);
                    // The adapter is created only once there is at least one row, so an empty
                    // first page leaves the list without an adapter; later pages just notify it.
                    if(!judgeListDetailEntities.isEmpty()){
                        if(judgeListAdapter==null){
                            judgeListAdapter=new JudgeListAdapter(this,judgeListDetailEntities);
                            judgeListAdapter.setClicked(this);
                            judge_listview.setAdapter(judgeListAdapter);
                        }else {
                            judgeListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Skipped while any request is outstanding, so repeated pulls during a load do not fetch
        // the same page twice.
        if(refreshState!=LOADING){
            // After a reply reporting page 3, this asks for page 4.
            pageNo=currentPage+1;
            RequestParams detailParams = new RequestParams(judgeListUrl);
            detailParams.addBodyParameter("pageNo",pageNo+ "");
            detailParams.addBodyParameter("pageSize",pageSize+"");
            getDataFromNet(detailParams,STATUS_COMMENT_LIST,JudgeListEntity.class);
            refreshState=LOADING;
        }
    }


    @Override
    public void onFinished() {
        super.onFinished();
        // Both indicators are stopped after every request, including the count request.
        judge_listview.stopRefresh();
        judge_listview.stopLoadMore();
        // The count's reply may come before the first page's.
        if(--requestCount==0){
            // Reached only when the last outstanding request finishes. After initData the count
            // goes from 2 to 1 to 0, and only then may onLoadMore send again.
            refreshState=START;
        }
    }

    @Override
    public void jumpTodetail(JudgeListProduct judgeListProduct) {
        Intent intent = new Intent(this, SellerJudegeDetailActivity.class);
        intent.putExtra("pid",judgeListProduct.getId());
        // Passes the product's id under the key pid and starts the detail screen with request code
        // 2.
        startActivityForResult(intent,2);
    }
}
