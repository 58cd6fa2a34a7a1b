/*
 * Builds a screen with animated views and a popup menu of six entries. initViews inflates the
 * layout and the menu once, fills the menu items and adjusts margins for one screen size. It then
 * makes this fragment the click listener and publishes it in the static huDieFragment. Clicking
 * gif_view toggles the popup; each menu row closes it, sends explore(1101) and switches platform
 * by a string key, while view_video opens VideoMainActivity. onDestroy dismisses the popup and
 * clears the static reference, and onVisible asks the host MainActivity to check the version.
 */
package com.belviro.android.common.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.view.NewMainMenuItem;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.video.view.VideoMainActivity;

import pl.droidsonroids.gif.GifImageView;

public class HuDieFragment extends BaseFragment implements View.OnClickListener{
	private View view;
	private GifImageView gif_view,iv_new_main_logo_bg;
	private View viewVideo;

	public PopupWindow menuPop;
	private View popMenuView;
	private ImageView ivGifBack;
	private NewMainMenuItem shop,news,hangye,mall,yunshuo,zhongduan;
	private RelativeLayout rl_shop,rl_news,rl_hangye,rl_mall,rl_yunshuo,rl_zhongduan;
	private String addressUrl = MyApplication.AREA_HOST
			+ "/virtualHost/areaHost";
	private MyImageUtils imageUtils;
	public static HuDieFragment huDieFragment;

	@Override
	public View initViews() {
		// ShareSDK.initSDK and the new MyImageUtils run on every call, unlike the view setup
		// below, which is guarded.
		ShareSDK.initSDK(mActivity);

		imageUtils=new MyImageUtils();
		// The inflated view is kept in a field, so a later initViews call returns the same tree
		// without finding views or adding listeners again.
		if(view==null)
		{
			view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_hu_die, null);
			iv_new_main_logo_bg=(GifImageView)view.findViewById(R.id.iv_new_main_logo_bg);
			gif_view=(GifImageView)view.findViewById(R.id.gif_view);
			viewVideo= view.findViewById(R.id.view_video);
			ivGifBack = (ImageView) view.findViewById(R.id.iv_gif_back);
			// The menu content is inflated on its own with no parent; initMenuPop wraps this same
			// view in each new PopupWindow.
			popMenuView = LayoutInflater.from(mActivity).inflate(R.layout.pop_new_main_menu, null);
			shop=(NewMainMenuItem)popMenuView.findViewById(R.id.shop);
			news=(NewMainMenuItem)popMenuView.findViewById(R.id.news);
			hangye=(NewMainMenuItem)popMenuView.findViewById(R.id.hangye);
			mall=(NewMainMenuItem)popMenuView.findViewById(R.id.mall);
			yunshuo=(NewMainMenuItem) popMenuView.findViewById(R.id.yunshuo);
			zhongduan=(NewMainMenuItem)popMenuView.findViewById(R.id.zhongduan);
			rl_shop=(RelativeLayout)popMenuView.findViewById(R.id.rl_shop);
			rl_news=(RelativeLayout)popMenuView.findViewById(R.id.rl_news);
			rl_hangye=(RelativeLayout)popMenuView.findViewById(R.id.rl_hangye);
			rl_mall=(RelativeLayout)popMenuView.findViewById(R.id.rl_mall);
			rl_yunshuo=(RelativeLayout)popMenuView.findViewById(R.id.rl_yunshuo);
			rl_zhongduan=(RelativeLayout)popMenuView.findViewById(R.id.rl_zhongduan);
			setUpMenu();
			// The instance is published before setup finishes; onDestroy clears it only if it
			// still refers to this instance.
			huDieFragment=this;
			adapation();
			initListners();
		}

