/*
 * Searches circles by keyword and opens one of the results. The search button or a pull-down sends
 * the first page with lastId cleared, and a pull-up sends the page after lastId. Every reply comes
 * back through onReceiveMsg, keyed by the status code sent with its request. Tapping a row first
 * fetches that circle's full record, and the detail screen opens only if the reply passes the
 * visibility check. refreshState blocks a second pull while one is running, and onFinished
 * releases it, stops the list spinners and closes the loading dialog.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.CircleLvAdapter;
import com.belviro.android.tradecircle.entity.circle.CircleListEntity;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.Circle;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SearchCircleActivity extends BaseActivity implements XListView.IXListViewListener{
    /**
     * REFRESH has the same value 0 as LOADING, so replies to refresh requests are handled by the
     * LOADING branch of onReceiveMsg. LOAD has the same value 1 as START.
     */
    private static final int REFRESH = 0;
    private static final int LOAD = 1;
    public static final int START = 1;
    public static final int LOADING = 0;
    public static final int GETCIRCLEINFO = 2;

    private EditText edSearch;
    private LinearLayout lyBack;
    private TextView btSearch;
    private XListView listView;
    /**
     * Starts at START so the first pull is allowed. onRefresh and onLoadMore set it to LOADING,
     * and only onFinished sets it back.
     */
    private int refreshState = START;
    private List<CircleVo> circleList;
    private CircleLvAdapter adapter;
    /**
     * Id of the last circle received, sent as the paging cursor. Null means the next request asks
     * for the first page.
     */
    private Integer lastId;
    private int pageSize = 12;
    private Dialog dialog;
    /**
     * Read from the "searchType" extra, 0 when the extra is absent, and sent unchanged as the
     * searchType parameter.
     */
    private int pageType;
    /**
     * Captured only when the search button is tapped, so later pulls reuse this term even if the
     * box text has changed since.
     */
    private String searchValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_circle);
        listView = (XListView) findViewById(R.id.lv_circles);
        btSearch = (TextView) findViewById(R.id.bt_search);
        edSearch = (EditText) findViewById(R.id.ed_search);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);

        pageType = getIntent().getIntExtra("searchType",0);


        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setXListViewListener(this);

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchValue=edSearch.getText().toString();
                // The button calls refresh directly and does not touch refreshState, so a pull in
                // progress does not block it.
                refresh();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CircleVo circle = (CircleVo) parent.getAdapter().getItem(position);
                goCircleDetail(circle);
            }
        });

    }

    /**
     * Clearing lastId first makes getCircleList leave out the lastId parameter, so the server
     * returns the first page.
     */
    private void refresh(){
        lastId=null;
        getCircleList(REFRESH);
    }

    public void getCircleList(int status) {
        // A blank or never-entered term sends nothing and only shows a toast.
        if(searchValue!=null&&!searchValue.isEmpty()){
            String url = MyApplication.EXHIBATION_HOST + "/phone/circle/search.do";
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("wd", "xUtils");
            requestParams.addBodyParameter("kqLayer",MyApplication.instance.getAreaEntity().getLayer());
            requestParams.addBodyParameter("pageSize", pageSize+"");
            requestParams.addBodyParameter("searchValue", searchValue+"");
            requestParams.addBodyParameter("searchType", pageType+"");
            if (lastId != null) {
                requestParams.addBodyParameter("lastId", lastId+"");
            }
            requestParams.addBodyParameter("tradeLayer", "dzha");
            // status travels with the request and is handed back to onReceiveMsg with the parsed
            // CircleListEntity, which is how the reply reaches the right branch.
            PostEntity postEntity = new PostEntity(SearchCircleActivity.this,status,CircleListEntity.class,requestParams);
            HttpUtils.getInstance().postEntity(postEntity);
        }else {
            ToastTools.show(this,"搜索内容不能为空");
            // Nothing is sent, so the pull is finished here.
            onFinished();
        }
    }

    /**
     * The click handler passes CircleVo rows here, so CircleVo is a Circle. Only the circle id is
     * sent, and the loading dialog shown here is closed by onFinished.
     */
    public void goCircleDetail(Circle circle) {
        String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("circleId", circle.getCircleid() + "");
        PostEntity postEntity = new PostEntity(SearchCircleActivity.this,GETCIRCLEINFO,ManageCircleEntity.class,requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        dialog=LoadingDialogUtils.createLoadingDialog(SearchCircleActivity.this,"");
    }
    /**
     * Returns the page's circles, or an empty list when the server sent none, and moves the paging
     * cursor as a side effect. With pageSize 12, a page of 12 sets lastId to the 12th id and
     * leaves loading on. A page of 7 sets lastId to the 7th id and turns pull-up loading off.
     */
    private List<CircleVo> getNetListInfo(Object t) {
        List<CircleVo> certificates;
        CircleListEntity circleListEntity= (CircleListEntity) t;
        certificates = circleListEntity.getResInfo().getCircles();
        if (certificates == null) {
            certificates = new ArrayList<>();
        } else {
            if (certificates.size() > 0) {
                lastId = certificates.get(certificates.size() - 1).getId();
            }
            if (certificates.size() < pageSize||certificates.size() == 0) {
                listView.setPullLoadEnable(false);
            }
        }
        return certificates;
    }

    @Override
    public  void onReceiveMsg(Object t, int status) {
        if (status == LOADING) {
            // Loading is turned on before parsing so that getNetListInfo can turn it off again for
            // a short page. A new search therefore starts with load-more available.
            listView.setPullLoadEnable(true);
            circleList = getNetListInfo(t);
            if(circleList.size()==0){
                ToastTools.show(this,"未搜到相关内容");
            }
            // A fresh adapter over the new list replaces the old results, and setSearchVal gives
            // it the term used for this search.
            adapter = new CircleLvAdapter(this, circleList);
            adapter.setSearchVal(searchValue);
            listView.setAdapter(adapter);
        }
        if (status == LOAD) {
            List<CircleVo> loadList = getNetListInfo(t);
            // The new rows are appended to the list the adapter already holds, so notifying the
            // adapter is enough to show them.
            circleList.addAll(loadList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new CircleLvAdapter(this, circleList);
                adapter.setSearchVal(searchValue);
                listView.setAdapter(adapter);
            }
        }
        if (status==GETCIRCLEINFO){
            ManageCircleEntity manageCircleEntity= (ManageCircleEntity) t;
            // State 0 means success. Any other state shows the server's stateInfo text.
            if (manageCircleEntity.getState()==0){
                ManageCircleEntity.ResInfo resInfo = manageCircleEntity.getResInfo();
                if (resInfo!=null){
                    CircleVo circle = resInfo.getCircleVo();
                    String  userRole = resInfo.getSelfRole();
                    // A circle with visit type "MEMBER" opens only for a logged-in user who is its
                    // MASTER or has joined it. Anyone else gets a toast and no screen.
                    if ("MEMBER".equals(circle.getVisittype())){
                        //私密圈子验证角色
                        if (!MyApplication.instance.isLogin){
                            ToastTools.show(SearchCircleActivity.this,"请先登录");
                            return;
                        }
                        if (!CircleMemRole.MASTER.equals(userRole) && !circle.isIfJoin()) {
                            ToastTools.show(SearchCircleActivity.this, "私密圈子");
                            return;
                        }
                    }
                    Intent intent = new Intent(SearchCircleActivity.this, CircleDetailActivity.class);
                    // The detail screen gets the freshly fetched CircleVo, not the row object,
                    // along with the user's role in that circle.
                    intent.putExtra("circleVo", resInfo.getCircleVo());
                    intent.putExtra("userRole", userRole);
                    startActivity(intent);
                }
            }else{
                ToastTools.show(this,manageCircleEntity.getStateInfo());
            }

        }
    }

    @Override
    public void onRefresh() {
        // Pulls are ignored while a request is running, and onFinished allows them again.
        if (refreshState != LOADING) {
            refreshState = LOADING;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (refreshState != LOADING) {
            refreshState = LOADING;
            getCircleList(LOAD);
        }
    }

    @Override
    public void onFinished() {
        // Closing the dialog here also covers the one created by goCircleDetail.
        listView.stopLoadMore();
        listView.stopRefresh();
        refreshState = START;
        LoadingDialogUtils.closeDialog(dialog);
    }
}
