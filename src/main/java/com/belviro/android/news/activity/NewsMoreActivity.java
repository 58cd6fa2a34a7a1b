/*
 * Shows the second-level news categories for one of three sections, together with a popup for
 * picking an area, publishing or opening the user's releases. The section comes from the intent or
 * a radio button and sets type. getClassfylistData then requests that type's category list through
 * HttpUtils, and onReceiveMsg(List) renders it into flContent with a MoreClassfyPager for the
 * current area. In onActivityResult, request codes 0 and 2 continue to ReleaseActivity or
 * ReleaseListActivity after a successful login. Code 1 rebuilds the pager for a newly picked area
 * from the last list received.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.reflect.TypeToken;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.GetListEntity;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.entity.ClassifyVo;
import com.belviro.android.news.fragment.MoreClassfyPager;

import java.util.List;

public class NewsMoreActivity extends Activity implements View.OnClickListener,JsonInterface {

	/**
	 * Both values send the same request URL and differ only in the status handed to GetListEntity:
	 * setChecked uses LISTVIEW and the radio buttons use CLASSFY.
	 */
	public static final int LISTVIEW = 0; 
	public static final int CLASSFY = 1;
	private LinearLayout iv_back;
	public FrameLayout flContent;
	public String type;
	private RadioButton hotNews;
	private RadioButton cppc;
	private RadioButton paradise;
	private ImageView moreOpreate;
	private TextView tvLocation;
	private PopupWindow popupWindow;
	/**
	 * Holds the last received category list, which the area change in onActivityResult reuses; it
	 * is null until a list arrives.
	 */
	private List list;
	private String area;
	private String areaName;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_more);
		hotNews = (RadioButton) findViewById(R.id.rb_hotnews);
		cppc = (RadioButton) findViewById(R.id.rb_cppc);
		paradise = (RadioButton) findViewById(R.id.rb_paradise);
		iv_back = (LinearLayout) findViewById(R.id.back);
		flContent = (FrameLayout) findViewById(R.id.fl);
		moreOpreate = (ImageView) findViewById(R.id.three_dot);
		initData();
	}

	public void initData() {
		hotNews.setOnClickListener(this);
		cppc.setOnClickListener(this);
		paradise.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		moreOpreate.setOnClickListener(this);
		// setChecked runs right after this and replaces area with the intent's "area" extra, which
		// may be null. areaName keeps the application's value.
		area = MyApplication.instance.getAreaEntity().getLayer();
		areaName = MyApplication.instance.getAreaEntity().getName();
		setChecked();
	}

	/**
	 * A new PopupWindow is built on each call. The click listeners use the popupWindow field,
	 * which is assigned before the popup is shown and so before any of them can fire.
	 */
	public void popupWindow(String areaName){
		View view = View.inflate(this, R.layout.news_center_dialog, null);
		TextView tvClose = (TextView) view.findViewById(R.id.dialog_close);
		LinearLayout selectAction = (LinearLayout) view.findViewById(R.id.select_action);
		LinearLayout selectClassfy = (LinearLayout) view.findViewById(R.id.select_calssfy);
		LinearLayout selectRelease = (LinearLayout) view.findViewById(R.id.select_release);
		TextView tvSecectAction = (TextView) view.findViewById(R.id.tv_select_action);
		tvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		selectAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(NewsMoreActivity.this,SelectAddressActivity.class);
				// Request code 1 is handled in onActivityResult as an area selection.
				startActivityForResult(intent, 1);
			}
		});
		
		selectClassfy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				// A logged-out user is sent to login with code 0, and a successful login then
				// continues to ReleaseActivity.
				if(MyApplication.instance.isLogin){
					Intent intent = new Intent(NewsMoreActivity.this,ReleaseActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(NewsMoreActivity.this, LoginActivity.class);
					startActivityForResult(intent, 0);
				}	
			}
		});
		selectRelease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				// Code 2 does the same for ReleaseListActivity.
				if(MyApplication.instance.isLogin){
					Intent intent = new Intent(NewsMoreActivity.this, ReleaseListActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(NewsMoreActivity.this, LoginActivity.class);
					startActivityForResult(intent, 2);
				}
			}
		});
		
		
		tvSecectAction.setText(areaName);
		
	    popupWindow = new PopupWindow(this);
		popupWindow.setContentView(view); // 将layoutview添加到自定义的window对象中
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); //点击自己layout以外的区域可以消失
		// The activity is dimmed to alpha 0.6 while the popup is open, and the dismiss listener
		// sets the same params object back to 1.0.
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		popupWindow.showAtLocation(moreOpreate, Gravity.CENTER, 0, 0);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Each section button sets type, clears the content and requests the list; the content
		// stays empty until onReceiveMsg(List) or an error arrives.
		case R.id.rb_cppc:
			type = "CPPC";
			flContent.removeAllViews();
			getClassfylistData(CLASSFY);
			break;
		case R.id.rb_hotnews:
			type = "HOTNEWS";
			flContent.removeAllViews();
			getClassfylistData(CLASSFY);
			break;
		case R.id.rb_paradise:
			type = "CUSTOM";
			flContent.removeAllViews();
			getClassfylistData(CLASSFY);
			break;
		case R.id.three_dot:
			popupWindow(areaName);
			break;
		default:
			break;
		}
	}


	public void setChecked() {
		Intent intent = getIntent();
		String intype = intent.getStringExtra("type");
		area = intent.getStringExtra("area");
		// "hotNew", "cppc" and "paradise" map to HOTNEWS, CPPC and CUSTOM. Any other value, or
		// none, leaves type null, checks no button and sends no request.
		if ("hotNew".equals(intype)) {
			type = "HOTNEWS";
			hotNews.setChecked(true);
			getClassfylistData(LISTVIEW);
		} else if ("cppc".equals(intype)) {
			type = "CPPC";
			cppc.setChecked(true);
			getClassfylistData(LISTVIEW);
		} else if ("paradise".equals(intype)) {
			type = "CUSTOM";
			paradise.setChecked(true);
			getClassfylistData(LISTVIEW);
		}
	}
	public void getClassfylistData(int status) {
		// For example, type "CPPC" gives NEWS_HOST + "/getSecondClassify.do?type=CPPC". The
		// TypeToken declares the response as a list of ClassifyVo.
		String url = MyApplication.NEWS_HOST + "/getSecondClassify.do?type="
				+ type;
		GetListEntity listEntity = new GetListEntity(this, status,new TypeToken<List<ClassifyVo>>() {}, url);
		HttpUtils.getInstance().getCacheList(listEntity);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// Codes 0 and 2 continue only on RESULT_OK with a non-null User under
				// KEY_LOGIN_SUCCESS.
				User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
				if (currentUser != null) {
					Intent intent2 = new Intent(NewsMoreActivity.this, ReleaseActivity.class);
					startActivity(intent2);
				}
			}
			break;
			
		case 1:
			if (resultCode == RESULT_OK) {
				// A new area updates area and areaName, so the next popup shows the new name. The
				// pager is rebuilt from the stored list without a new request.
				AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra(Const.KEY_SELECT_ADDRESS);
				if (areaEntity != null) {
					area = areaEntity.getLayer();
					areaName = areaEntity.getName();
					flContent.removeAllViews();
					MoreClassfyPager moreClassfyPager = new MoreClassfyPager(NewsMoreActivity.this, list,area);
					View view = moreClassfyPager.initView();
					flContent.addView(view);
				}
			}
			break;
			
		case 2:
			if (resultCode == RESULT_OK) {
				User user = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
				if (user != null) {
					Intent intent2 = new Intent(NewsMoreActivity.this, ReleaseListActivity.class);
					startActivity(intent2);
				}
			}
		default:
			break;
		}
	}

	
	
	@Override
	public void onReceiveMsg(Object t) {}

	@Override
	public void onReceiveMsg(Object t, int status) {}

	@Override
	public void onReceiveMsg(List<? extends Object> lists) {
		// The content is replaced by a fresh pager for the current area, and the list is kept for
		// later area changes.
		flContent.removeAllViews();
		list = lists;
		MoreClassfyPager moreClassfyPager = new MoreClassfyPager(
				NewsMoreActivity.this, list,area);
		View view = moreClassfyPager.initView();
		flContent.addView(view);

	}

	@Override
	public void onReceiveMsg(List<? extends Object> list, int status) {}
	
	@Override
	public void onError(Throwable ex) {
		// Both error callbacks show the same toast, and the content is left as it was, which is
		// empty after a section click.
		Toast.makeText(this, "网络加载失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Throwable ex, int status) {
		Toast.makeText(this, "网络加载失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancelled(org.xutils.common.Callback.CancelledException cex) {}

	@Override
	public void onFinished() {}

}
