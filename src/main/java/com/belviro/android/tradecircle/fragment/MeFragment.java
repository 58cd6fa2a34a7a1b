package com.belviro.android.tradecircle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.UserUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.AreaMessageActivity;
import com.belviro.android.tradecircle.activity.CreateCircleActivity;
import com.belviro.android.tradecircle.activity.CreateExhibitionActivity;
import com.belviro.android.tradecircle.activity.MineNewestActivity;
import com.belviro.android.tradecircle.activity.MyAreaFollowActivity;
import com.belviro.android.tradecircle.activity.MyCreateActivity;
import com.belviro.android.tradecircle.activity.MyFavriteExhibitsActivity;
import com.belviro.android.tradecircle.activity.MyReleaExhibitsActivity;
import com.belviro.android.tradecircle.adapter.SingleExhibitsPageradapter;
import com.belviro.android.tradecircle.base.RedPoint;
import com.belviro.android.tradecircle.entity.TipsBadge;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.CorncernCount;
import com.belviro.android.tradecircle.entity.myArea.TipsBadges;
import com.belviro.android.tradecircle.view.CirecleView;
import com.belviro.android.tradecircle.view.ExhibitionView;
import com.belviro.android.tradecircle.view.TopicView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MeFragment extends BaseFragment {
	private static final int CREATE_EXHIBITION=0;
	private static final int CREATE_CIRCLE=1;
	private static final int MINE=2;

	private RelativeLayout mRl_1;//最新消息
	private RelativeLayout mRl_2;//交易圈消息
	private RelativeLayout mRl_3;//我发布的展品
	private RelativeLayout mRl_4;//我收藏的展品
	private RelativeLayout mRl_5;//我关注的用户

	private RelativeLayout mRl_6;
	private RelativeLayout mRl_7;
	private RelativeLayout mRl_8;
	private RelativeLayout mRl_9;
	private RelativeLayout left_follow;//我关注的人
	private RelativeLayout right_follow;//关注我的人
	private CoordinatorLayout coordinatorLayout;
	private RelativeLayout client;//终端
	private TextView mConcerning;//关注
	private TextView mConcrened;//被关注
	private RelativeLayout conRelaing;
	private RelativeLayout conRelaed;

	private TextView mArea;
	private TextView mExhibition;
	private TextView mTopic;
	private ViewPager vp;
    private RedPoint mRedPoint;
	private TextView redPoint1;
	private TextView redPoint2;
	private TextView redPoint3;
	private TextView redPoint10;
	private TextView redPoint11;
	private TextView redPoint12;
	private List<View> viewList;
	private MeFragment mFragment;
	private TextView mName;
	private TextView mProfiles;
	private ImageView myImg;
	private TextView mConcerningZd;
	private TextView mConcrenedZd;
	private TextView mNameZd;
	private TextView mProfilesZd;
	private ImageView myImgZd;
	private RelativeLayout unChciFollow;//不是CHCI用户我的关注区域
	private RelativeLayout unfavorite;
	private RelativeLayout unMse;

	private View view;
	@Override
	public View initViews() {
		// Keeps this instance in a field; getConcrenCount passes it as the callback target
		// for its request.
		mFragment=this;
		view = View.inflate(mActivity, R.layout.fragment_me, null);
		viewList =new ArrayList<View>();
		mName = (TextView) view.findViewById(R.id.my_name);
		mNameZd = (TextView) view.findViewById(R.id.my_namezd);
		mProfiles = (TextView) view.findViewById(R.id.briefing);
		mProfilesZd = (TextView) view.findViewById(R.id.briefing_zd);
		mConcerning = (TextView) view.findViewById(R.id.concerning);
		mConcerningZd = (TextView) view.findViewById(R.id.concerning_zd);
		mConcrened = (TextView) view.findViewById(R.id.concerned);
		mConcrenedZd = (TextView) view.findViewById(R.id.concerned_zd);
		myImg = (ImageView) view.findViewById(R.id.my_img);
		myImgZd= (ImageView) view.findViewById(R.id.my_imgzd);
		unChciFollow = (RelativeLayout) view.findViewById(R.id.unimportant_rl_5);
		unfavorite= (RelativeLayout) view.findViewById(R.id.unimportant_rl_4);
		unMse= (RelativeLayout) view.findViewById(R.id.unimportant_rl_6);

		left_follow= (RelativeLayout) view.findViewById(R.id.left_follow);
		right_follow= (RelativeLayout) view.findViewById(R.id.right_follow);
		coordinatorLayout= (CoordinatorLayout) view.findViewById(R.id.coordinatorlayout);
		client= (RelativeLayout) view.findViewById(R.id.ll_zhongduan);
		conRelaing= (RelativeLayout) view.findViewById(R.id.coning_zd);
		conRelaed= (RelativeLayout) view.findViewById(R.id.coned_zd);

		mRl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
		mRl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
		mRl_3 = (RelativeLayout) view.findViewById(R.id.rl_3);
		mRl_4 = (RelativeLayout) view.findViewById(R.id.rl_4);
		mRl_5 = (RelativeLayout) view.findViewById(R.id.rl_5);

		mRl_6 = (RelativeLayout) view.findViewById(R.id.rl_6);
		mRl_7 = (RelativeLayout) view.findViewById(R.id.rl_7);
		mRl_8 = (RelativeLayout) view.findViewById(R.id.rl_8);
		mRl_9 = (RelativeLayout) view.findViewById(R.id.rl_9);

		mArea = (TextView) view.findViewById(R.id.id_area);
		mExhibition = (TextView) view.findViewById(R.id.id_exhibition);
		mTopic = (TextView) view.findViewById(R.id.id_topic);
		vp = (ViewPager) view.findViewById(R.id.viewPager);
		redPoint1 = (TextView) view.findViewById(R.id.redpoint1);
		redPoint2 = (TextView) view.findViewById(R.id.redpoint2);
		redPoint3 = (TextView) view.findViewById(R.id.redpoint3);
		redPoint10 = (TextView) view.findViewById(R.id.redpoint10);
		redPoint11 = (TextView) view.findViewById(R.id.redpoint11);
		redPoint12 = (TextView) view.findViewById(R.id.redpoint12);
		// The pager in initJoinChatBt is built only once per inflated view; the hub calls it again
		// after a login, which builds it only if this view was made before the login.
		initJoinChatBt();
		initEvent();
		// The hub may ask for the profile (pageNum 2) before this view exists; it is filled here.
		if (MyApplication.instance.isLogin) {
			getUserInfo();
		}
		return view;
	}

	/*判断是否有CHCI权限*/
	public void initJoinChatBt() {
		// CHCI users get the client layout and no pager. Logged-in non-CHCI users get the
		// three-tab pager. Users who are not logged in match neither branch, so both layouts keep
		// their XML visibility and the pager has no adapter.
		if (UserUtils.isIdentify(MyApplication.instance.getCurrentUser(), "CHCI")) {
			coordinatorLayout.setVisibility(View.GONE);
			client.setVisibility(View.VISIBLE);
		} else if (MyApplication.instance.isLogin && viewList.isEmpty()) {
			coordinatorLayout.setVisibility(View.VISIBLE);
			client.setVisibility(View.GONE);
			CirecleView cirecleView=new CirecleView(mActivity);
			ExhibitionView exhibitionView=new ExhibitionView(mActivity);
			TopicView topicView=new TopicView(mActivity);
			View mView1=cirecleView.initViews();
			View mView2=exhibitionView.initViews();
			View mView3=topicView.initViews();
			// Insertion order fixes the page indices used by the tab clicks: 0 circle, 1
			// exhibition, 2 topic.
			viewList.add(mView1);
			viewList.add(mView2);
			viewList.add(mView3);

			SingleExhibitsPageradapter adapter =new SingleExhibitsPageradapter(viewList);
			vp.setAdapter(adapter);
			mArea.setTextColor(getResources().getColor(R.color.business_bg));
			mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
			mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
			vp.setCurrentItem(0);
		}
	}

	public void getUserInfo(){
		if (mName == null) {
			return;
		}
		/*更新UI*/
		String name=MyApplication.instance.hmtUser.getNickname();
		mName.setText(name);
		mNameZd.setText(name);
		String profiles=MyApplication.instance.hmtUser.getUserid();
		mProfiles.setText("会员名:"+profiles);
		mProfilesZd.setText("会员名:"+profiles);
		// The avatar URL is the login host followed by the user's stored head-picture path.
		String url= MyApplication.LOGIN_HOST+MyApplication.instance.hmtUser.getHeadpic();
		// A 120dp circular image, with the launcher icon shown while loading and on failure.
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setCrop(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.ic_launcher)
				.setFailureDrawableId(R.drawable.ic_launcher)
				.setUseMemCache(true)
				.setIgnoreGif(false)
				.setCircular(true).build();
		x.image().bind(myImg, url, imageOptions);
		x.image().bind(myImgZd, url, imageOptions);
		/*更新UI*/
		if(MyApplication.instance.isLogin){
			getConcrenCount();
		}
	}

	private void initEvent() {
		mRl_1.setOnClickListener(this);
		mRl_2.setOnClickListener(this);
		mRl_3.setOnClickListener(this);
		mRl_4.setOnClickListener(this);
		mRl_5.setOnClickListener(this);
		mRl_6.setOnClickListener(this);
		mRl_9.setOnClickListener(this);
		mRl_7.setOnClickListener(this);
		mRl_8.setOnClickListener(this);
		unChciFollow.setOnClickListener(this);
		unfavorite.setOnClickListener(this);
		left_follow.setOnClickListener(this);
		right_follow.setOnClickListener(this);
		unMse.setOnClickListener(this);
		conRelaing.setOnClickListener(this);
		conRelaed.setOnClickListener(this);

		mArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mArea.setTextColor(getResources().getColor(R.color.business_bg));
				mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
				mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
				vp.setCurrentItem(0);
				// The tab index and the badge type passed to setRead differ: page 0 clears type 1,
				// page 1 clears type 2, page 2 clears type 0. These types match redPoint10,
				// redPoint11 and redPoint12 in onReceiveMsg.
				setRead(1);
			}
		});
		mExhibition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mExhibition.setTextColor(getResources().getColor(R.color.business_bg));
				mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
				mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
				vp.setCurrentItem(1);
				setRead(2);
			}
		});
		mTopic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTopic.setTextColor(getResources().getColor(R.color.business_bg));
				mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
				mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
				vp.setCurrentItem(2);
				setRead(0);

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK retries an action. When a create action needs login, it starts
		// LoginActivity with its own constant as request code, so a successful login runs the same
		// jump again. MINE does nothing here.
		if(resultCode== Activity.RESULT_OK){
			switch(requestCode){
				case CREATE_EXHIBITION:
					jumpToCreateExhibite();
					break;
				case CREATE_CIRCLE:
					jumpToCreateCircle();
					break;
				case MINE:
					Log.e("", "");
					break;
			}
		}
	}


	private void jumpToCreateExhibite(){
		if(!MyApplication.instance.isLogin){
			Intent loginIntent = new Intent(mActivity, LoginActivity.class);
			// The result comes back in onActivityResult, which calls this method again once the
			// user is logged in.
			startActivityForResult(loginIntent, CREATE_EXHIBITION);
		}else{
			if(!UserUtils.isIdentify(MyApplication.instance.getCurrentUser(), "CHCI")){
				ToastTools.show(mActivity, "你还不是CHCI用户哦");
			}else{
				Intent createExhibitionIntent = new Intent(mActivity, CreateExhibitionActivity.class);
				startActivity(createExhibitionIntent);
			}
		}
	}

	private void getConcrenCount() {
		RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST+"/phone/followPeple/getCount.do");
		params.addQueryStringParameter("wd", "xUtils");
		// Status 0 marks this response in onReceiveMsg as the follow count.
		PostEntity postEntity = new PostEntity(mFragment,0,
				CorncernCount.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// coned_zd/right_follow and coning_zd/left_follow are two entry points to the same
			// screen. They pass type 1 and type 0 respectively.
			case R.id.coned_zd:
				//关注我的人亮
				Intent coned_follow = new Intent(mActivity, MyAreaFollowActivity.class);
				coned_follow.putExtra("type",1);// 1.关注我的人
				startActivity(coned_follow);
				break;
			case R.id.coning_zd:
				//我关注的人
				Intent coning_follow = new Intent(mActivity, MyAreaFollowActivity.class);
				coning_follow.putExtra("type",0);// 0.我关注的人
				startActivity(coning_follow);
				break;
			case R.id.left_follow:
				//我关注的人
				Intent l_follow = new Intent(mActivity, MyAreaFollowActivity.class);
				l_follow.putExtra("type",0);// 0.我关注的人
				startActivity(l_follow);
				break;
			case R.id.right_follow:
				//关注我的人亮
				Intent r_follow = new Intent(mActivity, MyAreaFollowActivity.class);
				r_follow.putExtra("type",1);// 1.关注我的人
				startActivity(r_follow);
				break;
			case R.id.rl_1: //最新消息
				Intent newest = new Intent(mActivity, MineNewestActivity.class);
				startActivity(newest);
				break;
			case R.id.rl_2: // 交易圈消息
				Intent message = new Intent(mActivity, AreaMessageActivity.class);
				startActivity(message);
				break;
			case R.id.rl_3: // 我发布的展品
				Intent rl_3 = new Intent(mActivity, MyReleaExhibitsActivity.class);
				startActivity(rl_3);
				break;
			case R.id.rl_4: // 我收藏的展品
				Intent myFavorite = new Intent(mActivity, MyFavriteExhibitsActivity.class);
				startActivity(myFavorite);
				break;
			// rl_5 and unimportant_rl_5 open the same screen with "MyFollow". The type string
			// picks the list shown by MyCreateActivity: MyFollow, MyCreate or MyJoin.
			case R.id.rl_5: // 我关注的人
				Intent concern = new Intent(mActivity,MyCreateActivity.class);
				concern.putExtra("type","MyFollow");
				startActivity(concern);
				break;
			case R.id.rl_6: // 我创建的
                Intent intent = new Intent(mActivity, MyCreateActivity.class);
				intent.putExtra("type","MyCreate");
				startActivity(intent);
				break;
			case R.id.rl_7: // 创建展会
				jumpToCreateExhibite();
				break;

			case R.id.rl_8: // 创建圈子
				jumpToCreateCircle();
				break;
			case R.id.rl_9: // 我加入的
				Intent join = new Intent(mActivity, MyCreateActivity.class);
				join.putExtra("type","MyJoin");
				startActivity(join);
				break;

			case R.id.unimportant_rl_4: /*收藏展品*/
				Intent unFavorite = new Intent(mActivity, MyFavriteExhibitsActivity.class);
				startActivity(unFavorite);
				break;
			case R.id.unimportant_rl_5: /*我的关注*/
				Intent unconcern = new Intent(mActivity,MyCreateActivity.class);
				unconcern.putExtra("type","MyFollow");
				startActivity(unconcern);
				break;
			case R.id.unimportant_rl_6: /*交易圈消息*/
				Intent mse = new Intent(mActivity, AreaMessageActivity.class);
				startActivity(mse);
				break;
		}
	}

	private void jumpToCreateCircle(){
		if(!MyApplication.instance.isLogin){
			Intent loginIntent = new Intent(mActivity, LoginActivity.class);
			startActivityForResult(loginIntent, CREATE_CIRCLE);
		}else{
			if(!UserUtils.isIdentify(MyApplication.instance.getCurrentUser(), "CHCI")){
				ToastTools.show(mActivity, "你还不是CHCI用户哦");
			}else{
				Intent createCircleIntent = new Intent(mActivity, CreateCircleActivity.class);
				startActivity(createCircleIntent);
			}
		}
	}
	/*标注红点*/
	private void RedPoint() {
		RequestParams params=new RequestParams(MyApplication.EXHIBATION_HOST+"/phone/tipsBadge/getMy.do");
		params.addQueryStringParameter("wd","xUtils");
		// Status 1 marks this response as the badge list.
		PostEntity postEntity=new PostEntity(this,1,TipsBadges.class,params);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Badges are reloaded on every resume, but only while logged in.
		if(MyApplication.instance.isLogin){
			RedPoint();
		}
	}
	public void setRead(int type){
		RequestParams params=new RequestParams(MyApplication.EXHIBATION_HOST+"/phone/tipsBadge/setRead.do");
		params.addQueryStringParameter("wd","xUtils");
		params.addBodyParameter("type", type+"");
		// Status 2 marks this response as the setRead result.
		PostEntity postEntity=new PostEntity(this,2,TradeBase.class,params);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	@Override
	public void onReceiveMsg(Object t, int status) {
		Log.e("","");
		// Each branch checks both the status code and the payload type, so a response of the wrong
		// class for its status is ignored.
		if(status==0&&t instanceof CorncernCount){
			CorncernCount	count= (CorncernCount) t;
			// The count is concatenated into a String so that setText(CharSequence) is used. A
			// bare int would select setText(int) and be read as a string resource id.
			mConcerning.setText(""+count.getResInfo().getMyFollowcount());
			mConcerningZd.setText(""+count.getResInfo().getMyFollowcount());
			mConcrened.setText(""+count.getResInfo().getBeFollowcount());
			mConcrenedZd.setText(""+count.getResInfo().getBeFollowcount());
		}

		if(1 == status && t instanceof TipsBadges){
			TipsBadges tips = (TipsBadges) t;
			// State 0 is success. State 1 shows the server's message. Any other state shows the
			// generic toast.
			if(tips.getState() == 0){
				TipsBadges.TipsResInfo info = tips.getResInfo();
				List<TipsBadge> tipsList = info.getTipsBadges();
				int pointCount = 0;//圈子红点统计数量
				int pointCount1 = 0;//圈子记录红点统计数量
				// All three tab badges are hidden first, so a type absent from the list leaves its
				// badge hidden. If a type appears twice, the last entry decides its badge.
				redPoint10.setVisibility(View.GONE);
				redPoint11.setVisibility(View.GONE);
				redPoint12.setVisibility(View.GONE);
				for (TipsBadge tip : tipsList) {
					if(tip!=null){
						// Types 0 to 2 drive the per-tab badges, and only their positive counts
						// add to pointCount1. Types 3 to 5 add to pointCount, with no sign check.
						// For example, counts {0:2, 1:0, 3:4, 5:1} give pointCount1 = 2 and
						// pointCount = 5. That shows redPoint1 and redPoint12, and sets redPoint2
						// and redPoint3 to "5".
						if(tip.getType() == 0 || tip.getType() == 1 || tip.getType() == 2){
                            if(tip.getType()==1){
								if(tip.getCount() > 0){
									redPoint10.setVisibility(View.VISIBLE);
								}else{
									redPoint10.setVisibility(View.GONE);
								}
							}
                            if(tip.getType() == 2){
                            	if(tip.getCount() > 0){
									redPoint11.setVisibility(View.VISIBLE);
								}else{
									redPoint11.setVisibility(View.GONE);
								}
							}
							if(tip.getType() == 0){
								if(tip.getCount() > 0){
									redPoint12.setVisibility(View.VISIBLE);
								}else{
									redPoint12.setVisibility(View.GONE);
								}
							}
							if(tip.getCount() > 0){
                                pointCount1 += tip.getCount();
							}
						}

						if(tip.getType() == 3 || tip.getType() == 4 || tip.getType() == 5){
							pointCount += tip.getCount();
						}
					}
				}
				/*点击状态的红点提示*/
					if (pointCount1 > 0) {
						redPoint1.setVisibility(View.VISIBLE);
					} else {
						redPoint1.setVisibility(View.GONE);
					}
				/*常规状态红点提示*/
				if(pointCount > 0){
					redPoint2.setVisibility(View.VISIBLE);
					redPoint3.setVisibility(View.VISIBLE);
				}else{
					redPoint2.setVisibility(View.GONE);
					redPoint3.setVisibility(View.GONE);
				}
				// The text is set even when both views are hidden, so it always holds the latest
				// total.
				redPoint2.setText(""+pointCount);
				redPoint3.setText(""+pointCount);
			}else if(1 == tips.getState()){
				Toast.makeText(mActivity, tips.getStateInfo(), Toast.LENGTH_LONG).show();
			}else{
				ToastTools.show(mActivity);
			}
		}
		if(2 == status && t instanceof TradeBase){
			TradeBase tradeBase = (TradeBase) t;
			if(tradeBase.getState() == 0){
				// A successful setRead reloads the badges so the cleared tab's point disappears.
				RedPoint();
				// The host activity must implement RedPoint; otherwise this cast throws
				// ClassCastException.
				mRedPoint = (RedPoint) mActivity;
				mRedPoint.setRead(1);
			}else if(1 == tradeBase.getState()){
				Toast.makeText(mActivity, tradeBase.getStateInfo(), Toast.LENGTH_LONG).show();;
			}else{
				ToastTools.show(mActivity);
			}
		}
	}
}
