/*
 * Shows one trade circle's header details and a paged list of its topics, and offers follow, join,
 * post, report, quit or dissolve actions depending on login state and the user's role in the
 * circle. onCreate wires the views, initData reads the CircleVo and role from the launching
 * intent, setPageState relabels the four bottom buttons and rebuilds three bottom popups, and then
 * the first topic page is requested. Every server call is handed to HttpUtils inside a PostEntity
 * with an int request code, and onReceiveMsg branches on that code to apply the reply; onFinished
 * stops the list indicators and closes the loading dialog. circleVo and userRole are the shared
 * state behind button labels and popup contents, and both are replaced whenever circle details are
 * fetched again after another screen returns, a new intent arrives or the list is pulled to
 * refresh. A broadcast receiver closes the screen when the circle is dismissed or the user signs
 * out of it.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.TopicLvAdapter;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.circle.PermissionEntity;
import com.belviro.android.tradecircle.entity.circle.TopicListEntity;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.utils.TradeDateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CircleDetailActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final int LOAD = 1;
    /**
     * REFRESH (0) is the value refreshState holds while a topic request started by a pull is in
     * flight; START (1) is its idle value.
     */
    private static final int REFRESH = 0;
    /**
     * START and LOADING also serve as topic request codes: LOADING (0) asks for the first page and
     * replaces the list, START (1) asks for the page after topicLastId and appends it.
     */
    public static final int START = 1;
    public static final int LOADING = 0;
    /**
     * Request codes for the other server calls; each goes into a PostEntity and returns as the
     * type argument of onReceiveMsg, so they must stay distinct from 0 and 1 and from each other.
     */
    private static final int GET_PERMISSION = 2;
    private static final int GETCIRCLEINFO = 3;
    private static final int CONCER_CIRCLE = 4;
    private static final int CANCEL_CONCER = 5;
    private static final int DISSOLVE_CIRCLE = 6;
    private static final int QUITE_CIRCLE = 7;
    /**
     * popupWindow is the settings drop-down under the top-right button; bottomPup1 to 3 open above
     * the bottom buttons and hold the follow toggle, the circle actions (review, members) and the
     * report plus quit or dissolve actions.
     */
    private PopupWindow popupWindow;
    private PopupWindow bottomPup1;
    private PopupWindow bottomPup2;
    private PopupWindow bottomPup3;
    /**
     * Loading dialog of the latest follow, unfollow, quit, dissolve or details request; each new
     * request overwrites this reference and onFinished closes whatever it points to.
     */
    private Dialog dialog;

    private View headView;
    private LinearLayout lyBack;
    private XListView lvTopic;
    private ImageView ivSetCircle; //设置按钮
    private ImageView ivSearch;//搜索按钮
    /**
     * First taken from the launching intent, later replaced by the server's copy on a
     * GETCIRCLEINFO reply; its follow flag and follower count are also edited locally after a
     * follow or unfollow succeeds.
     */
    private CircleVo circleVo;
    /**
     * null means the user is not a member or not logged in; otherwise it is compared with
     * CircleMemRole.MEMBER, ADMINISTRATOR and MASTER to choose buttons and popup rows.
     */
    private String userRole; //当前用户在该圈子的角色

    private TextView tvRole;

    private RelativeLayout rlBot1,rlBot2,rlBot3,rlBot4;//底部四个按钮
    private ImageView ivbot1,ivbot2,ivbot3,ivbot4;
    private TextView tvBot1,tvBot2,tvBot3,tvBot4;


    /**
     * Content views of bottomPup1 to 3, inflated in initData and filled by initBottomPup; they
     * have to exist before onCreate builds the PopupWindows around them.
     */
    private View bottomPupView1,bottomPupView2,bottomPupView3;//底部弹窗


    private View pupView;//弹窗

    private TextView tvCircleName,tvHasConcern,tvMemCount,tvCreateData,tvCards,tvYesterday;//圈子名字 已关注 成员数量 创建日期 帖子数量  昨日新增帖子
    private TextView tvSummary; //圈子简介
    private ImageView ivCircleHead; //圈子头像


    private List<CircleSubjectVo> topicList;  //贴子列表
    /**
     * Id of the last topic received, sent as lastId to fetch the next page; until a page with
     * items arrives it is null, which the string concatenation in getTopicList sends as the text
     * "null".
     */
    private  Integer topicLastId;
    private TopicLvAdapter topicAdapter;
    /**
     * Page size sent to the server and also the load-more threshold: a reply shorter than 12 items
     * is taken to mean there are no further pages.
     */
    private int topicPageSize = 12;
    private int circleId; //圈子id
    /**
     * Guard for onRefresh and onLoadMore: while it is REFRESH a new pull request is ignored, and
     * onFinished sets it back to START.
     */
    private int refreshState = START; //当前刷新状态

    private LinearLayout lyManagerCircle;//圈子管理

    private CircleDetailReceiver circleDetailReceiver;
    /**
     * 圈子详情显示三个状态
     *
     *
     *
     */

    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initPup builds the settings popup, initData reads circleVo and
        // userRole and inflates the bottom popup views, setPageState needs both, and only then are
        // the three bottom PopupWindows built from those views. On this first setPageState run the
        // bottom popups are still null, which is why it checks them before dismissing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        headView = View.inflate(this, R.layout.circle_detail_head, null);
        ivSetCircle = (ImageView) findViewById(R.id.iv_circle_set);
        lvTopic = (XListView) findViewById(R.id.lv_topic);
        // The header scrolls with the topics as part of the list, which also shifts item positions
        // by one; the item click listener reads items through the list's own adapter to account
        // for that.
        lvTopic.addHeaderView(headView);


        tvCircleName = (TextView) headView.findViewById(R.id.tv_circle_name);
        tvHasConcern = (TextView) headView.findViewById(R.id.tv_has_concern);
        tvMemCount = (TextView) headView.findViewById(R.id.tv_mem_count);
        tvCreateData = (TextView) headView.findViewById(R.id.tv_create_date);
        tvSummary = (TextView) headView.findViewById(R.id.tv_summary);
        tvCards = (TextView) headView.findViewById(R.id.tv_card);
        tvYesterday = (TextView) headView.findViewById(R.id.tv_yesterday);
        ivCircleHead = (ImageView) headView.findViewById(R.id.iv_circle_head);
        tvRole = (TextView) findViewById(R.id.tv_role);
        // Hidden from the start; initData still writes the role text into it.
        tvRole.setVisibility(View.GONE);


        rlBot1 = (RelativeLayout) findViewById(R.id.rl_bot1);
        rlBot2 = (RelativeLayout) findViewById(R.id.rl_bot2);
        rlBot3 = (RelativeLayout) findViewById(R.id.rl_bot3);
        rlBot4 = (RelativeLayout) findViewById(R.id.rl_bot4);

        ivbot1 = (ImageView) findViewById(R.id.iv1);
        ivbot2 = (ImageView) findViewById(R.id.iv2);
        ivbot3 = (ImageView) findViewById(R.id.iv3);
        ivbot4 = (ImageView) findViewById(R.id.iv4);

        tvBot1 = (TextView) findViewById(R.id.tv1);
        tvBot2 = (TextView) findViewById(R.id.tv2);
        tvBot3 = (TextView) findViewById(R.id.tv3);
        tvBot4 = (TextView) findViewById(R.id.tv4);


        lyBack = (LinearLayout) findViewById(R.id.ly_back);

        ivSearch = (ImageView) findViewById(R.id.iv_search);

        // The activity itself handles clicks for these, the bottom buttons and the settings popup
        // rows; onClick branches on the view id.
        ivSetCircle.setOnClickListener(this);

        ivSearch.setOnClickListener(this);

        initPup();

        initData();

        setPageState();

        bottomPup1 = new PopupWindow(bottomPupView1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomPup2 = new PopupWindow(bottomPupView2, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomPup3 = new PopupWindow(bottomPupView3, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        /**
         * 获取帖子列表
         */
        getTopicList(LOADING);



    }

    /**
     * 初始化数据源
     * 状态
     * 已登录而且没有userRole
     * 已登录，而且有 userRole
     * 初始化controller
     */
    public void initData() {
        // Requires the launching intent to carry a serializable CircleVo under "circleVo", since
        // its id is read at once; "userRole" may be absent, leaving userRole null, which
        // setPageState treats as not a member.
        Intent intent = getIntent();

        circleVo = (CircleVo) intent.getSerializableExtra("circleVo");
        userRole = intent.getStringExtra("userRole");
        circleId = circleVo.getId();

        rlBot1.setOnClickListener(this); //底部1
        rlBot2.setOnClickListener(this); //底部2
        lyBack.setOnClickListener(this); //返回
        rlBot1.setOnClickListener(this);   //底部1
        rlBot2.setOnClickListener(this);   //底部2
        rlBot3.setOnClickListener(this);   //底部3
        rlBot4.setOnClickListener(this);   //底部4


        //填充数据
        tvCircleName.setText(circleVo.getName()); //圈子名字
        tvHasConcern.setText("已关注 " + circleVo.getFollowNum()); //关注数量
        tvMemCount.setText("成员 " + circleVo.getMemberCount()); //会员数量

        String createStr = TradeDateUtils.longToStr(circleVo.getCreatetime(), "yyyy.MM.dd"); //创建日期
        tvCreateData.setText("创建于 " + createStr); //创建日期
        tvSummary.setText(circleVo.getIntroduce()); //圈子简介
        x.image().bind(ivCircleHead, circleVo.getHeadpic()); //圈子头像


        lvTopic.setXListViewListener(this);

        // An empty adapter is attached first so the header shows before any topics arrive;
        // onReceiveMsg later attaches a TopicLvAdapter over the real list.
        lvTopic.setAdapter(new TopicLvAdapter(this, new ArrayList<CircleSubjectVo>()));


        tvCards.setText("帖子 " + circleVo.getSubjectNum());
        tvYesterday.setText("昨天 " + circleVo.getLastDaySubjectNum()); //昨天新增的帖子

        tvRole.setText(""+userRole);

        // Three separate inflations of the same layout, one per bottom popup, so each popup can
        // carry its own texts, row visibility and listeners.
        bottomPupView1=View.inflate(this,R.layout.circle_detail_bottom_pup,null);
        bottomPupView2=View.inflate(this,R.layout.circle_detail_bottom_pup,null);
        bottomPupView3=View.inflate(this,R.layout.circle_detail_bottom_pup,null);
        
        
        //注册圈子解散广播
        IntentFilter intentFilter = new IntentFilter();
		// Either action finishes this screen through CircleDetailReceiver; the receiver is
		// unregistered in onDestroy.
		intentFilter.addAction("circleDismiss");
		intentFilter.addAction("circleSignout");
		circleDetailReceiver=new CircleDetailReceiver();
		registerReceiver(circleDetailReceiver, intentFilter );
		
        lvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from parent.getAdapter() rather than topicAdapter because the
                // position counts the header row; rows without a topic give no item, so taps on
                // them start nothing.
                CircleSubjectVo topic= (CircleSubjectVo) parent.getAdapter().getItem(position);

                if (topic!=null) {
                    TopicDetailActivity.startActivity(CircleDetailActivity.this, topic.getId());
                }
            }
        });


    }

    /**
     *弹窗初始化
     */
    private void initPup() {
       // Builds the settings drop-down shown under ivSetCircle; its three rows are routed to
       // onClick by id. Outside touch is enabled together with a background drawable so a tap
       // outside the popup closes it.
       pupView = View.inflate(this, R.layout.circle_setting_pup, null);
        LinearLayout lyInviteNew = (LinearLayout) pupView.findViewById(R.id.ly_invite_new); //邀请新成员
        LinearLayout lyManCircle= (LinearLayout) pupView.findViewById(R.id.ly_manager_circle); //管理圈子
        LinearLayout lyManTopic=(LinearLayout) pupView.findViewById(R.id.ly_manage_topic); //贴子管理

        lyInviteNew.setOnClickListener(this);
        lyManCircle.setOnClickListener(this);
        lyManTopic.setOnClickListener(this);



        popupWindow= new PopupWindow(this);
        popupWindow.setContentView(pupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }



    /**
     * 设置页面状态
     * 只有登陆 才有userRole 的值;
     * 登陆 而且是 master 或 administrator
     * 登陆 而且是 member
     * 未登录 userRole 都是null
     */
    public void setPageState() {
        // Three cases by login and role: logged out, every bottom button leads to login and bot4
        // is hidden; logged in without a role, bot1 opens the follow popup, bot2 starts the join
        // flow and bot3 reports; a member of any role gets post topic, follow popup, circle popup
        // and more popup. It runs again after follow changes and refetched details, so every
        // branch sets the texts it depends on.
        if (!MyApplication.instance.isLogin) { //未登陆状态
            rlBot4.setVisibility(View.GONE);  //底部的更多按钮隐藏
            ivbot1.setImageResource(R.mipmap.circle_add_concern); //底部1图片变换  图片
            tvBot1.setText("关注");    //底部1 文字
            tvBot2.setText("加入");    //底部2 文字
            tvBot3.setText("举报");    //底部3 文字
            ivSetCircle.setVisibility(View.GONE); //右上角管理按钮不可见
        } else if (userRole == null) {  //已登录状态 但还没加入
            rlBot4.setVisibility(View.GONE);  //底部的更多按钮隐藏
            ivbot1.setImageResource(R.mipmap.circle_add_concern);//底部1图片变换  图片
            if(this.circleVo.getIsFollow()){
            	tvBot1.setText("已关注");//底部1 文字
            }else{
            	tvBot1.setText("关注");//底部1 文字
            }
            tvBot2.setText("加入");//底部2 文文字
            tvBot3.setText("举报");//底部3 文字
            ivSetCircle.setVisibility(View.GONE); //右上角管理按钮不可见
        } else  //已经是该圈子成员
        { //登陆之后 成员的role
            // Only administrators and masters see the settings button; a role matching none of the
            // three constants leaves its visibility unchanged.
            if (CircleMemRole.MEMBER.equals(userRole)) { //普通成员
                ivSetCircle.setVisibility(View.GONE); //管理按钮
            } else if (CircleMemRole.ADMINISTRATOR.equals(userRole)) {
                ivSetCircle.setVisibility(View.VISIBLE); //管理按钮
            } else if (CircleMemRole.MASTER.equals(userRole)) {
                ivSetCircle.setVisibility(View.VISIBLE); //管理按钮
            }
            rlBot4.setVisibility(View.VISIBLE);

            ivbot1.setVisibility(View.GONE);
            ivbot3.setImageResource(R.mipmap.circle_more_opreate);
            ivbot4.setImageResource(R.mipmap.circle_more_opreate);

            tvBot1.setText("发布话题");
            if(circleVo.getIsFollow()){
            	tvBot2.setText("已关注");//底部2 文字
            }else{
            	tvBot2.setText("关注");//底部2 文字
            }
            tvBot3.setText("圈子");
            tvBot4.setText("更多");
        }
        tvHasConcern.setText("已关注 "+circleVo.getFollowNum());//更新关注人数
        // Rebuilds each popup's texts, row visibility and listeners from the current circleVo and
        // userRole, then closes any open popup so none keeps showing stale labels.
        initBottomPup(0,bottomPupView1); //已关注 --取消关注
        initBottomPup(1,bottomPupView2); //我的圈子
        initBottomPup(2,bottomPupView3); //更多 -- 
        if(bottomPup1!=null) {
            bottomPup1.dismiss();
        }
        if(bottomPup2!=null) {
            bottomPup2.dismiss();
        }
        if(bottomPup3!=null) {
            bottomPup3.dismiss();
        }
    }
        

    /**
     * 初始化具体的弹窗
     *@param resId
     *
     *0---已关注
     *1---我的圈子
     *2---更多
     */
    public void initBottomPup(int resId,View bottomPupView){
            // Fills one of the shared-layout popup views for the kind chosen by resId. The click
            // listeners read circleVo and userRole when tapped, so the action taken follows the
            // current state even if the labels were set earlier.
            if(bottomPupView==null) {
                bottomPupView=View.inflate(this,R.layout.circle_detail_bottom_pup,null);
            }
            RelativeLayout rlpup1= (RelativeLayout) bottomPupView.findViewById(R.id.rl_pup1);
            RelativeLayout rlpup2= (RelativeLayout) bottomPupView.findViewById(R.id.rl_pup2);
            RelativeLayout rlpup3= (RelativeLayout) bottomPupView.findViewById(R.id.rl_pup3);
            TextView tvPup1= (TextView) bottomPupView.findViewById(R.id.tv_pup1);
            TextView tvPup2= (TextView) bottomPupView.findViewById(R.id.tv_pup2);
            TextView tvPup3= (TextView) bottomPupView.findViewById(R.id.tv_pup3);
            switch (resId) {
                case 0: //已关注-- 取消关注
                    // The label reflects the follow flag at build time; setPageState reruns this
                    // after each follow change so it stays current.
                    if(circleVo.getIsFollow()) {//已关注
                        tvPup1.setText("取消关注");
                    }else{
                        tvPup1.setText("关注");
                    }
                    rlpup2.setVisibility(View.GONE);
                    rlpup3.setVisibility(View.GONE);
                    rlpup1.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if(circleVo.getIsFollow()) {//已关注
                                cancelConcern();//取消关注
                            }else{
                                concernCircle();//加关注
                            }
                        }
                    });
                    break;
                case 1: //我的圈子
                    tvPup1.setText("审核圈子");
                    tvPup2.setText("圈成员");
                    tvPup3.setText("进圈聊天");
                    rlpup3.setVisibility(View.GONE);
                    // A member therefore sees only the members row, while administrators and
                    // masters also see the review row; onClick sizes bottomPup2's offset for one
                    // row or two accordingly.
                    if(CircleMemRole.MEMBER.equals(userRole)){//普通成员
                    rlpup1.setVisibility(View.GONE);//审核圈子
                    }
                    
                    rlpup1.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            verifyMessage();//审核
                        }
                    });
                    rlpup2.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            startCircleMem();//圈成员调整
                        }
                    });
                    rlpup3.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                                ToastTools.show(CircleDetailActivity.this,"进圈聊天");//聊天
                        }
                    });
                    
                    
                    break;
                case 2: //更多-- 举报
                    rlpup3.setVisibility(View.GONE);
                    // The master gets dissolve and any other role gets quit; the click handler
                    // repeats the same userRole test at tap time.
                    if(CircleMemRole.MASTER.equals(userRole)){
                        tvPup2.setText("解散圈子");
                    }else{
                        tvPup2.setText("退出圈子");
                    }
                    tvPup1.setText("举报");
                    rlpup2.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                           if(!CircleMemRole.MASTER.equals(userRole)){
                        	   quitCircle();//退出圈子
                           }else{
                        	   dissolveCircle();//解散圈子
                           }
                        }
                    });
                    rlpup1.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            ToastTools.show(CircleDetailActivity.this, "举报");//举报圈子
                        }
                    });
                    break;
    
                default:
                    break;
            }
    }

    /**
     * 请求数据库获取话题列表
     *@param type 0 刷新 1 是加载
     */
    public void getTopicList(int type) {
        // type is both page mode and request code: LOADING (0) leaves out lastId to get the first
        // page, any other value sends topicLastId to get the page after it. contendSize is fixed
        // at 100 and pageSize comes from topicPageSize.
        String url = MyApplication.EXHIBATION_HOST + "/phone/circleSubject/getByCircle.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");  //加上一个固定参数
        params.addBodyParameter("pageSize", "" + topicPageSize);

        if(type!=LOADING){
            params.addBodyParameter("lastId",""+topicLastId);
        }
        params.addBodyParameter("contendSize","100");
        params.addBodyParameter("circleId", "" + circleId);  //圈子id

        PostEntity postEntity = new PostEntity(this, type, TopicListEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }
    /**
     * 进入审核界面
     */
    private void verifyMessage() {
        Intent intent=new Intent(this,VerifyMessageActity.class);
        intent.putExtra("circleId",circleId);
        startActivity(intent);
    }

    /**
     *重新获取圈子详情   -- 重点检测后台返回的圈子是否已经被解散
     */
    public void goCircleDetail(CircleVo circleVo2) {
        // Fetches the circle again by circleVo2's id; the GETCIRCLEINFO reply replaces circleVo
        // and userRole and reruns setPageState, which is how role and follow state catch up after
        // login, joining or editing.
        String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");  //加上一个固定参数
        params.addBodyParameter("circleId", "" + circleVo2.getId());  //圈子id

        PostEntity postEntity = new PostEntity(this, GETCIRCLEINFO, ManageCircleEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 点击按钮事件回调
     * 管理 两个按钮
     * 底部6个按钮  已关注 加入 发布话题 举报 更多 圈子
     * @param v
     */
    public void onClick(View v) {
        // location receives the tapped view's top-left corner on screen; popups are placed with
        // NO_GRAVITY at that point, moved right by xOffset1 and up by yOffset so they open above
        // the button.
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // 弹窗显示的位置
        int yOffset = 36; //每一行的底部高度
        int xOffset1=7;

         // Both offsets start as dp values passed through DiPUtils.dip2px; the cases below add
         // further dip2px amounts, so one popup row counts as dip2px(36).
         yOffset = DiPUtils.dip2px(this, yOffset) ;
         xOffset1 = DiPUtils.dip2px(this, xOffset1) ;

         // An open bottom popup is closed when any other button is tapped, but not when the tap is
         // on the button that toggles it (bot1 for a logged-in non-member, otherwise bot2; bot3;
         // bot4). That way the toggle in the switch
         // below still sees it showing and closes it instead of opening it again.
         if (bottomPup1!=null && bottomPup1.isShowing()) { //点击其他按钮隐藏第一个pup
        	 if(v.getId()!=(userRole == null ? R.id.rl_bot1 : R.id.rl_bot2)){
        		 bottomPup1.dismiss(); //隐藏
        	 }
           
        }
        if (bottomPup2!=null && bottomPup2.isShowing()) { //点击其他按钮隐藏第二个pup
        	if(v.getId()!=R.id.rl_bot3){
        		 bottomPup2.dismiss();
        	}
           
        }
        if (bottomPup3!=null && bottomPup3.isShowing()) { //隐藏第三个pup
        	if(v.getId()!=R.id.rl_bot4){
        		bottomPup3.dismiss();
        	}
           
        }

        switch (v.getId()) {
            case R.id.ly_back: //返回
                finish();
                break;
            case R.id.iv_search: //搜索
                Intent sch_intent=new Intent(this,SearchTopicActivity.class);
                sch_intent.putExtra("circleId", circleId);
                startActivity(sch_intent);
                break;

            case R.id.iv_circle_set://更多设置
                popupWindow.showAsDropDown(ivSetCircle);
                break;
            case R.id.ly_manager_circle: //圈子管理
                Intent intent = new Intent(this, CreateCircleActivity.class);
                intent.putExtra("pageType", 1); //1不创建
                intent.putExtra("circleId", circleId);
                startActivityForResult(intent, 0);
                break;
            case R.id.ly_manage_topic://话题管理
                Intent m_intent=new Intent(this,TopicListActivity.class);
                m_intent.putExtra("circleId",circleId);
                startActivity(m_intent);
                break;
            case R.id.ly_invite_new://邀请新成员
                Intent im_intent=new Intent(this,InviteMemActivity.class);
                im_intent.putExtra("circleId",circleId);
                startActivity(im_intent);
                break;
            case R.id.rl_bot1://第一个按钮
                // The three branches here and in the other bottom cases mirror the three page
                // states set by setPageState.
                if (!MyApplication.instance.isLogin) { //未登陆 关注
                    login();
                } else if (userRole == null) {
                    if(!bottomPup1.isShowing()){
                    // bottomPup1 has one row, so it opens dip2px(36) plus dip2px(8) above the
                    // button's top edge.
                    yOffset = yOffset + DiPUtils.dip2px(this,8);
                     bottomPup1.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+xOffset1, location[1] - yOffset);    //pup1显示
                    }else{
                        bottomPup1.dismiss();
                    }
                } else {
                    Intent intent1 = new Intent(this, CreateTopicActivity.class); //发布贴子
                    intent1.putExtra("circleId",circleId);
                    // Request code 1: a RESULT_OK return reloads the first topic page in
                    // onActivityResult.
                    startActivityForResult(intent1,1);
                }
                break;
            case R.id.rl_bot2://第二个按钮
                if (!MyApplication.instance.isLogin) { //未登陆 加入
                    login();
                } else if (userRole == null) {
                    // Asks the server for the join authority; a successful GET_PERMISSION reply
                    // opens RequestAddCircleActivity with it.
                    getPermission();
                } else {
                    if(!bottomPup1.isShowing()){
                        yOffset = yOffset + DiPUtils.dip2px(this,8);
                         bottomPup1.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+xOffset1, location[1] - yOffset);    //pup1显示
                        }else{
                            bottomPup1.dismiss();
                        }
                }
                break;
            case R.id.rl_bot3://第三个按钮
            	
                if(!MyApplication.instance.isLogin){//未登陆 举报
                    login();
                }else if(userRole == null){
                    reportCircle();
                }else{
                	// showWidth is the number of visible rows in bottomPup2. For a member the
                	// offset is dip2px(36) times 1 plus dip2px(6); for an administrator or master
                	// it is dip2px(36) times 2 plus dip2px(6).
                	int showWidth=2;
                	
                	if(CircleMemRole.MEMBER.equals(userRole)){
                		showWidth=1;
                		yOffset = yOffset *showWidth + DiPUtils.dip2px(this,6);
                	}else{
                		yOffset = yOffset * showWidth + DiPUtils.dip2px(this,6);
                	}
                
                if(!bottomPup2.isShowing()){
                   bottomPup2.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+xOffset1, location[1] - yOffset);    //pup2显示
                }else{
                    bottomPup2.dismiss();
                }
                }
                break;
            case R.id.rl_bot4://第四个按钮
                if(!MyApplication.instance.isLogin){ //未登陆 更多
                    login();
                }else{
                    //添加弹窗显示逻辑
                    if(!bottomPup3.isShowing()){
                        // bottomPup3 shows two rows, report and quit or dissolve, hence twice the
                        // row height plus dip2px(7).
                        yOffset = yOffset * 2 + DiPUtils.dip2px(this,7);
                         bottomPup3.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+xOffset1, location[1] - yOffset);    //pup3显示
                        }else{
                            bottomPup3.dismiss();
                        }

                }
                break;
            default:
                break;
        }
    }

    private void login() {
        Intent intent1 = new Intent(this, LoginActivity.class);
        // Request code 0: a RESULT_OK return refetches circle details so role and follow state
        // match the newly logged-in user.
        startActivityForResult(intent1, 0);
    }

    /**
     * 取消关注
     */
    private void cancelConcern() {
        // Sends the login ticket as SSOID and circleVo.getCircleid() as the circle; a successful
        // CANCEL_CONCER reply clears the follow flag and lowers the count. The loading dialog is
        // created after the request is posted and closed in onFinished.
        String url = MyApplication.EXHIBATION_HOST + "/phone/circleFollow/cancelFollow.do";
        RequestParams params = new RequestParams(url);

        params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());  //加上一个固定参数
        params.addBodyParameter("circleId", "" + circleVo.getCircleid());


        PostEntity postEntity = new PostEntity(this, CANCEL_CONCER, TradeBase.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        dialog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 加关注
     */
    private void concernCircle() {
        // Same request shape as cancelConcern on the follow endpoint; a successful CONCER_CIRCLE
        // reply sets the flag and raises the count.
        String url = MyApplication.EXHIBATION_HOST + "/phone/circleFollow/follow.do";
        RequestParams params = new RequestParams(url);

        params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());  //加上一个固定参数
        params.addBodyParameter("circleId", "" + circleVo.getCircleid());


        PostEntity postEntity = new PostEntity(this, CONCER_CIRCLE, TradeBase.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        dialog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 举报圈子
     */
    private void reportCircle() {
    }

    /**
     * 退出圈子
     */
    private void quitCircle() {
        // Uses the circleId read from the intent; on a successful reply onReceiveMsg posts
        // JoinOrQuitCircleEvent and finishes the activity.
        String url = MyApplication.EXHIBATION_HOST + "/phone/circleMember/signOut.do";
        RequestParams params = new RequestParams(url);

        params.addQueryStringParameter("wd", "xUtils");  //加上一个固定参数
        params.addBodyParameter("circleId", "" + circleId);

        PostEntity postEntity = new PostEntity(this, QUITE_CIRCLE, TradeBase.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        dialog = LoadingDialogUtils.createLoadingDialog(this, "");
    }
    /**
     * 解散圈子
     */
    private void dissolveCircle() {
        // Reached only through the master's popup row; on success onReceiveMsg posts
        // OnCreateOrDismissCircleEvent, broadcasts dissolveCircle and finishes.
        String url = MyApplication.EXHIBATION_HOST + "/phone/circle/disMiss.do";
        RequestParams params = new RequestParams(url);

        params.addQueryStringParameter("wd", "xUtils");  //加上一个固定参数
        params.addBodyParameter("circleId", "" + circleId);

        PostEntity postEntity = new PostEntity(this, DISSOLVE_CIRCLE, TradeBase.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        dialog = LoadingDialogUtils.createLoadingDialog(this, "");
    }

    /**
     * 进入成员调整
     */
    private void startCircleMem() {
        Intent intent=new Intent(this,CircleMemActivity.class);
        intent.putExtra("circleRole",userRole);  //当前用户在该圈子的角色
        intent.putExtra("circleId",circleId); //圈子id
        startActivity(intent);
    }

    /**
     * 跳转到申请加入圈子
     */
    private void requestAddCircle() {

        // Same extras and request code as the GET_PERMISSION branch of onReceiveMsg, but the join
        // authority comes from circleVo instead of a server reply.
        CircleJoinAuthority authority=circleVo.getJoinAuthority();

        Intent intent = new Intent(this, RequestAddCircleActivity.class);
        intent.putExtra("joinAuthority", authority);
        intent.putExtra("circleId", circleId);
        intent.putExtra("circleName", circleVo.getName());
        startActivityForResult(intent, 0);
    }

    /**
     * 获取加圈权限
     *
     */
    private void getPermission() {
        String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getJoinAuthority.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");  //加上一个固定参数
        params.addBodyParameter("circleId", "" + circleId);

        PostEntity postEntity = new PostEntity(this, GET_PERMISSION, PermissionEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }


    /**
     * 0 重新获取圈子详情  1 刷新帖子列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns act. Code 0 comes from login, circle management and the join
        // request screen and refetches details behind a loading dialog; code 1 comes from topic
        // creation and reloads the first topic page; other codes are ignored.
        if(resultCode== RESULT_OK) {
            switch (requestCode) {
                case 0:
                    goCircleDetail(circleVo);
                    dialog= LoadingDialogUtils.createLoadingDialog(this,"");
                    break;
                case 1:
                    getTopicList(LOADING);
                    break;
            }
        }
    }

    /**
     * 重新获取圈子详情
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent only makes the new intent visible to later getIntent calls; the refetch uses
        // the id from the circleVo already held.
        setIntent(intent);
        goCircleDetail(circleVo);
        dialog= LoadingDialogUtils.createLoadingDialog(this,"");

    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Ignored while refreshState is REFRESH, so pulls during a pending list request are
        // dropped. A pull refresh reloads the first topic page and also refetches circle details,
        // which can change role, buttons and follow count.
        if(refreshState!=REFRESH) {
            refreshState=REFRESH;
            getTopicList(LOADING);
            goCircleDetail(circleVo);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Shares the refresh guard, so a load-more during a refresh is dropped. START (1) makes
        // getTopicList send topicLastId and onReceiveMsg append the reply.
        if(refreshState!=REFRESH) {
            refreshState=REFRESH;
            getTopicList(START);
        }
    }
    
    /**发送解散圈子的广播
     */
    private void sendDissolveBroad(){
    	// Lets other screens learn which circle was dissolved; the action and the circleId extra
    	// are the only data sent.
    	Intent intent=new Intent();
    	intent.setAction("dissolveCircle");
    	intent.putExtra("circleId", circleId);
    	sendBroadcast(intent);
    }

    /**
     * 根据返回的数据处理回复的逻辑
     * 返回帖子列表   加载
     * 刷新
     * @param t 返回的json 体转化为对应的entity
     * @param type 请求类型
     */
    public void onReceiveMsg(Object t, int type) {
        // Dispatches on the request code given to each PostEntity, and each cast relies on t being
        // the entity class named there. For replies with a state, 0 means success and any other
        // value shows stateInfo in a toast.
        if (type == LOADING) {
            TopicListEntity bean = (TopicListEntity) t;
            topicList = bean.getResInfo().getCircleSubjects();
            // A null list leaves the current adapter, cursor and load-more setting untouched.
            if (topicList == null) {
                return;
            }
            // Example: with topicPageSize 12, a reply of 7 topics disables pull-to-load, while a
            // reply of 12 enables it because a full page may have more after it.
            if (topicList.size() < topicPageSize) {
                lvTopic.setPullLoadEnable(false);
            } else {
                lvTopic.setPullLoadEnable(true);
            }

            if(topicList.size()>0) {
                // The last topic's id becomes the cursor for the next load-more; an empty page
                // keeps the old cursor.
                topicLastId=topicList.get(topicList.size()-1).getId();
            }
            topicAdapter = new TopicLvAdapter(this, topicList);
            lvTopic.setAdapter(topicAdapter);

        }
        if (type == START) {
            TopicListEntity bean = (TopicListEntity) t;
            List<CircleSubjectVo> subjects = bean.getResInfo().getCircleSubjects();
            if (subjects == null) {
                return;
            }
            if (subjects.size() < topicPageSize) {
                lvTopic.setPullLoadEnable(false);
            } else {
                lvTopic.setPullLoadEnable(true);
            }

            if(subjects.size()>0) {
                topicLastId=subjects.get(subjects.size()-1).getId();
            }

            // If no first page was ever stored, the appended page starts a new list and a new
            // adapter is made for it below.
            if (topicList == null) {
                topicList = new ArrayList<CircleSubjectVo>();
                topicAdapter = null;
            }
            topicList.addAll(subjects);
            if (topicAdapter != null) {
                topicAdapter.notifyDataSetChanged();
            } else {
                topicAdapter = new TopicLvAdapter(this, topicList);
                lvTopic.setAdapter(topicAdapter);
            }
        }
        if (type == GET_PERMISSION) {
            PermissionEntity bean = (PermissionEntity) t;
            if (bean.getState() == 0) {
                PermissionEntity.ResInfo resInfo = bean.getResInfo();
                CircleJoinAuthority authority = resInfo.getCircleJoinAuthority();

                Intent intent = new Intent(this, RequestAddCircleActivity.class);
                intent.putExtra("joinAuthority", authority);
                intent.putExtra("circleId", circleId);
                intent.putExtra("circleName", circleVo.getName());
                startActivityForResult(intent, 0);
            } else {
                ToastTools.show(this, bean.getStateInfo());
            }
        }
        if (type == GETCIRCLEINFO) {
            ManageCircleEntity bean = (ManageCircleEntity) t;
            if (bean.getState() == 0) {
                ManageCircleEntity.ResInfo resInfo = bean.getResInfo();
                // The server copy replaces the local circle and role; only the summary and what
                // setPageState touches (buttons, popups, follow count) are rewritten, so the other
                // header fields keep the values set in initData.
                circleVo = resInfo.getCircleVo();
                userRole=resInfo.getSelfRole();
                tvSummary.setText(circleVo.getIntroduce()); //设置圈子的简介
                setPageState();  //重置页面状态
            } else {
                ToastTools.show(this, bean.getStateInfo());
            }
        }
        if (type == CONCER_CIRCLE) {
            TradeBase bean = (TradeBase) t;
            if (bean.getState() == 0) {
            	TreasureExploreUtils.INSTANCE.explore(1124);
            	this.circleVo.setIsFollow(true);
            	// The count is adjusted locally rather than refetched, e.g. 10 followers become
            	// 11; setPageState then writes it into tvHasConcern and relabels the follow button
            	// and popup.
            	int followNum=this.circleVo.getFollowNum();
            	followNum++;
            	this.circleVo.setFollowNum(followNum);
                setPageState();
                EventBus.getDefault().post(new EBMsgEvent.followOrNotEvent());//通知关注状态改变
                ToastTools.show(this, "已关注圈子");
            } else {
                ToastTools.show(this, bean.getStateInfo());
            }
        }
        if (type == CANCEL_CONCER) {
            TradeBase bean = (TradeBase) t;
            if (bean.getState() == 0) {
            	this.circleVo.setIsFollow(false);
            	int followNum=this.circleVo.getFollowNum();
            	// Mirror of the follow case: 11 followers become 10, the flag is cleared and the
            	// page state is rebuilt before the event is posted.
            	followNum--;
            	this.circleVo.setFollowNum(followNum);
                setPageState();
                EventBus.getDefault().post(new EBMsgEvent.followOrNotEvent());//通知关注状态改变
                ToastTools.show(this, "已取消关注圈子");
            } else {
                ToastTools.show(this, bean.getStateInfo());
            }
        }
        if (type == QUITE_CIRCLE) {
            TradeBase bean = (TradeBase) t;
            if (bean.getState() == 0) {
            	ToastTools.show(this, "已退出圈子");
            	//发布退圈通知事件
            	EventBus.getDefault().post(new EBMsgEvent.JoinOrQuitCircleEvent());
                // The page closes right after the event, since a non-member view of the circle is
                // not kept here.
                finish();
				
            } else {
                ToastTools.show(this, bean.getStateInfo());
            }
        }
        if (type == DISSOLVE_CIRCLE) {
            TradeBase bean = (TradeBase) t;
            if (bean.getState() == 0) {
            	ToastTools.show(this, "已解散圈子");
              //发布圈子解散通知事件
            	EventBus.getDefault().post(new EBMsgEvent.OnCreateOrDismissCircleEvent());
                // The broadcast goes out before finish so listeners hear of the dissolved circle
                // together with the EventBus event.
                sendDissolveBroad();
                finish();
            } else {
                ToastTools.show(this, bean.getStateInfo());
            }
        }
    }

    @Override
    public void onFinished() {
        // Ends both pull indicators whichever one was active, reopens the refreshState guard by
        // setting START, and closes the latest loading dialog.
        lvTopic.stopLoadMore();
        lvTopic.stopRefresh();
        refreshState = START;
        LoadingDialogUtils.closeDialog(dialog);
    }


	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in initData and closes every popup so none stays
		// attached to the window of a destroyed activity.
		if(circleDetailReceiver!=null){
			unregisterReceiver(circleDetailReceiver);
		}
		//关闭弹出框
		dismissPop(popupWindow);
		dismissPop(bottomPup1);
		dismissPop(bottomPup2);
		dismissPop(bottomPup3);
		super.onDestroy();
	}
	
	/**
	 * Null-safe close; popups never created or already hidden are left alone.
	 */
	private void dismissPop(PopupWindow pop){
		if(pop!=null && pop.isShowing()){
			pop.dismiss();
		}
	}
	
	/**
	 * Inner class so it can finish the enclosing activity; registered in initData for
	 * circleDismiss and circleSignout, and any other action is ignored.
	 */
	class CircleDetailReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("circleDismiss".equals(action) ||
					"circleSignout".equals(action)){
				CircleDetailActivity.this.finish();
			}
			
		}
		
	}

}
