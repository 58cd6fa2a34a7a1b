/*
 * Shows another user's profile page. The name in the launching intent's "userName" extra is posted
 * to the user lookup endpoint, and the reply fills the header (avatar, nickname, name, follow
 * label) and sets userName and follow. A three-page ViewPager holds the topic, circle and exhibits
 * fragments. Selecting a page recolours the three tab labels and asks that page's fragment to load
 * its list for userName. The follow button posts a follow or cancel-follow request, chosen by the
 * current follow flag, and both replies return through onReceiveMsg(Object, int), told apart by
 * the codes 0 and 1.
 */
package com.belviro.android.tradecircle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.UserVo;
import com.belviro.android.tradecircle.fragment.OthersCircleFragment;
import com.belviro.android.tradecircle.fragment.OthersExhibitsFragment;
import com.belviro.android.tradecircle.fragment.OthersTopicFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 
 * 功能：  其他用户主页
 */
public class OthersHomeActivity extends FragmentActivity implements View.OnClickListener, JsonInterface {
	private TextView topText;
	private LinearLayout back;
	private ViewPager vp;
	private FragmentPagerAdapter pagerAdapter;
	private Fragment othersCircleFragment;
	private Fragment othersTopicFragment;
	private Fragment othersExhibitionFragment;
	/**
	 * Page order of the ViewPager: index 0 topic, 1 circle, 2 exhibits. getItem reads this list by
	 * position, so the order of the adds in onCreate decides which fragment each page shows.
	 */
	private List<Fragment> mFragmentList;
	private ImageView otherHeadPic;
	private TextView otherName;
	private TextView otherBriefing;
	private TextView mArea;
	private TextView mExhibition;
	private TextView mTopic;
	private TextView followText;
	private TextView Info;
	private String isFriend;
	/**
	 * Name from the intent extra. It is used only for the first lookup and the first topic-list
	 * load, before the server reply sets userName.
	 */
	private String other;
	private String userId;
	/**
	 * Name confirmed by the lookup reply. Until it arrives the page listener's isEmpty checks skip
	 * every list load.
	 */
	private String userName="";
	/**
	 * Follow state from the lookup reply. It stays null until the reply arrives, which is how the
	 * follow click detects a missing user, and it is flipped after each successful follow or
	 * cancel.
	 */
	private Boolean follow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others_home);
		// The fragments and list must exist before initView, which installs the adapter that reads
		// mFragmentList.
		mFragmentList = new ArrayList<Fragment>();
		othersCircleFragment = new OthersCircleFragment();
		othersExhibitionFragment = new OthersExhibitsFragment();
		othersTopicFragment = new OthersTopicFragment();
		mFragmentList.add(othersTopicFragment);
		mFragmentList.add(othersCircleFragment);
		mFragmentList.add(othersExhibitionFragment);
		initView();
		initEvent();
	}
	
	/**
	 *  获取用户信息
	 */
	private void getUserInfo(String userName){
		// Posts the name as a body parameter. Code 0 and UserData.class mark the reply so
		// onReceiveMsg handles it as the profile.
		String url="/user/getUser.do?";
		RequestParams params=new RequestParams(MyApplication.EXHIBATION_HOST+url);
		params.addQueryStringParameter("wd","xUtils");
		params.addBodyParameter("userName",userName);
		PostEntity postEntity=new PostEntity(this,0,UserData.class,params);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	
	private void initView() {
		topText = (TextView) findViewById(R.id.top_tv);
		topText.setText("他的主页");
		back = (LinearLayout) findViewById(R.id.ly_back);

		otherHeadPic = (ImageView) findViewById(R.id.my_img);
		otherName = (TextView) findViewById(R.id.my_name);
		otherBriefing = (TextView) findViewById(R.id.briefing);
		mArea=(TextView) findViewById(R.id.id_area);
		mExhibition=(TextView) findViewById(R.id.id_exhibition);
		mTopic=(TextView) findViewById(R.id.id_topic);
		followText=(TextView) findViewById(R.id.id_follow);
		Info=(TextView) findViewById(R.id.id_info);
		
		vp=(ViewPager) findViewById(R.id.viewPager);
		other=getIntent().getStringExtra("userName");
		// The lookup runs only when the extra is present. Without it the header stays empty and
		// follow stays null, so the follow button only shows "user does not exist".
		if (other!=null) {
			getUserInfo(other);
		}
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragmentList.get(position);
			}
			@Override
			public int getCount() {
				// Page count is fixed at 3 to match the three fragments added in onCreate, so
				// adding a page means changing both.
				return 3;
			}
		};
		vp.setAdapter(pagerAdapter);
		// Initial colours match page 0. The page listener is only registered further down, so the
		// first topic list is loaded directly here using the intent name.
		mArea.setTextColor(getResources().getColor(R.color.business_bg));
		mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
		mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
		vp.setCurrentItem(0);
		if (othersTopicFragment != null && other!=null && !other.isEmpty()) {
			((OthersTopicFragment) othersTopicFragment).getOthersList(other);
		}
		
		
		// Each selection loads the selected fragment's list for userName, then highlights mArea
		// for page 0, mExhibition for page 1 and mTopic for page 2. Swipes made before the lookup
		// reply load nothing because userName is still empty.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					if (othersTopicFragment != null && userName!=null && !userName.isEmpty()) {
						((OthersTopicFragment) othersTopicFragment).getOthersList(userName);
					}
					mArea.setTextColor(getResources().getColor(R.color.business_bg));
					mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
					mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
					vp.setCurrentItem(0);
				} else if (1 == position) {
					if (othersCircleFragment != null && userName!=null && !userName.isEmpty()) {
						((OthersCircleFragment) othersCircleFragment).getOthersList(userName);
					}
					mExhibition.setTextColor(getResources().getColor(R.color.business_bg));
					mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
					mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
					vp.setCurrentItem(1);
				} else if (2 == position) {
					if (othersExhibitionFragment != null && userName!=null && !userName.isEmpty()) {
						((OthersExhibitsFragment) othersExhibitionFragment).getOthersList(userName);
					}
					mTopic.setTextColor(getResources().getColor(R.color.business_bg));
					mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
					mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
					vp.setCurrentItem(2);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initEvent() {
		back.setOnClickListener(this);
		mArea.setOnClickListener(this);
		mExhibition.setOnClickListener(this);
		mTopic.setOnClickListener(this);
		followText.setOnClickListener(this);
		Info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only recolour labels and move the pager; the list load happens in
		// onPageSelected when the page changes. Here id_area selects page 0, id_exhibition page 1
		// and id_topic page 2.
		switch (v.getId()) {
		case R.id.ly_back:
			finish();
			break;
		case R.id.id_topic:
			mTopic.setTextColor(getResources().getColor(R.color.business_bg));
			mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
			mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
			vp.setCurrentItem(2);
			break;
		case R.id.id_exhibition:
			mExhibition.setTextColor(getResources().getColor(R.color.business_bg));
			mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
			mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
			vp.setCurrentItem(1);
			break;
		case R.id.id_area:
			mArea.setTextColor(getResources().getColor(R.color.business_bg));
			mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
			mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
			vp.setCurrentItem(0);
			break;
		case R.id.id_follow:
			// otherBriefing shows the userName set by the lookup reply, so empty text means no
			// successful lookup yet.
			String name =otherBriefing.getText().toString();
			if (name!=null && !name.isEmpty()) {
				if (follow!=null) {
				getfollow(follow,name);	
				}else {
					Toast.makeText(this, "用户不存在", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
			}	
			break;
		case R.id.id_info:
			Intent it=new Intent(this, NoServiceProviderActivity.class);
			// Passes userName, which is still "" if the lookup has not returned.
			it.putExtra("userName", userName);
			startActivity(it);				
			break;
		default:
			break;
		}
	}
	/**
	 * 关注	或取消关注	
	 */
	private void getfollow(Boolean follow,String name) {
		String url=null;
		// A false flag means the user is not yet followed, so the follow endpoint is used; true
		// picks cancelFollow. The only caller checks follow for null first, since unboxing null
		// here would throw.
		if (!follow) {
			 url="/phone/followPeple/follow.do";
		}else {
			 url="/phone/followPeple/cancelFollow.do";
		}
		
		RequestParams params=new RequestParams(MyApplication.EXHIBATION_HOST+url);
		params.addQueryStringParameter("wd","xUtils");
		params.addBodyParameter("befollowName",name);
		// Code 1 routes the reply to the follow branch of onReceiveMsg.
		PostEntity postEntity=new PostEntity(this,1, TradeBase.class,params);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	@Override
	public void onReceiveMsg(Object t) {

	}

	@Override
	public void onReceiveMsg(Object t, int code) {
		// Code 0 is the profile reply. State -1 calls ToastTools.show with no message, state 0
		// fills the page, and any other state toasts the server's stateInfo.
		if (0 == code && t instanceof UserData) {
			UserData user = (UserData) t;
			if (-1 == user.getState()) {
				ToastTools.show(this);
				return;
			}
			if(user.getState()==0) {
				userId = user.getResInfo().getUser().getName();
				isFriend = "" + user.getResInfo().getUser().isIfFollow();
				String headpic = user.getResInfo().getUser().getHeadpic();
		        ImageOptions options = new ImageOptions.Builder()
				.setConfig(Bitmap.Config.RGB_565)
				.setCircular(true)
				.build();
				// The head picture path is appended to LOGIN_HOST rather than EXHIBATION_HOST and
				// shown as a circular RGB_565 image.
				x.image().bind(otherHeadPic, MyApplication.LOGIN_HOST + headpic, options);
				otherName.setText(user.getResInfo().getUser().getNickname());
				// Setting userName here enables the page listener's list loads and gives the
				// follow and info buttons a name to use.
				userName = user.getResInfo().getUser().getName();
				otherBriefing.setText(userName);
				follow=user.getResInfo().getUser().isIfFollow();
				if(follow) {
					followText.setText("已关注");
					followText.setTextColor(getResources().getColor(R.color.business_bg));
				}else {
					followText.setText("关注");
					followText.setTextColor(getResources().getColor(R.color.release_top_text_color));
				}
			}else {
				Toast.makeText(this,user.getStateInfo(), Toast.LENGTH_LONG).show();
			}
			

		}
		// Code 1 is the follow or cancel reply. follow is already non-null here, because getfollow
		// is only reached after that check.
		if (1 == code && t instanceof TradeBase) {
			TradeBase user = (TradeBase) t;
			if (-1 == user.getState()) {
				ToastTools.show(this);
				return;
			}
			if (user.getState() == 0) {
				// follow is read before it is flipped, so it describes the request just sent. For
				// example, if follow was false, a follow succeeded, the label becomes 已关注, and
				// follow turns true so the next click calls cancelFollow.
				if(!follow) {
					Toast.makeText(this,"关注成功", Toast.LENGTH_LONG).show();
          		    followText.setText("已关注");
          		    followText.setTextColor(getResources().getColor(R.color.business_bg));
          		    follow=follow?false:true;
				}else {
					Toast.makeText(this,"取消关注成功", Toast.LENGTH_LONG).show();
          		    followText.setText("关注");
          		    followText.setTextColor(getResources().getColor(R.color.release_top_text_color));
          		    follow=follow?false:true;
				}
			}else {
				Toast.makeText(this,user.getStateInfo(), Toast.LENGTH_LONG).show();
			}
			
		}
	}

	/**
	 * The list, error, cancel and finish callbacks are empty, so a failed request shows nothing on
	 * this page.
	 */
	@Override
	public void onReceiveMsg(List<? extends Object> t) {

	}

	@Override
	public void onReceiveMsg(List<? extends Object> t, int code) {

	}

	@Override
	public void onError(Throwable ex) {

	}

	@Override
	public void onError(Throwable ex, int code) {

	}

	@Override
	public void onCancelled(CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}
	/**
	 * Reply type for the profile lookup: TradeBase's state fields plus resInfo.user, which
	 * onReceiveMsg reads.
	 */
	class UserData extends TradeBase {
		private UserResInfo resInfo;

		public UserResInfo getResInfo() {
			return resInfo;
		}

		public void setResInfo(UserResInfo resInfo) {
			this.resInfo = resInfo;
		}

	}

	class UserResInfo {
		private UserVo user;

		public UserVo getUser() {
			return user;
		}

		public void setUser(UserVo user) {
			this.user = user;
		}

	}
}
