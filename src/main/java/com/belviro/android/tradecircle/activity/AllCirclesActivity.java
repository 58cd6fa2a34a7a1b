package com.belviro.android.tradecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.util.UserUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.tradecircle.adapter.CircleLvAdapter;
import com.belviro.android.tradecircle.entity.circle.CircleListEntity;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.Circle;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.receiver.JoinSuccessReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * 所有圈子列表
 */
public class AllCirclesActivity extends BaseActivity implements XListView.IXListViewListener {
	private static final int GETCIRCLEINFO = 2;//取得对应圈子的信息
	private static final int LOAD = 1;
	private static final int REFRESH = 0;

	 public static final int LOADING = 0;
    public static final int START = 1;
    private CircleLvAdapter adapter;
    private List<CircleVo> circleList ;
	 
	private JoinSuccessReceiver receiver;
	private Integer lastId;

    private XListView listView;
    private RelativeLayout rlTop;
	private LinearLayout lyCare;
	private LinearLayout lyCreate;
	private LinearLayout lyJoin;
	private LinearLayout lySearch;
	private List list;
	

    private Dialog dialog;
    private LinearLayout lyBack;
    private ImageView ivCreteCircle;
	private TextView tvTop;
	private ImageView ivAddress;
	private LinearLayout lySelectIcon;
	
    
    
