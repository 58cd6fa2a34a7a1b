/*
 * Shows the paged reviews for the product id passed in the fragment arguments. initData reads the
 * id and posts the first page request. Each response arrives in updatePage, which appends its
 * entries to one growing list, updates the comment count and good-rate labels, and turns
 * pull-to-load on or off from the server's page flag. Pulling up calls onLoadMore, which asks for
 * the page after the last one the server reported; onFinished clears the pending-request guard
 * once a request completes. An empty list or a failed connection swaps the content layout for the
 * error layout.
 */
package com.belviro.android.mall.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.GoodsJudgeAdapter;
import com.belviro.android.mall.entity.GoodsJudgeDetailEntity;
import com.belviro.android.mall.entity.GoodsJudgeEntity;
import com.belviro.android.mall.entity.GoodsJudgeResInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/***
 * 商品评价fragment
 * 
 *
 */
public class GoodsJudgeFragment extends GoodsBaseFragment implements XListView.IXListViewListener  {
    
    // 接口地址
    private String goodsJudgeUrl = MyApplication.MALL_HOST + "/comment/productComments";
    // 下载状态
    private final int STATUS_JUDGE = 0x001;
    private XListView goodsJudgeListView;
    private List<GoodsJudgeDetailEntity> goodsJudgeDetailEntityList;// 列表list
    private String pid;
    /**
     * Page number the server last reported; onLoadMore derives the next requested page from it.
     */
    private int currentPage;
    private LinearLayout rl_loadsuccess;// 界面内容
    private RelativeLayout rl_load_failure;// 界面错误
    private TextView commentCount;
    private TextView goodsRate;
    private GoodsJudgeAdapter goodsJudgeAdapter;

    // 是否下拉刷新
    public static final int START = 4;
    /**
     * Guard for onLoadMore: it is LOADING while a request is pending and START after onFinished
     * runs, so repeated pulls send only one request.
     */
    private int refreshState = START;
    private int pageSize = 15;
    /**
     * Page sent with the next request; it starts at 1 and only onLoadMore changes it.
     */
    private int pageNo = 1;
    private int pageFlag = 0;
    public static final int LOADING = 0;

    @Override
    public View initViews() {
        View goodsJudgeView = View.inflate(mActivity, R.layout.fragment_goods_judge, null);
        goodsJudgeListView = (XListView) goodsJudgeView
                .findViewById(R.id.goods_judge_listview);
        goodsJudgeListView.setPullLoadEnable(true);
        // Pull-down refresh is off, so onRefresh stays empty and the review list only ever grows.
        goodsJudgeListView.setPullRefreshEnable(false);
        goodsJudgeListView.setXListViewListener(this);
        goodsRate = (TextView) goodsJudgeView.findViewById(R.id.goodsRate);
        commentCount = (TextView) goodsJudgeView.findViewById(R.id.commentCount);
        rl_loadsuccess = (LinearLayout) goodsJudgeView.findViewById(R.id.rl_loadsuccess);
        rl_load_failure = (RelativeLayout) goodsJudgeView.findViewById(R.id.rl_load_failure);
        goodsJudgeDetailEntityList = new ArrayList<GoodsJudgeDetailEntity>();
        return goodsJudgeView;
    }


    @Override
    public void initData() {
        // 获取Activity传递过来的额参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If no arguments were set, pid remains null.
            pid = bundle.getString("pid");
        }
        getDataFromServer();
    }
    
    private void getDataFromServer() {
        RequestParams params = new RequestParams(goodsJudgeUrl);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", pid);
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);
        // 设置超时时间
        params.setConnectTimeout(8000);
        // 设置请求重试次数
        params.setMaxRetryCount(5);
        PostEntity pe = new PostEntity(this, STATUS_JUDGE,
                GoodsJudgeEntity.class, params);
        HttpUtils.getInstance().postEntity(pe);
    }
    
    @Override
    public void updatePage(Object t, int status) {
        super.updatePage(t);
        GoodsJudgeEntity goodsJudgeEntity = (GoodsJudgeEntity) t;
        GoodsJudgeResInfo goodsJudgeResInfo = goodsJudgeEntity.getResInfo();
        currentPage = goodsJudgeResInfo.getCurrentPageNo();
        pageFlag = goodsJudgeResInfo.getPageFlag();
        // A page flag of -1 marks the last page, so loading more is switched off; any other value
        // switches it back on.
        if (pageFlag == -1) {
            goodsJudgeListView.setPullLoadEnable(false);
        } else {
            goodsJudgeListView.setPullLoadEnable(true);
        }
        // 获取该界面的评价列表list
        List<GoodsJudgeDetailEntity> tempList = goodsJudgeResInfo.getList();
        // 给datalist添加数据
        goodsJudgeDetailEntityList.addAll(tempList);

        // The count label keeps its previous text when the response carries no count.
        if(goodsJudgeResInfo.getCommentCount() != null) {
            commentCount.setText(goodsJudgeResInfo.getCommentCount());
        }
        
        // The good rate is multiplied by 100 and given a percent sign, so the server value is read
        // as a fraction of one.
        goodsRate.setText(goodsJudgeResInfo.getGoodRate() * 100 + "%");
        // 评价列表不为空
        if (goodsJudgeDetailEntityList != null && !goodsJudgeDetailEntityList.isEmpty()) {
            rl_loadsuccess.setVisibility(View.VISIBLE);
            rl_load_failure.setVisibility(View.GONE);
            // 加载评价界面
            // The adapter over the accumulated list is set once; later responses only notify it.
            if (goodsJudgeAdapter == null) {
                goodsJudgeAdapter = new GoodsJudgeAdapter(goodsJudgeDetailEntityList,
                        getActivity());
                goodsJudgeListView.setAdapter(goodsJudgeAdapter);
            } else {
                goodsJudgeAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty accumulated list shows the error layout, just as connectFailed does.
            rl_loadsuccess.setVisibility(View.GONE);
            rl_load_failure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        if (refreshState != LOADING) {
            // For example, if the last response reported page 2, this requests page 3.
            pageNo=currentPage+1;
            getDataFromServer();
            refreshState = LOADING;
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
        goodsJudgeListView.stopRefresh();
        goodsJudgeListView.stopLoadMore();
        // Lets onLoadMore send the next request once this one has finished.
        refreshState = START;
    }

    @Override
    public void connectFailed() {
        super.connectFailed();
        rl_loadsuccess.setVisibility(View.GONE);
        rl_load_failure.setVisibility(View.VISIBLE);
    }
}
