/*
 * Shows one list of the user's trade circles (created, joined or followed, chosen by the pageType
 * extra) with pull-to-refresh, and opens a circle's detail on tap. getCircleList sends a paged
 * request. Its reply comes back through onReceiveMsg with a flag that marks it as a fresh first
 * page (LOADING), an appended page (LOAD) or a detail lookup (GETCIRCLEINFO). onFinished then
 * stops the list indicators and closes the loading dialog. The adapter, the paging code and the
 * broadcast handlers all share circleList, and the broadcasts edit it in place. Broadcast and
 * EventBus registrations made in onCreate are undone in onDestroy.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.CircleLvAdapter;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.CircleListEntity;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.Circle;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.receiver.JoinSuccessReceiver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * @Description:我的商圈列表(我创建的、我加入的、我关注的)
 */
public class MyCircleActivity extends BaseActivity implements
        XListView.IXListViewListener {
    /**
     * Read from the intent in initData. 1, 2 and 3 map to MY_CREATE, MY_JOIN and MY_CONCERN. Any
     * other value, including the default 0, sets no title and is fetched from the joined-circles
     * endpoint.
     */
    private int pageType;
    private XListView listView;
    private CircleLvAdapter adapter;
    /**
     * Backing list of the adapter. A fresh load replaces this reference and builds a new adapter,
     * while paging and broadcasts change it in place and then notify the adapter.
     */
    private List<CircleVo> circleList = new ArrayList<>();

    private JoinSuccessReceiver receiver;

    public final static int MY_CREATE = 1;//我创建的
    public final static int MY_JOIN = 2;//我加入的
    public final static int MY_CONCERN = 3;//我关注的

    /**
     * LOADING is the request flag for a first-page load; START is the idle value of refreshState.
     */
    public static final int LOADING = 0;//加载中
    public static final int START = 1;//开始
    private LinearLayout lyBack;
    private TextView tvTop;
    private View headView;
    /**
     * Page size sent to the server; a reply shorter than this turns off pull-to-load.
     */
    private int pageSize = 15;
    private Dialog dialog;
    /**
     * Keeps pulls from overlapping: it is REFRESH while a pull request is out and back to START
     * once onFinished runs. These values share numbers with LOADING and LOAD, but the two sets are
     * never compared with each other.
     */
    private int refreshState = START;
    /**
     * Paging cursor: null asks for the first page, otherwise it holds the id of the last item
     * received and is sent as lastId.
     */
    private Integer lastId;
    private static final int REFRESH = 0;
    private static final int LOAD = 1;

    /**
     * Flag for the single-circle detail request, distinct from 0 and 1 so onReceiveMsg can route
     * its reply.
     */
    private static final int GETCIRCLEINFO = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_list);
        listView = (XListView) findViewById(R.id.lv_circles);

        headView = LayoutInflater.from(this).inflate(R.layout.trade_search_item, listView, false);

        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop = (TextView) findViewById(R.id.top_tv);
        listView.setXListViewListener(this);
        listView.addHeaderView(headView);

        // initData must run before refresh, because getCircleList picks its endpoint from
        // pageType.
        initData();
        refresh();
        initReceiver();
        EventBus.getDefault().register(this);
    }


    private void initData() {
        pageType = this.getIntent().getIntExtra("pageType", 0);//0:默认页面，1：我创建的

        lyBack.setOnClickListener(this);
        headView.setOnClickListener(this);//点击查找

        if (pageType == MY_CREATE) {
            tvTop.setText("我创建的");
        } else if (pageType == MY_CONCERN) {
            tvTop.setText("我关注的");
        } else if (pageType == MY_JOIN) {
            tvTop.setText("我加入的");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reading the item through parent.getAdapter() rather than the adapter field lets
                // the list's wrapping adapter account for header rows in position.
                CircleVo circleVo = (CircleVo) parent.getAdapter().getItem(position);
                //获取商圈详情
                goCircleDetail(circleVo);
            }
        });
    }

    //监听加入商圈成功与解散商圈的广播
    private void initReceiver() {
        receiver = new JoinSuccessReceiver();
        receiver.setListener(new JoinSuccessReceiver.JoinSuccessListener() {
            @Override
            public void joinSuccess(Intent intent) {
                resetJoinBt(intent);
            }
        });
        receiver.setDismissCircleListener(new JoinSuccessReceiver.DismissCircleListener() {
            @Override
            public void dismiss(Intent intent) {
                dismissCircleAction(intent);
            }
        });

        // Only these two actions reach the receiver: a join success marks the matching row as
        // joined, and a dissolve removes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("joinCircleSuccess");
        filter.addAction("dissolveCircle");
        registerReceiver(receiver, filter);
    }


    //解散商圈，则从列表里移除
    private void dismissCircleAction(Intent intent) {
        // -1 is the default for a missing extra, so an intent without circleId changes nothing.
        int circleId = intent.getIntExtra("circleId", -1);
        if (circleId != -1) {
            // Stops at the first match, because continuing a for-each after removing from
            // circleList can throw ConcurrentModificationException.
            for (CircleVo circleVo : circleList) {
                if (circleId == circleVo.getCircleid()) {
                    circleList.remove(circleVo);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    //加入成功广播，取得当前id商圈进行重设
    private void resetJoinBt(Intent intent) {
        int circleId = intent.getIntExtra("circleId", -1);
        if (circleId != -1) {
            for (CircleVo circleVo : circleList) {
                if (circleId == circleVo.getCircleid()) {
                    // Updates the row in place rather than reloading, so the pages already loaded
                    // are kept.
                    circleVo.setIfJoin(true);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    //有权限查看，查看该商圈的详情信息
    private void startCircleDetail(String role, CircleVo circleVo) {
        Intent intent = new Intent(this, CircleDetailActivity.class);
        intent.putExtra("circleVo", circleVo);
        intent.putExtra("userRole", role);
        startActivity(intent);
    }

    private void refresh() {
        // Clearing lastId makes the next request ask for the first page, and re-enabling load-more
        // undoes an earlier end-of-list state.
        lastId = null;
        listView.setPullLoadEnable(true);
        // Sent with the LOADING flag so that onReceiveMsg replaces the list instead of appending
        // to it.
        getCircleList(LOADING);
    }

    //查询商圈详情，包括是否有进入权限
    public void goCircleDetail(Circle circle) {
        String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        // Only the circle id is sent; the access rules are applied when the GETCIRCLEINFO reply
        // arrives.
        params.addBodyParameter("circleId", circle.getCircleid() + "");
        PostEntity postEntity = new PostEntity(MyCircleActivity.this, GETCIRCLEINFO, ManageCircleEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        // The dialog opened here is closed in onFinished.
        dialog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    //分页获取商圈信息
    public void getCircleList(int loadingState) {
        String url = null;
        if (pageType == MY_CREATE) {
            url = MyApplication.EXHIBATION_HOST + "/phone/circle/getCreate.do";//我创建的
        } else if (pageType == MY_CONCERN) {
            url = MyApplication.EXHIBATION_HOST + "/phone/circleFollow/get.do";//我关注的
        } else {
            url = MyApplication.EXHIBATION_HOST + "/phone/circle/getJoin.do";//我加入的
        }
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("pageSize", pageSize + "");
        // Left out for the first page; later pages continue after the last id received.
        if (lastId != null) {
            params.addBodyParameter("lastId", lastId + "");
        }
        // loadingState is the flag handed back to onReceiveMsg, either LOADING or LOAD.
        PostEntity postEntity = new PostEntity(this, loadingState, CircleListEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.ly_back:
                finish();
                break;

            //查找商圈
            case R.id.ly_search:
                Intent intent = new Intent(MyCircleActivity.this, SearchCircleActivity.class);
                intent.putExtra("searchType", pageType);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // receiver stays null only if onCreate never reached initReceiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Ignored while another pull is pending, until onFinished resets refreshState to START.
        // The first load from onCreate does not set this guard.
        if (refreshState != REFRESH) {
            refreshState = REFRESH;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (refreshState != REFRESH) {
            refreshState = REFRESH;
            // LOAD keeps lastId, so the server returns the page after the last item received and
            // it is appended.
            getCircleList(LOAD);
        }
    }

    //获取返回的商圈列表数据，并更新分页时最后一条数据id
    private List<CircleVo> getNetListInfo(Object t) {
        CircleListEntity listEntity = (CircleListEntity) t;
        List<CircleVo> list = listEntity.getResInfo().getCircles();
        // A null list is treated as empty and leaves both lastId and load-more unchanged.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            if (list.size() > 0)
                lastId = list.get(list.size() - 1).getId();
            // Example with pageSize 15: a page of 15 rows keeps load-more on, while a page of 7 or
            // of 0 rows turns it off.
            if (list.size() < pageSize || list.size() == 0) {
                listView.setPullLoadEnable(false);
            }
        }
        return list;
    }

    @Override
    public void onReceiveMsg(Object t, int flag) {
        if (flag == LOADING) {
            TradeBase tradeBase = (TradeBase) t;
            if (tradeBase.getState() == 0) {
                // A fresh load discards earlier pages and binds a new adapter to the new list.
                circleList = getNetListInfo(t);
                adapter = new CircleLvAdapter(this, circleList, pageType);
                adapter.setShowFirstLine(false);
                listView.setAdapter(adapter);
            } else {
                ToastTools.show(this, tradeBase.getStateInfo());
            }
        }

        if (flag == LOAD) {
            TradeBase tradeBase = (TradeBase) t;
            if (tradeBase.getState() == 0) {
                List<CircleVo> list = getNetListInfo(t);
                circleList.addAll(list);
                // adapter is still null if no first page was bound, and then this page becomes the
                // list's first content.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new CircleLvAdapter(this, circleList, pageType);
                    adapter.setShowFirstLine(false);
                    listView.setAdapter(adapter);
                }
            } else {
                ToastTools.show(this, tradeBase.getStateInfo());
            }
        }

        if (flag == GETCIRCLEINFO) {
            ManageCircleEntity circleEntity = (ManageCircleEntity) t;
            if (circleEntity.getState() == 0) {
                ManageCircleEntity.ResInfo resInfo = circleEntity.getResInfo();
                if (resInfo != null) {
                    CircleVo circleVo = resInfo.getCircleVo();//返回商圈信息
                    String userRole = resInfo.getSelfRole();//获取当前用户角色信息
                    // Only circles whose visit type is MEMBER are restricted; any other type opens
                    // its detail directly.
                    if ("MEMBER".equals(circleVo.getVisittype())) {
                        //是否已登录
                        if (!MyApplication.instance.isLogin) {
                            ToastTools.show(this, "请先登录");
                            return;
                        }
                        //私密商圈，若不是商圈成员，则不允许访问
                        if (!CircleMemRole.MASTER.equals(userRole) && !circleVo.isIfJoin()) {
                            ToastTools.show(this, "私密圈子");
                            return;
                        }
                    }
                    startCircleDetail(userRole, circleVo);
                }
            } else {
                ToastTools.show(this, circleEntity.getStateInfo());
            }
        }
    }

    //请求结束，停止刷新并关闭加载框
    @Override
    public void onFinished() {
        // Stops both indicators, because this one callback ends refresh and load-more requests
        // alike.
        listView.stopLoadMore();
        listView.stopRefresh();
        refreshState = START;
        LoadingDialogUtils.closeDialog(dialog);
    }


    /**
     * Each of these EventBus handlers reloads from the first page on the main thread, whatever the
     * event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissCircleEvent(EBMsgEvent.OnCreateOrDismissCircleEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitCircleEvent(EBMsgEvent.JoinOrQuitCircleEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowOrNotEvent(EBMsgEvent.followOrNotEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onchangeCircleInfoEvent(EBMsgEvent.changeCircleInfoEvent event) {
        refresh();
    }

}
