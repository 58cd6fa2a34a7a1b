/*
 * A bottom tab made of an icon and a label, inflated into itself. Callers register a normal icon
 * id and a focused icon id, then swap the icon with setSelectStatus and the label colour with
 * setTabSelect. Neither method calls the other, so each one changes only its own part of the
 * selected look.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

public class HomeTabIndicator extends RelativeLayout{
	private TextView tvtheme;
	private LinearLayout lyTheme;
	private ImageView imageIcon;
	/**
	 * Icon resource ids remembered for setSelectStatus. focusImgId stays 0 unless the two-argument
	 * setImageIcon has run.
	 */
	private int normalImgId;
	private int focusImgId;
	public HomeTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeTabIndicator(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		View.inflate(context, R.layout.hmt_home_botton_icon, this);
		imageIcon = (ImageView) findViewById(R.id.image_icon);
		tvtheme = (TextView) findViewById(R.id.tv_theme);
		lyTheme = (LinearLayout) findViewById(R.id.ly_theme);
		
	}
	
	/**设置图片*/
	public void setImageIcon(int iconId) {
		normalImgId = iconId;
		imageIcon.setImageResource(iconId);
	}
	public void setImageIcon(int normalResId,int focusResId) {
		 this.normalImgId = normalResId;
		 this.focusImgId = focusResId;
		imageIcon.setImageResource(normalResId);
	}
	
	public void setTvTheme(String theme){
		tvtheme.setText(theme);
	}
	
	/**设置 tab 的文字描述和字号，文字颜色为未选中颜色*/
	public void setTheme(String theme,int size){
		tvtheme.setTextSize(size);
		tvtheme.setTextColor(getResources().getColor(R.color.text_grey_color));
		tvtheme.setText(theme);
	}
	
	/**
	 * isSelect is auto-unboxed, so passing a null Boolean throws NullPointerException.
	 */
	public void setTabSelect(Boolean isSelect){
		if(isSelect){
			tvtheme.setTextColor(getResources().getColor(R.color.blue_color1));
		}else{
			tvtheme.setTextColor(getResources().getColor(R.color.text_grey_color));
		}
	}
	
	/**
	 * 选择状态的变化
	 * @param isSelected
	 */
	public void setSelectStatus(boolean isSelected){
		if(isSelected){
			imageIcon.setImageResource(focusImgId);
		}else{
			imageIcon.setImageResource(normalImgId);
		}
	}
	
	
}
