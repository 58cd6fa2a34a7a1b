/*
 * Lists the administrators of one circle, pages through them, and lets the user remove one or open
 * a page to add more. The first batch loads on creation; pull-down calls refresh, which clears the
 * lastId cursor, and pull-up asks for the batch after it. Every request carries a tag that
 * onReceiveMsg branches on: REFRESH rebuilds the list and adapter, LOADDATA appends, and
 * CANCELMANAGER reports a removal. The edit button flips itemType between 0 and 1 and pushes it to
 * the adapter. A successful result from the add page triggers a refresh and is passed back to this
 * page's caller.
 */
package com.belviro.android.tradecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.CircleMemAdapter;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.CircleMemberVo;
import com.belviro.android.tradecircle.entity.circle.NormalMemberEntivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SettingManagerActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lvManagers;

    /**
     * Values for refreshState; LOADING makes onRefresh and onLoadMore ignore new pulls until
     * onFinished resets it.
     */
    public static final int LOADING=0;

    public static final int START=1;

    //刷新第一页
    private static final int REFRESH=0;

    //加载下一页
    private static final int LOADDATA=1;

    /**
     * Tag for the remove-administrator request sent by cancelManager.
     */
    private static final int CANCELMANAGER=2;

    //LOADING是加载中,START是正常完成状态
    private int refreshState=START;

    /**
     * Batch size sent to the server; a reply shorter than this is taken as the last batch.
     */
    private int pageSize=20;

    private int circleId;

    /**
     * Id of the last administrator received; null asks for the first batch. Both REFRESH and
     * LOADDATA replies update it.
     */
    private Integer lastId;

    /**
     * Administrators shown so far; replaced on REFRESH, extended on LOADDATA, and handed to
     * memAdapter.
     */
    private List<CircleMemberVo> list;

    private LinearLayout lyBack;

    private TextView tvEdit;

    private TextView tvTop;

    private CircleMemAdapter memAdapter;

    /**
     * 0 for normal rows, 1 while editing; toggled by the edit button and applied to the adapter
     * built on each REFRESH.
     */
    private int itemType=0;

    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_mem);
        lvManagers=findViewById(R.id.lv_mems);
        // The footer is inflated against the list without attaching it, so addFooterView in
        // initData adds it once with the list's layout params.
        footView = LayoutInflater.from(this).inflate(R.layout.set_manager_foot, lvManagers, false);
        tvEdit=findViewById(R.id.top_iv_right3);
        lyBack=findViewById(R.id.ly_back);
        tvTop=findViewById(R.id.top_tv);
        // initData must run first: it reads circleId, which the first request sends, and installs
        // the listeners. lastId is still null here, so the first batch is requested.
        initData();
        //从第一页加载
        getManagerMems(REFRESH);
    }


    public void initData() {
        circleId=getIntent().getIntExtra("circleId",0);
        //显示编辑按钮
        tvEdit.setText("编辑");
        tvEdit.setVisibility(View.VISIBLE);
        // The back row, the edit text and the footer all go to onClick, which switches on the view
        // id.
        lyBack.setOnClickListener(this);
        tvTop.setText("设置管理员");
        tvEdit.setOnClickListener(this);
        //增加列表的尾部视图
        lvManagers.addFooterView(footView);
        lvManagers.setXListViewListener(this);
        lvManagers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        footView.setOnClickListener(this);
        // An empty placeholder adapter; the REFRESH reply replaces it with memAdapter.
        lvManagers.setAdapter(new CircleMemAdapter(this, new ArrayList<>()));
    }

    //删除管理员，向服务器发送参数
    public void cancelManager(String userName){
        // The server takes a JSON array of user names; here it holds exactly one, so a name n is
        // sent as ["n"].
        List<String> userNames = new ArrayList<>();
        userNames.add(userName);
        Gson gson = new Gson();
        String userNameStr = gson.toJson(userNames);
        String url = MyApplication.EXHIBATION_HOST +"/phone/circleMember/cancelAdmin.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("circleId",""+circleId);
        params.addBodyParameter("userNames",userNameStr);
        PostEntity postEntity = new PostEntity(this, CANCELMANAGER, TradeBase.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        // The loading dialog opens after the request is queued and is closed in onFinished.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
    }


    /**
     * 从头加载管理员列表
     */
    private void refresh() {
        // Clearing the cursor restarts paging from the first batch.
        lastId=null;
        getManagerMems(REFRESH);
    }

    /**
     * 获取管理员列表
     */
    //1.判断是从第一页加载还是加载后页
    private void getManagerMems(int done) {
        String url = MyApplication.EXHIBATION_HOST +"/phone/circleMember/getAdmin.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("circleId",""+circleId);
        if (lastId != null) {
            params.addBodyParameter("lastId", ""+lastId);
        }
        //加载pageSize条数据
        params.addBodyParameter("pageSize", ""+pageSize);
        PostEntity postEntity = new PostEntity(this, done, NormalMemberEntivity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the member list of this circle to pick new administrators; onActivityResult
            // handles what it returns.
            case R.id.ly_add_manager:
                Intent intent = new Intent(this, CircleNormalMemAcitivity.class);
                intent.putExtra("circleId",circleId);
                startActivityForResult(intent,0);
                break;
            case R.id.ly_back:
                finish();
                break;
            case R.id.top_iv_right3:
                // The button's own text holds the toggle state: "编辑" switches to editing (itemType
                // 1) and "完成" switches back (itemType 0); any other text leaves itemType
                // unchanged.
                String text = tvEdit.getText().toString();
                if ("编辑".equals(text)) {
                    tvEdit.setText("完成");
                    itemType=1;
                } else {
                    if ("完成".equals(text)) {
                        tvEdit.setText("编辑");
                        itemType=0;
                    }
                }
                // memAdapter is null until the first REFRESH reply; in that case the new itemType
                // is applied when that adapter is built.
                if (memAdapter != null) {
                    memAdapter.setItemType(itemType);
                    memAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads the list from the first batch and sets RESULT_OK here as well, so
        // this page's caller learns that administrators changed.
        if (resultCode==RESULT_OK){
            refresh();
            setResult(RESULT_OK);
        }
    }

    @Override
    //设置管理员页面的参数转换和数据填充
    public void onReceiveMsg(Object object, int done) {
        if (done==CANCELMANAGER){
            TradeBase tradeBase = (TradeBase)object;
            // State 0 is success and state 1 carries a message for the user; other states show
            // nothing.
            if (tradeBase.getState()==0) {
                ToastTools.show(this,"删除成功");
                //删除后直接从自身adapter中删除，不需要重新访问服务器
                if (memAdapter != null) {
                    memAdapter.deleteManager();
                    memAdapter.notifyDataSetChanged();
                }
            } else if (tradeBase.getState()==1) {
                //填入逻辑错误信息
                ToastTools.show(this,tradeBase.getStateInfo());
            }
        }
        //刷新设置管理员页面，请求0
       if(done==REFRESH){
           NormalMemberEntivity normalMemberEntivity = (NormalMemberEntivity) object;
           list = normalMemberEntivity.getResInfo().getListVo();
           if (list == null) {
               list = new ArrayList<CircleMemberVo>();
           }
           if (!list.isEmpty()) {
               lastId = list.get(list.size() - 1).getId();
           }
           // Pull-up is enabled only when the batch was full: with pageSize 20, 20 rows keep it on
           // and 7 turn it off.
           if (list.size()<pageSize) {
               lvManagers.setPullLoadEnable(false);
           } else {
               lvManagers.setPullLoadEnable(true);
           }
           // A fresh adapter gets the current itemType, so edit mode survives a refresh.
           memAdapter = new CircleMemAdapter(this, list);
           memAdapter.setItemType(itemType);
           memAdapter.setPageType(1);
           lvManagers.setAdapter(memAdapter);

       }
        //加载后页，请求1
       if (done==LOADDATA) {
           NormalMemberEntivity normalMemberEntivity = (NormalMemberEntivity) object;
           List<CircleMemberVo> listVo = normalMemberEntivity.getResInfo().getListVo();
           if (listVo == null) {
               listVo = new ArrayList<CircleMemberVo>();
           }
           // A short batch turns pull-up off; a full one leaves it as the last REFRESH set it.
           if (listVo.size()<pageSize) {
               lvManagers.setPullLoadEnable(false);
           }
           list.addAll(listVo);
           // lastId is taken from the combined list, so an empty batch keeps the previous cursor.
           if (!list.isEmpty()) {
               lastId = list.get(list.size() - 1).getId();
           }
           if (memAdapter == null) {
               memAdapter = new CircleMemAdapter(SettingManagerActivity.this, list);
               memAdapter.setPageType(1);
               lvManagers.setAdapter(memAdapter);
           } else {
               memAdapter.notifyDataSetChanged();
           }
        }
    }

    @Override
    public void onFinished() {
        // Closes the dialog opened by cancelManager and stops both list indicators, whichever
        // request just finished.
        LoadingDialogUtils.closeDialog(loadingDilog);
        lvManagers.stopLoadMore();
        lvManagers.stopRefresh();
        refreshState=START;
    }

    @Override
    public void onRefresh() {
        // refreshState LOADING blocks overlapping requests until onFinished resets it.
        if (refreshState!=LOADING) {
            refreshState=LOADING;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (refreshState!=LOADING) {
            refreshState=LOADING;
            getManagerMems(LOADDATA);
        }
    }
}
