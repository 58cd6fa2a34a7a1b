/*
 * Builds the SMS code dialog. Builder.build inflates send_sms_dialog, binds its views, appends the
 * phone number to the title, and starts a 60-second countdown on the refetch button. Confirm is
 * enabled only for 1 to 7 typed characters and passes the trimmed code to OnConfrimLisenter.
 * Refetch clears the input, restarts the countdown and calls onReCheckInfo. setOnConfrimLisenter
 * must come before build, because the confirm click handler is attached only if a listener is set
 * at that point.
 */
package com.belviro.android.hmt.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;

import com.belviro.android.common.util.TimeCountUtil;

public class SendSMSCodeDailog extends Dialog {

	public SendSMSCodeDailog(Context context) {
		super(context, R.style.MyDialogStyle);
	}

	public static class Builder implements TimeCountUtil.TimeCountFinish{

		@BindView(com.example.com.belviro.R.id.tv_send_sms_title)
		TextView mTvSendSmsTitle;
		@BindView(com.example.com.belviro.R.id.tv_content)
		EditText mTvContent;
		@BindView(com.example.com.belviro.R.id.confirm)
		TextView mConfirm;
		@BindView(com.example.com.belviro.R.id.bt_refetch)
		Button mBtRefetch;

		private OnConfrimLisenter mOnConfrimLisenter;
		private Context mContext;

		public Builder setOnConfrimLisenter(OnConfrimLisenter onConfrimLisenter) {
			mOnConfrimLisenter = onConfrimLisenter;
			return this;
		}

		/**
		 * context must be an Activity, because setEnable casts it for TimeCountUtil.
		 */
		public Dialog build(final Context context, String mobileTel) {

			this.mContext = context;

			Dialog dailog = new SendSMSCodeDailog(context);

			View view = View.inflate(context, com.example.com.belviro.R.layout.send_sms_dialog, null);
			ButterKnife.bind(this, view);
			// The width comes from dimen290 and the height wraps the content.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelOffset(com.example.com.belviro.R.dimen.dimen290), FrameLayout.LayoutParams.WRAP_CONTENT);
			dailog.setContentView(view, params);

			mTvSendSmsTitle.append(mobileTel);

			//确认之后按钮获取验证码开始计时
			setEnable(context,false,true);

			mBtRefetch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTvContent.setText("");
					setEnable(context,false,true);
					if(mOnConfrimLisenter != null){
						mOnConfrimLisenter.onReCheckInfo();
					}

				}
			});

			if(mOnConfrimLisenter != null){
				mConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String code= mTvContent.getText().toString().trim();
						if(mOnConfrimLisenter != null){
							mOnConfrimLisenter.onConfirm(code);
						}
					}
				});

			}

			mTvContent.addTextChangedListener(new CustomTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// For example, "123456" enables confirm, while empty text or 8 or more
					// characters disable it.
					if(s.length() > 0 && s.length() < 8){
						mConfirm.setEnabled(true);
					}else{
						mConfirm.setEnabled(false);
					}

				}
			});
			return dailog;

		}

		/**
		 * start sets refetch's enabled state, and confirm is always disabled here. With enable
		 * true, each call makes a new 60000 ms timer ticking every 1000 ms on the refetch button.
		 */
		public void setEnable(Context context, boolean start, boolean enable) {
			mBtRefetch.setEnabled(start);
			mConfirm.setEnabled(false);
			if(enable){
				TimeCountUtil timeCountUtil = new TimeCountUtil((Activity) context, 60000, 1000, mBtRefetch);
				timeCountUtil.setTimeCountFinish(this);
				timeCountUtil.start();
			}
		}

		@Override
		public void changeStateFinish() {
			setEnable(mContext,true,false);
		}

		public interface OnConfrimLisenter {
			void onConfirm(String content);

			void onReCheckInfo();
		}

	}

	@OnClick(com.example.com.belviro.R.id.confirm)
	public void onViewClicked() {
	}
}
