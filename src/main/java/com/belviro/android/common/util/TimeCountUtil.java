/*
 * Turns a button into a countdown. Once start() is called, the button is disabled and shows the
 * whole seconds left on each tick. When the count ends it shows a clickable resend label and
 * notifies the TimeCountFinish listener, which must be set before then.
 */
package com.belviro.android.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Button;

public class TimeCountUtil extends CountDownTimer {

	/**
	 * The button driven by this instance.
	 */
	private Button btn;
	private Activity mActivity;
	private TimeCountFinish timeCountFinish;
	public TimeCountUtil(Activity mActivity,long millisInFuture, long countDownInterval,Button btn) {
		super(millisInFuture, countDownInterval);
		this.mActivity = mActivity;
		this.btn = btn;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);

		// Integer division drops the fraction, so 59 800 ms left shows "59秒".
		btn.setText(millisUntilFinished / 1000 + "秒");
		Spannable span =new SpannableString(btn.getText().toString());//获取按钮的文字
		btn.setText(span);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		btn.setText("重新发送");
		btn.setClickable(true);
		timeCountFinish.changeStateFinish();

	}
	
	public boolean isButtonClickable(){
		return btn.isClickable();
	}
	
	public void setTimeCountFinish(TimeCountFinish timeCountFinish) {
		this.timeCountFinish = timeCountFinish;
	}
	
	public interface TimeCountFinish{
		void changeStateFinish();
	}
	

}