		return view;
	}

    /**
     * 窗口适配
     */
    private void adapation(){
    	int screenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        Log.e("test", screenHeight+"x"+screenWidth);
        // Only an exact 540 by 960 pixel display gets the extra top margins, and every other size
        // keeps the layout values. The casts assume both views sit in a RelativeLayout.
        if(screenHeight==960&&screenWidth==540){
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivGifBack.getLayoutParams();
			params.setMargins(0, DiPUtils.dip2px(mActivity,90), 0, 0);
			ivGifBack.setLayoutParams(params);

			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) gif_view.getLayoutParams();
			params1.setMargins(0, DiPUtils.dip2px(mActivity,80), 0, 0);
			gif_view.setLayoutParams(params1);
        }
    }

	private void setUpMenu() {
		shop.setContent(R.mipmap.home_shopping, "369");
		news.setContent(R.mipmap.home_info, "闻道");
		hangye.setContent(R.mipmap.home_more, "百通");
		mall.setContent(R.mipmap.home_mall, "鸿云");
		yunshuo.setContent(R.mipmap.home_social, "云说");
		zhongduan.setContent(R.mipmap.home_client, "CHCI");
	}

	/**
	 *@description: 初始化各种监听器
	 */
	private void initListners() {
		gif_view.setOnClickListener(this);
		rl_shop.setOnClickListener(this);
		rl_news.setOnClickListener(this);
		rl_hangye.setOnClickListener(this);
		rl_mall.setOnClickListener(this);
		rl_yunshuo.setOnClickListener(this);
		rl_zhongduan.setOnClickListener(this);
		viewVideo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gif_view:
				// NoDoubleClickUtils filters rapid repeat taps; a tap that passes either dismisses
				// the showing popup or builds and shows a new one.
				if (!NoDoubleClickUtils.isDoubleClick()) {
					if (menuPop != null && menuPop.isShowing())
						menuPop.dismiss();
					else
						initMenuPop();
				}
				break;
			case R.id.rl_shop:
				// Each menu row follows the same order: close the popup if it is showing, report
				// explore(1101), then switch platform with its own key.
				if (menuPop != null && menuPop.isShowing())
					menuPop.dismiss();
				/**
				 * 发送消息给千寻宝盒挖掘
				 */
				TreasureExploreUtils.INSTANCE.explore(1101);
				PlatFormChange.changePlatForm(mActivity, "SHOPPING");
				break;
			case R.id.rl_news://闻道
				if (menuPop != null && menuPop.isShowing())
					menuPop.dismiss();
				/**
				 * 发送消息给千寻宝盒挖掘
				 */
				TreasureExploreUtils.INSTANCE.explore(1101);
				PlatFormChange.changePlatForm(mActivity, "NEWS");
				break;
			case R.id.rl_hangye:
				if (menuPop != null && menuPop.isShowing())
					menuPop.dismiss();
				/**
				 * 发送消息给千寻宝盒挖掘
				 */
				TreasureExploreUtils.INSTANCE.explore(1101);
				PlatFormChange.changePlatForm(mActivity, "TRADE");
				break;
			case R.id.rl_mall:
				if (menuPop != null && menuPop.isShowing())
					menuPop.dismiss();
				/**
				 * 发送消息给千寻宝盒挖掘
				 */
				TreasureExploreUtils.INSTANCE.explore(1101);
				PlatFormChange.changePlatForm(mActivity, "MALL");
				break;
			case R.id.rl_yunshuo://云说
				if (menuPop != null && menuPop.isShowing())
					menuPop.dismiss();
				/**
				 * 发送消息给千寻宝盒挖掘
				 */
				TreasureExploreUtils.INSTANCE.explore(1101);
				PlatFormChange.changePlatForm(mActivity, "CLOUDY_SPEAKING");
				break;
			case R.id.rl_zhongduan:
				if (menuPop != null && menuPop.isShowing())
					menuPop.dismiss();
				/**
				 * 发送消息给千寻宝盒挖掘
				 */
				TreasureExploreUtils.INSTANCE.explore(1101);
				PlatFormChange.changePlatForm(mActivity, "CHCI");
				break;
			case R.id.view_video:
				// Unlike gif_view, this tap is not behind the double-click filter.
				Intent intent = new Intent(mActivity, VideoMainActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

	/***
	 *@description: 中心菜单
	 */
	public void initMenuPop() {
		// A new PopupWindow is created on each open around the same popMenuView, full width and as
		// tall as its content; the true argument makes it focusable.
		menuPop = new PopupWindow(popMenuView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
		menuPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// With a background drawable set and outside touches enabled, a touch outside the popup
		// dismisses it.
		menuPop.setBackgroundDrawable(new BitmapDrawable());
		menuPop.setAnimationStyle(R.style.popwindow_anim_style);
		menuPop.setFocusable(true);
		menuPop.setOutsideTouchable(true);
		// gif_view only supplies the window to attach to; Gravity.BOTTOM with zero offsets places
		// the popup at the bottom of that window.
		menuPop.showAtLocation(gif_view, Gravity.BOTTOM, 0, 0);
	}

	/***
	 *@description: 设置添加屏幕的背景透明度
	 *@param:bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// Exactly 1 clears FLAG_DIM_BEHIND and any other value adds it; for example 0.5 sets the
		// window alpha to 0.5 and turns dimming on.
		if(bgAlpha==1)
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		else
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mActivity.getWindow().setAttributes(lp);
	}

	@Override
	public void onDestroy() {
		// The popup is dismissed and set to null so the checks in onClick treat it as absent.
		if (menuPop != null) {
			menuPop.dismiss();
			menuPop = null;
		}
		// The identity check leaves the static field alone if another instance has since replaced
		// it.
		if (huDieFragment == this) {
			huDieFragment = null;
		}
		super.onDestroy();
	}

	@Override
	public void onVisible() {
		// The cast assumes the host activity is MainActivity; the null and finishing checks skip
		// the version check once the fragment is detached or the activity is closing.
		if(getActivity()!=null&&!getActivity().isFinishing()){
			((MainActivity) getActivity()).checkVersion();
		}
		super.onResume();
	}

}
