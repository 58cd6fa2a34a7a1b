/*
 * Shows one followed account's profile: picture, site name, contacts, latest message and an
 * optional store link. The data comes either from a serialized "userInfo" extra or, when that is
 * absent as it is for start(), from a request using the "userId" and "userName" extras. Either
 * path ends in setData, which fills the views. A bottom popup lets the user unfollow; when the
 * server answers with state 0, the screen closes and broadcasts "cancel_concern" so that
 * FengyunActivity closes too. A dialog shows a QR code that encodes the same profile request URL.
 */
package com.belviro.android.hmt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.GetEntity;
import com.belviro.android.common.tool.QRCodeTools;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.entity.FyUserDetail;
import com.belviro.android.hmt.entity.FyUserEntity;
import com.belviro.android.hmt.util.FengyunImageurl;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.hmt.domain.UserInfo;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FengyunDetailActivity extends BaseActivity {

	@BindView(R.id.bt_terminal)
    TextView btTermal;
	@BindView(R.id.tv_go_shop)
	TextView tvGoshop;
	@BindView(R.id.iv_QR_code)
	public ImageView ivQrCode;
	@BindView(R.id.ly_back)
	public LinearLayout lyBack;

	@BindView(R.id.fengyun_operation)
	ImageView ivMoreOper;
	@BindView(R.id.tv_top)
    TextView tvTop;
	
	/**
	 * The profile part of the response. It is set before setData runs, and the terminal, store,
	 * unfollow and QR actions all read it.
	 */
	private FyUserDetail fyInfo;

	@BindView(R.id.iv_pic)
	public ImageView ivPic;
	@BindView(R.id.tv_name)
	public TextView tvFYName;
	@BindView(R.id.tv_company_name)
	public TextView tvCompanyName;
	@BindView(R.id.tv_contact_name)
	public TextView tvContactName;
	@BindView(R.id.tv_contact_phone)
	public TextView tvContactPhone;
	@BindView(R.id.tv_email)
	public TextView tvEmail;
	@BindView(R.id.tv_address)
	public TextView tvAddress;
	@BindView(R.id.rl_message)
	RelativeLayout rlMessage;
	@BindView(R.id.tv_message)
	TextView tvMessage;
	private PopupWindow operaPup;

	private static String fengyunUrl = "";

	/**
	 * Holds the whole response. The QR click checks it for null, so the QR dialog opens only after
	 * data has loaded.
	 */
	private FyUserEntity fyUserEntity;

	private String userId;
	private String userName;

	/**
	 * Puts only the id and name extras, so a screen opened this way always goes through getData
	 * rather than the "userInfo" path.
	 */
	public static void start(Context context, String attentUserId,
			String attentUserName) {
		Intent intent = new Intent(context, FengyunDetailActivity.class);
		intent.putExtra("userId", attentUserId); // 云网的id
		intent.putExtra("userName", attentUserName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fengyun_detail);
		ButterKnife.bind(this);
		initData();
	}

	private void initData() {
		// 点击fengyun传过来的参数
		fyUserEntity = (FyUserEntity) getIntent().getSerializableExtra("userInfo");
		userId = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");

		// With a serialized entity the request is skipped and the views are filled at once;
		// otherwise they stay empty until onReceiveMsg runs.
		if (fyUserEntity != null) {
			fyInfo = fyUserEntity.getResInfo().getChciUser();
			setData(fyUserEntity);
		} else {
			getData(0);
		}

		ivQrCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fyUserEntity != null) {
					showEqCode();
				}
			}
		});

		lyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivMoreOper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showOperaPup();
			}
		});

		btTermal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before data loads, the terminal button shows a toast instead of opening
				// MyCloudActivity.
				if (fyInfo == null) {
					ToastTools.show(FengyunDetailActivity.this, "无数据");
				} else {
					Intent mct = new Intent(FengyunDetailActivity.this,
							MyCloudActivity.class);
					mct.putExtra("uName", userName);
					startActivity(mct);
				}
			}
		});
		//进入风云商店
		tvGoshop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FengyunDetailActivity.this, StoreDetailsActivity.class);
				Integer id = fyInfo.getStoreId();
				intent.putExtra("storeId", ""+id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests this profile with the signed-in user's ids plus the followed account's id and name
	 * from the intent extras; the response returns through onReceiveMsg under status 0.
	 */
	private void getData(int status) {
		StringBuilder sb = new StringBuilder(MyApplication.N_HOST);
		sb.append("/attention/chciUserInfo.vhtm?");
		sb.append("userId="+MyApplication.instance.getCurrentUser().getId());
		sb.append("&userName="+MyApplication.instance.hmtUser.getUserid());
		sb.append("&atdUserId="+userId);
		sb.append("&atdUserName="+userName);
		GetEntity getEntity = new GetEntity(this, status, FyUserEntity.class,
				sb.toString());
		HttpUtils.getInstance().getEntity(getEntity);
	}

	/**
	 * Handles only status 0, the tag used by getData, and sets both the entity and profile fields
	 * before filling the views.
	 */
	@Override
	public void onReceiveMsg(Object t, int status) {
		if (status == 0) {
			fyUserEntity = (FyUserEntity) t;
			fyInfo = fyUserEntity.getResInfo().getChciUser();
			setData(fyUserEntity);
		}
	}

	private void setData(FyUserEntity fyUserEntity) {
		// This local copy hides the field, and the phone click listener below captures the local
		// copy.
		FyUserDetail fyInfo = fyUserEntity.getResInfo().getChciUser();
		ImageOptions options = new ImageOptions.Builder().setCircular(true)
				.setFailureDrawableId(R.mipmap.logo).build();
		try {
			String newImg;
			// The logo URL is used when present; otherwise the generic image URL is used. Either
			// one is joined to the CHCI_IMAGE prefix and formatted, and the logo resource shows if
			// loading fails.
			if(TextUtils.isEmpty(fyInfo.getLogoUrl())){
				newImg = FengyunImageurl.format(MyApplication.CHCI_IMAGE + fyInfo.getImageUrl());
			}else{
				newImg = FengyunImageurl.format(MyApplication.CHCI_IMAGE + fyInfo.getLogoUrl());
			}
			x.image().bind(ivPic, newImg, options);
		} catch (NullPointerException e) {
		} 
		// An empty site name falls back to the user name plus the fixed suffix in all three title
		// views, matching the list screen's fallback.
		if (TextUtils.isEmpty(fyInfo.getSiteName())) {
			tvFYName.setText(fyInfo.getUserName()+"的云网站");
			tvCompanyName.setText(fyInfo.getUserName()+"的云网站");
			tvTop.setText(fyInfo.getUserName()+"的云网站");
		}else{
			tvFYName.setText(fyInfo.getSiteName());
			tvCompanyName.setText(fyInfo.getSiteName());
			tvTop.setText(fyInfo.getSiteName());
		}
		tvContactName.setText(fyInfo.getLinkMan());
		tvContactPhone.setText(fyInfo.getTelephone());
		tvEmail.setText(fyInfo.getEmail());
		tvAddress.setText(fyInfo.getAddress());
		// The message row shows the latest message title only when the response includes a message
		// bean.
		if (fyUserEntity.getResInfo().getMessageQBean() != null) {
			rlMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(fyUserEntity.getResInfo().getMessageQBean().getInfoTitle());
		} else {
			rlMessage.setVisibility(View.GONE);
		}
		
		// This only turns the store link on, for a non-null, non-zero store id; otherwise the link
		// keeps whatever visibility the layout gives it.
		if(fyInfo.getStoreId()!=null&&fyInfo.getStoreId()!=0){
			tvGoshop.setVisibility(View.VISIBLE);
		}
		
		tvContactPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the dialer with the number filled in but does not place the call; nothing
				// happens when there is no number.
				if (fyInfo.getTelephone() != null){
					Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + fyInfo.getTelephone()));
					phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(phoneIntent);
				}
			}
		});
	}

	/**
	 * The action string must match the filter registered in FengyunActivity, or the list will not
	 * close after an unfollow.
	 */
	private void sendBorard() {
		Intent intent = new Intent("cancel_concern");
		sendBroadcast(intent);
	}

	/**
	 * Sends the unfollow request: the session ticket goes as the SSOID query parameter, and both
	 * users' ids and names go as body parameters. The response is parsed as MallBaseData.
	 */
	private void cancelConcern(final int status) {
		final RequestParams params = new RequestParams(MyApplication.N_HOST
				+ "/attention/destroy.vhtm");
		params.addQueryStringParameter("SSOID",MyApplication.instance.getTicketKey());
		params.addBodyParameter("atdUserId", fyInfo.getUserId()+"");
		params.addBodyParameter("atdUserName", fyInfo.getUserName());
		params.addBodyParameter("myUserId", MyApplication.instance.getCurrentUser().getId()+"");
		params.addBodyParameter("myUserName", MyApplication.instance.hmtUser.getUserid());
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String reault) {
				Log.i("reault", reault);
				Gson gson = new Gson();
				MallBaseData mbd = gson.fromJson(reault, MallBaseData.class);
				// State 0 means the unfollow succeeded, so this screen closes and the list screen
				// is told to close; any other state shows the server's stateInfo text.
				if (mbd.getState() == 0) {
					finish();
					sendBorard();
					ToastTools.show(FengyunDetailActivity.this, "已取消成功");
				} else {
					ToastTools.show(FengyunDetailActivity.this,mbd.getStateInfo());
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("reault", String.valueOf(ex.getMessage()), ex);
				ToastTools.show(FengyunDetailActivity.this, getString(R.string.net_error));
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
	}

	/**
	 * The popup is built on the first call and reused afterward. While it is visible the window is
	 * dimmed to 0.8 alpha, and its dismiss listener sets alpha back to 1 however it closes.
	 */
	private void showOperaPup() {
		if (operaPup == null) {
			View view = View.inflate(this, R.layout.fengyun_oper_pup, null);
			TextView tvNotConcern = (TextView) view
					.findViewById(R.id.tv_not_concern);
			TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

			tvNotConcern.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelConcern(1);
				}
			});

			tvCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (operaPup != null)
						operaPup.dismiss();
				}
			});

			operaPup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// PopupWindow needs a background drawable to dismiss on outside touches and the back
			// key.
			operaPup.setBackgroundDrawable(new BitmapDrawable());
			operaPup.setContentView(view);
			operaPup.setAnimationStyle(android.R.style.Animation_InputMethod);
			operaPup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = getWindow()
							.getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
			});
		}

		operaPup.setFocusable(true);
		operaPup.showAtLocation(ivMoreOper, Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.8f;
		getWindow().setAttributes(params);
	}

	/**
	 * Builds a title-less dialog with the profile's picture, name and phone number and a QR code.
	 * It runs only after data has loaded, because the click handler checks fyUserEntity first.
	 */
	private void showEqCode() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.generate_eqcode_pup, null);
		ImageView ivHead = (ImageView) view.findViewById(R.id.iv_head);
		TextView tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		TextView tvTel = (TextView) view.findViewById(R.id.tv_tel);
		TextView tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
		tvPrompt.setText("扫一扫上面的二维码图案，关注风云号");

		ImageView ivQRCode = (ImageView) view.findViewById(R.id.iv_QR_code);
		ImageView ivSex = (ImageView) view.findViewById(R.id.iv_sex);

		UserInfo userInfo = MyApplication.instance.hmtUser;
		ivSex.setVisibility(View.GONE);

		ImageOptions options = new ImageOptions.Builder().setCircular(true)
				.setFailureDrawableId(R.mipmap.logo).build();
		String newImg;
		if(TextUtils.isEmpty(fyInfo.getLogoUrl())){
			newImg = FengyunImageurl.format(MyApplication.CHCI_IMAGE + fyInfo.getImageUrl());
		}else{
			newImg = FengyunImageurl.format(MyApplication.CHCI_IMAGE + fyInfo.getLogoUrl());
		}
		x.image().bind(ivHead, newImg, options);
		
		if (TextUtils.isEmpty(fyInfo.getSiteName())) {
			tvUserName.setText(fyInfo.getUserName()+"的云网站");
		} else {
			tvUserName.setText(fyInfo.getSiteName());
		}
		
		tvTel.setText(fyInfo.getTelephone());

		// The layout's declared width and height are passed straight to the bitmap generator, so
		// the layout must give this view fixed sizes rather than match or wrap constants.
		int QRCodeWidth = ivQRCode.getLayoutParams().width;
		int QRCodeHeight = ivQRCode.getLayoutParams().height;
		// The code encodes the same profile request URL that getData builds, but with the followed
		// account's id and name taken from the loaded profile.
		StringBuilder sb = new StringBuilder(MyApplication.N_HOST);
		sb.append("/attention/chciUserInfo.vhtm?");
		sb.append("userId="+MyApplication.instance.getCurrentUser().getId());
		sb.append("&userName="+MyApplication.instance.hmtUser.getUserid());
		sb.append("&atdUserId="+fyInfo.getUserId());
		sb.append("&atdUserName="+fyInfo.getUserName());
		Bitmap qrBitmap = QRCodeTools.createQRImage(sb.toString(),QRCodeWidth, QRCodeHeight);
		ivQRCode.setImageBitmap(qrBitmap);
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before the activity is torn down, so its window does not outlive
		// the activity.
		if (operaPup != null && operaPup.isShowing()) {
			operaPup.dismiss();
			operaPup = null;
		}
		super.onDestroy();
	}
}