    private int refreshState = START;//刷新状态
	private int pageSize = 15;
	private View headView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_list);
        listView = (XListView) findViewById(R.id.lv_circles);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
		tvTop = (TextView) findViewById(R.id.top_tv);
		ivAddress = (ImageView) findViewById(R.id.adress);
		rlTop = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_top);
		lySelectIcon = (LinearLayout) findViewById(R.id.ly_select_icon);
		
		headView = LayoutInflater.from(this).inflate(R.layout.all_circle_list_head, listView, false);
		lyCare = (LinearLayout) headView.findViewById(R.id.ly_care);
		lyCreate = (LinearLayout) headView.findViewById(R.id.ly_create);
		lyJoin = (LinearLayout) headView.findViewById(R.id.ly_join);
		lySearch = (LinearLayout) headView.findViewById(R.id.ly_search);
		
		ivCreteCircle = (ImageView) findViewById(R.id.iv_share);
		ivCreteCircle.setImageResource(R.mipmap.more_select);
		ivCreteCircle.setVisibility(View.VISIBLE);

		listView.addHeaderView(headView);

        listView.setXListViewListener(this);//设置监听量
        
        initData();
		initReceiver();

		EventBus.getDefault().register(this);
    }

	/**
	 * 初始化数据
	 */
	public void initData() {
		TreasureExploreUtils.INSTANCE.explore(1121);
		lyBack.setOnClickListener(this);
		tvTop.setText(MyApplication.instance.getAreaEntity().getName());
		ivAddress.setVisibility(View.VISIBLE);
		lySelectIcon.setVisibility(View.VISIBLE);
		rlTop.setOnClickListener(this);
		lyCare.setOnClickListener(this);
		lyJoin.setOnClickListener(this);
		lyCreate.setOnClickListener(this);
		ivCreteCircle.setOnClickListener(this);
		lySearch.setOnClickListener(this);

        getCircleList(LOADING);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CircleVo circleVo = (CircleVo) parent.getAdapter().getItem(position);
                if (circleVo != null) {
                    goCircleDetail(circleVo);
                }
            }
        });
    }

	private void resetJoinBt(Intent intent) {
		int circleId = intent.getIntExtra("circleId", -1);
		if(circleId == -1 || circleList == null) return;
		for(CircleVo circleVo : circleList){
			if(circleId == circleVo.getCircleid()){
				circleVo.setIfJoin(true);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void initReceiver() {
		receiver = new JoinSuccessReceiver();
		receiver.setListener(new JoinSuccessReceiver.JoinSuccessListener() {
			@Override
			public void joinSuccess(Intent intent) {
				resetJoinBt(intent);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("joinCircleSuccess");
		registerReceiver(receiver, filter);
	}

	private void refresh() {
		lastId=null;
		getCircleList(AllCirclesActivity.LOADING);
	}

	/**
     * 得到所有圈子
     */
    public void getCircleList(int state) {

        String url = MyApplication.EXHIBATION_HOST + "/phone/circle/get.do";
        RequestParams rp = new RequestParams(url);// 请求链接地址
        rp.addQueryStringParameter("wd", "xUtils");

        rp.addBodyParameter("kqLayer", 
        		MyApplication.instance.getAreaEntity().getLayer());
		rp.addBodyParameter("pageSize", pageSize + "");// 设置加载数据数量
		if(lastId != null){//用来标记最后的id 进行分页查询
			rp.addBodyParameter("lastId", lastId + "");
		}
        rp.addBodyParameter("tradeLayer", "dzha");

        PostEntity postEntity = new PostEntity(AllCirclesActivity.this, state,
                CircleListEntity.class, rp);
        HttpUtils.getInstance().postEntity(postEntity);
    }
    /**
     * 跳转到我的圈子
     */
    private void startMyCircle(int pageType){
        Intent intent = new Intent(AllCirclesActivity.this, MyCircleActivity.class);
		intent.putExtra("pageType", pageType);
        startActivity(intent);
    }
    /**
     * 打开圈子详情
     * @param circle
     */
    private void startCircleDetail(String userRole, CircleVo circle){
        Intent intent = new Intent(AllCirclesActivity.this, CircleDetailActivity.class);
        intent.putExtra("circleVo", circle);
		intent.putExtra("userRole", userRole);
        startActivity(intent);
    }

    public void goCircleDetail(Circle circle) {

        String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
        RequestParams rp = new RequestParams(url);// 请求链接地址
        rp.addQueryStringParameter("wd", "xUtils");
        rp.addBodyParameter("circleId", circle.getCircleid() + "");//设置值

        PostEntity postEntity = new PostEntity(AllCirclesActivity.this, GETCIRCLEINFO,
                ManageCircleEntity.class, rp);
        HttpUtils.getInstance().postEntity(postEntity);

        dialog = LoadingDialogUtils.createLoadingDialog(this, "");

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			if(!UserUtils.isIdentify(MyApplication.instance.getCurrentUser() ,"CHCI")){
				ToastTools.show(this, "非CHCI用户不能创建圈子！");
				return;
			}
			
			Intent createIntent = new Intent(this, CreateCircleActivity.class);
			startActivity(createIntent);
			break;
		case R.id.ly_back:
			finish();
			break;
		
		case R.id.ly_care:
			if(!MyApplication.instance.isLogin){
				Intent intent = new Intent(this, LoginActivity.class);
		        startActivity(intent);
		        break;
			}
			
			startMyCircle(3);
			break;
		case R.id.ly_create:
			if(!MyApplication.instance.isLogin){
				Intent intent = new Intent(this, LoginActivity.class);
		        startActivity(intent);
		        break;
			}
			
			startMyCircle(1);
			break;
		case R.id.ly_join:
			if(!MyApplication.instance.isLogin){
				Intent intent = new Intent(this, LoginActivity.class);
		        startActivity(intent);
		        break;
			}
			
			startMyCircle(2);
			break;
		case R.id.ly_search:
			Intent searchIntent = new Intent(this, SearchCircleActivity.class);
			startActivity(searchIntent);
			break;
		case me.iwf.photopicker.R.id.rl_top:
			MallChangeAddressActivity.startForResultNotMall(this,0);
			break;
		default:
			
			break;
		}
	}

    /**
     * 获取圈子信息并保存
     */
    private List<CircleVo> getNetListInfo(Object t) {
        CircleListEntity getCircleList = (CircleListEntity) t;
        List<CircleVo> netCircles = getCircleList.getResInfo().getCircles();
        if (netCircles == null) {
			netCircles = new ArrayList<>();
		} else {
			if (netCircles.size() > 0 ) {
				lastId = netCircles.get(netCircles.size()-1).getId();
			}		
			if(netCircles.size()< pageSize){
				listView.setPullLoadEnable(false);
			}else{
				listView.setPullLoadEnable(true);
			}
		}
        return netCircles;
    }

    @Override
    public void onReceiveMsg(Object t, int flag) {
		if(flag == LOADING){
			// 获取数据
			circleList = getNetListInfo(t);
			
			// 设置最新数据
			adapter = new CircleLvAdapter(AllCirclesActivity.this, circleList);
			listView.setAdapter(adapter);
		}
		if(flag == START) {
			// 获取数据
			List<CircleVo> netCircleList = getNetListInfo(t);
			
			// 添加下一页数据
			circleList.addAll(netCircleList);
			// 添加数据、重置数据
			if (adapter != null)
				adapter.notifyDataSetChanged();
			else {
				adapter = new CircleLvAdapter(AllCirclesActivity.this,
						circleList);
				listView.setAdapter(adapter);
			}
		}

        if (flag == GETCIRCLEINFO) {
            ManageCircleEntity getCircle = (ManageCircleEntity) t;
            if (getCircle.getState() == 0) {
                ManageCircleEntity.ResInfo resInfo = getCircle.getResInfo();
                if (resInfo != null) {
					CircleVo circleVo = resInfo.getCircleVo();
					String userRole = resInfo.getSelfRole();

					if ("MEMBER".equals(circleVo.getVisittype())) {//是否为私密圈
						if(!MyApplication.instance.isLogin){
							ToastTools.show(this, "请先登录");
							return;
						}
						if(!CircleMemRole.MASTER.equals(userRole) && !circleVo.isIfJoin()){
							ToastTools.show(this, "私密圈子");
							return;
						}
					}
					startCircleDetail(userRole, circleVo);
				}
            } else {
                ToastTools.show(this, getCircle.getStateInfo());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String addressName = data.getStringExtra("lastName");
            tvTop.setText(addressName);
            AreaEntity mAreaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
            ChangeAllArea.changAll(mAreaEntity, EnumLocationStatus.MANUALMANUAL);
            refresh();

            sendBrocast();
        }
    }

    @Override
    protected void onDestroy() {
		if(receiver != null){
        	unregisterReceiver(receiver);
		}
		EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

	private void sendBrocast() {
		Intent intent = new Intent();
		intent.setAction("address_change");
		sendBroadcast(intent);
	}

	@Override
	public void onRefresh() {
		if(refreshState!=LOADING){
			refreshState = LOADING;
			refresh();
		}
	}

	@Override
	public void onLoadMore() {
		if(refreshState!=LOADING){
        	refreshState = LOADING;
			getCircleList(START);
        }
	}

	@Override
	public void onFinished() {
		listView.stopLoadMore();
		listView.stopRefresh();

		refreshState = START;

		LoadingDialogUtils.closeDialog(dialog);//去掉加载动画
	}

	/*
	======================事件订阅==========================
	*/
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDismissCircleEvent(EBMsgEvent.OnCreateOrDismissCircleEvent event){
		refresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onQuitCircleEvent(EBMsgEvent.JoinOrQuitCircleEvent event){
		refresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFollowOrNotEvent(EBMsgEvent.followOrNotEvent event){
		refresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onchangeCircleInfoEvent(EBMsgEvent.changeCircleInfoEvent event){
		refresh();
	}
}
