/*
 * A labelled row for a bill detail. It inflates its layout into itself and keeps references to the
 * title, value and postscript text views and to the postscript container. When XML attributes are
 * present, it fills the title from them. Setters then update the value text and colour, and reveal
 * the postscript row when asked.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

public class BillDetailItem extends LinearLayout {
	private TextView tvTitle;
	private TextView tvValue;
	private TextView tvPs;
	private View view;
	private RelativeLayout rlPs;
	/**
	 * Built in code, so no attributes are read and the title keeps whatever text the layout gives
	 * it.
	 */
	public BillDetailItem(Context context) {
		super(context);
		initView(context, null);
	}
	public BillDetailItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	public BillDetailItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs){
		view = View.inflate(context, R.layout.bill_detail_item, this);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvValue = (TextView) view.findViewById(R.id.tv_value);
		tvPs = (TextView) view.findViewById(R.id.tv_postscript);
		rlPs = (RelativeLayout) view.findViewById(R.id.rl_ps);
		
		// Only instances inflated from XML carry attributes. The TypedArray is recycled inside
		// this block, so it must not be read after it.
		if(attrs!=null){
			
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BillDetailItem);
		String title = ta.getString(0);
		String value = ta.getString(3);
		String ps = ta.getString(2);
		boolean psShow = ta.getBoolean(1, false);
			tvTitle.setText(title);
			ta.recycle();
		}
		
	}
	public void setTitle(String title){
		tvTitle.setText(title);
	}
	
	public void setvalue(String value){
		tvValue.setText(value);
	}
	
	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse; a value such
	 * as "#FF0000" is accepted.
	 */
	public void setValueColor(String color){
		tvValue.setTextColor(Color.parseColor(color));
	}
	
	/**
	 * Makes the postscript container visible before setting its text, so the row appears even when
	 * the string is empty.
	 */
	public void setPs(String ps){
		rlPs.setVisibility(View.VISIBLE);
		tvPs.setText(ps);
	}
	
}
