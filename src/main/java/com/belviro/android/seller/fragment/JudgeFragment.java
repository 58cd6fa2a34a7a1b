/*
 * Loads one tab of product reviews into a pull-to-load list. The tab index passed to newInstance
 * picks the listState sent to the server (tab 0 sends 1, tab 1 sends 2, tab 2 sends 4, tab 3 sends
 * 3), and getParams builds the request for the current product id and pageNo. initData1 starts a
 * load and can clear the list first. onLoadMore asks for the page after the last one the server
 * reported, and dealData appends each reply and turns pull-to-load on or off from its last-page
 * flag. onFinished stops the list animations and allows loading again.
 */
package com.belviro.android.seller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.activity.SellerJudegeDetailActivity;
import com.belviro.android.seller.adapter.JudgeAdapter;
import com.belviro.android.seller.entity.JudgeDetialEntity;
import com.belviro.android.seller.entity.JudgeEntity;
import com.belviro.android.seller.entity.JudgeResInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 评价界面的Fragment
 */

public class JudgeFragment extends BaseFragment implements XListView.IXListViewListener{
    public static final String ARGS_PAGE="args_page";
    /***请求全部评论的状态码*/
    private static final int ALL_JUDGE=0;
    /***获取好评的状态码*/
    private static final int GOOD_JUDGE=1;
    /***获取中评的状态码*/
    private static final int NORMAL_JUDGE=2;
    /***获取差评的状态码*/
    private static final int BAD_JUDGE=3;
    /**获取评论的状态码*/
    private static final int STATUS_JUDGE=4;
    /**当前页数*/
    private int currentPage;
    /**获取评论的URL*/
    private String getCommentUrl= MyApplication.MALL_HOST+"/comment/getCommentList";
    /**评论ListView */
    private XListView judge_listview;
    /**评论的Adapter*/
    private JudgeAdapter judgeAdapter;
    private  List<JudgeEntity> judgeEntityList;
    /**
     * START and LOADING gate onLoadMore: it sends only while the state is not LOADING, sets
     * LOADING after sending, and onFinished puts START back.
     */
    private int refreshState=START;
    public static final int START=4;
    public static final int LOADING=0;
    /**
     * Sent as pageSize with every request from getParams.
     */
    private int pageSize=15;
    private int pageNo=1;
    private View view;
    private int pageFlag=0;
    /**
     * Holds the page number the server last reported. onLoadMore requests the one after it, so
     * after a reply with pageNo 2 the next request asks for page 3.
     */
    private int currentpageNo=1;
    /**
     * Create the fragment through this method, because onCreate reads the tab index from the
     * arguments set here.
     */
    public static JudgeFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        JudgeFragment fragment = new JudgeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was created without arguments, getArguments() returns null and this line
        // throws NullPointerException.
        currentPage =getArguments().getInt(ARGS_PAGE);
    }
    @Override
    public View initViews() {
        // The view, list and listeners are built only once; later calls return the same view with
        // the loaded entries still in place.
        if(view==null){
            view= LayoutInflater.from(mActivity).inflate(R.layout.fragment_judge,null);
           judge_listview= (XListView) view.findViewById(R.id.judge_listview);
            judge_listview.setPullLoadEnable(true);
            judge_listview.setPullRefreshEnable(false);
            judge_listview.setXListViewListener(this);
            judgeEntityList=new ArrayList<>();
        }
        return view;
    }

    /**并根据当前页数判断去那种评论，第一次加载数据*/
    public void initData1(boolean isClear){
        // Clearing also notifies the adapter right away, so the old entries disappear before the
        // new reply arrives.
        if(isClear){
            judgeEntityList.clear();
            if(judgeAdapter!=null){
                judgeAdapter.notifyDataSetChanged();
            }
            pageNo=1;
        }
         RequestParams params=null;
        // A tab index outside 0 to 3 leaves params null, and no request is sent.
        if(currentPage==0){
            params= getParams(1);
        }else if(currentPage==1){
            params=getParams(2);
        }else if(currentPage==2){
            params=getParams(4);
        }else if(currentPage==3){
            params=getParams(3);
        }
        if(params!=null)
            getDataFromNet(params,STATUS_JUDGE,JudgeDetialEntity.class);
    }

    /**获取评论请求的参数*/
    private RequestParams getParams(int state) {
        RequestParams params=new RequestParams(getCommentUrl);
        params.addBodyParameter("productId",""+ SellerJudegeDetailActivity.pid);
        params.addBodyParameter("listState",""+state);
        // This sends the field as it stands. initData1(true) resets it to 1, and onLoadMore
        // advances it.
        params.addBodyParameter("pageNo",""+pageNo);
        params.addBodyParameter("pageSize",""+pageSize);
        return params;
    }

    /**
     * Each request waits up to 8 seconds to connect and may be retried up to 5 times.
     */
    private void getDataFromNet(RequestParams params,int status,Class classObj) {
        params.setConnectTimeout(8*1000);
        params.setMaxRetryCount(5);
        PostEntity postEntity=new PostEntity(this,status,classObj,params,mActivity);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    @Override
    protected void dealData(Object t, int status) {
        super.dealData(t, status);
        // Only replies tagged STATUS_JUDGE are handled here. The cast relies on their body being a
        // JudgeDetialEntity, which is the class both initData1 and onLoadMore request.
        if(status==STATUS_JUDGE){
            JudgeDetialEntity judgeDetialEntity=(JudgeDetialEntity)t;
            int state=judgeDetialEntity.getState();
            // State 1 shows the server's message and leaves the list unchanged; every other state
            // is treated as a result that carries resInfo.
            if(state==1){
                ToastTools.show(mActivity,judgeDetialEntity.getStateInfo());
            }else {
                JudgeResInfo judgeResInfo=judgeDetialEntity.getResInfo();
                // An isLastPage of -1 turns off pull-to-load, and any other value turns it back
                // on.
                if(judgeResInfo.getIsLastPage()==-1){
                    judge_listview.setPullLoadEnable(false);
                }else{
                    judge_listview.setPullLoadEnable(true);
                }
                currentpageNo=judgeResInfo.getPageNo();
                List<JudgeEntity> tempJudgeEntityList=judgeResInfo.getList();
                // Replies are always appended, so starting over requires initData1(true).
                judgeEntityList.addAll(tempJudgeEntityList);
                // The adapter is created only after the list first holds entries; an empty first
                // reply leaves the list view without an adapter.
                if(!judgeEntityList.isEmpty()){
                    if(judgeAdapter==null){
                        judgeAdapter=new JudgeAdapter(judgeEntityList,mActivity);
                        judge_listview.setAdapter(judgeAdapter);
                    }else{
                        judgeAdapter.notifyDataSetChanged();
                    }
                }

            }

        }
    }

    @Override
    public void onRefresh() {

    }
    @Override
    public void onLoadMore() {
        if(refreshState != LOADING){
            // The tab-to-listState mapping below must match the one in initData1, or pages of a
            // different review kind would be appended to this tab.
            pageNo=currentpageNo+1;
            RequestParams params=null;
            if(currentPage==0){
                params= getParams(1);
            }else if(currentPage==1){
                params=getParams(2);
            }else if(currentPage==2){
                params=getParams(4);
            }else if(currentPage==3){
                params=getParams(3);
            }
            if(params!=null){
                getDataFromNet(params,STATUS_JUDGE, JudgeDetialEntity.class);
                refreshState=LOADING;
            }
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
        judge_listview.stopRefresh();
        judge_listview.stopLoadMore();
        // Resetting to START lets the next onLoadMore send a request again.
        refreshState = START;
    }
}
