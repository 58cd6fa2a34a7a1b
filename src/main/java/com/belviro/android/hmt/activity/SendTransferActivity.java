/*
 * Lets the user send money to a friend, taken from the contactFriend intent extra, after a pay
 * password check. The transfer button checks the typed amount, then initAndShowPop builds a
 * password popup. The popup's finished entry is stored in nowPass and checked over HTTP by
 * toValideOldPayPwd, whose reply returns through onReceiveMsg or onError with request code 1. A
 * correct password makes toTransfer write a send Call on Client.INSTANCE. sendTransferAccount and
 * sendFailture are the entry points for a result: the first opens the success screen and closes
 * this one, the second posts an error toast through mHandler.
 */
package com.belviro.android.hmt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.PayPwdRecieveEntity;
import com.belviro.android.hmt.tool.DoubleArith;
import com.belviro.android.hmt.util.AmountUtils;
import com.belviro.android.hmt.view.ConfigToShowPop;
import com.belviro.android.hmt.view.PayPasswordPopLayout;
import com.belviro.android.hmt.view.PayPwdEditText;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.TransferAccount;
import com.belviro.tools.Client;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.http.RequestParams;

/**
 * @Title: SendTransferActivity.java
 * @Package com.belviro.android.hmt.activity
 */
public class SendTransferActivity extends BaseActivity {

	/**
	 * Set in initView and again when a transfer is sent, and cleared in onDestroy while it still
	 * refers to the screen being destroyed.
	 * initAndShowPop does not use it; it builds the popup with the activity itself as context.
	 */
	public static SendTransferActivity sendTransferActivity;
	@BindView(R.id.iv_money_delete)
	ImageView ivMoneyDelete;
	@BindView(R.id.et_count)
	EditText etCount;
	@BindView(R.id.iv_mark_delete)
	ImageView ivMarkDelete;
	@BindView(R.id.et_marks)
	EditText etMarks;
	@BindView(R.id.btn_transfer)
	Button btnTransfer;
	@BindView(R.id.title_bar)
	MyTitleBar titleBar;
	@BindView(R.id.iv_head)
	ImageView ivHead;
	@BindView(R.id.tv_username)
	TextView tvUsername;
	@BindView(R.id.tv_transfer_hint)
	TextView tvTransferHint;
	@BindView(R.id.tv_rmb)
	TextView tvRmb;

	/**
	 * 好友联系对象
	 */
	private ContactPersonFriend contactFriend;
	/**
	 * The same object as this activity, set in initView and used for toasts, intents and image
	 * loading.
	 */
	private Context mContext;
	/**
	 * Rebuilt each time the transfer button passes validation; the password request is only
	 * started from this popup's listener, so it is set whenever onError or analyValideResult
	 * clears its digits.
	 */
	private PayPasswordPopLayout payPasswordPopLayout;
	/**
	 * Wraps payPasswordPopLayout anchored at the transfer button; hindPopView on it closes the
	 * password popup after a correct password or a tap on the close icon.
	 */
	private ConfigToShowPop configToShowPop;
	/**
	 * Empty until the popup reports a finished entry, then holds the last typed password so
	 * toTransfer can send it with the Call.
	 */
	private String nowPass = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_transfer);
		initView();
	}

	/**
	 * Reads the friend from the intent and fills the header; contactFriend is dereferenced without
	 * a check, so the screen needs that extra.
	 */
	private void initView() {
		// Binding comes first so the annotated view fields are non-null before the title bar and
		// text views are touched.
		ButterKnife.bind(this);
		mContext = this;
		sendTransferActivity = this;
		contactFriend = (ContactPersonFriend) getIntent().getSerializableExtra("contactFriend");// 好友联系对象(拿到对方的名称和头像)
		titleBar.setTitleText("转账");
		titleBar.setRightVisable(false);
		titleBar.setLeftTvVisable(false);
		titleBar.setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The friend's image path is appended to LOGIN_HOST and drawn as a cropped circle, with
		// head_default shown while loading or on failure.
		Glide.with(mContext).load(MyApplication.LOGIN_HOST + contactFriend.getImgUrl()).placeholder(R.mipmap.head_default)
				.error(R.mipmap.head_default).centerCrop().bitmapTransform(new CropCircleTransformation(mContext)).into(ivHead);// 头像
		// Display name order: markName when non-null, else nickName, and friendName if that result
		// is null or empty; for example a markName of "" is non-null, so it is picked and then
		// replaced by friendName.
		String nickName = null;
		if (contactFriend.getMarkName() != null) {
			nickName = contactFriend.getMarkName();
		} else {
			nickName = contactFriend.getNickName();
		}
		nickName = ((nickName == null || nickName.isEmpty()) ? contactFriend.getFriendName() : nickName);
		tvUsername.setText(nickName);

		setPricePoint();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer transfer screen has replaced it.
		if (sendTransferActivity == this) {
			sendTransferActivity = null;
		}
	}

	@Override
	@OnClick({ R.id.btn_transfer, R.id.iv_money_delete, R.id.iv_mark_delete })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_transfer:
			// Amount rules: empty or not above 0 is rejected, above 50000 is rejected, so exactly
			// 50000 passes and goes on to the password popup.
			String money = etCount.getText().toString();
			if (money == null || money.isEmpty() || Float.parseFloat(money) <= 0) {
				
				ToastTools.show(mContext, "请输入正确金额");
				
				return;
			} else if (Float.parseFloat(money) > 50000) {
				ToastTools.show(mContext, "单笔转账最多为五万元");
				return;
			}

			initAndShowPop();

			break;
		case R.id.iv_mark_delete:
			// The delete icons only empty their field; the watchers then hide the icons again
			// because the text is empty.
			etMarks.setText("");
			break;
		case R.id.iv_money_delete:
			etCount.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Installs watchers that keep the amount at most two decimals with no extra leading zero, and
	 * show each delete icon only while its field has text.
	 */
	public void setPricePoint() {
		etCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.toString().contains(".")) {
					// Digits after the dot are length - 1 - dotIndex; for "1.234" that is 5 - 1 -
					// 1 = 3 > 2, so the text is cut to "1.23" with the cursor at its end, and
					// setText runs this watcher again on the shorter text.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						etCount.setText(s);
						etCount.setSelection(s.length());
					}
				}
				// Matches only when the whole trimmed text is a single dot, which becomes "0."
				// with the cursor after the dot at position 2.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					etCount.setText(s);
					etCount.setSelection(2);
				}

				// A leading zero may only be followed by a dot: "05" is reset to "0", while "0.5"
				// is left alone.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						etCount.setText(s.subSequence(0, 1));
						etCount.setSelection(1);
						return;
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					ivMoneyDelete.setVisibility(View.VISIBLE);
				} else {
					ivMoneyDelete.setVisibility(View.GONE);
				}
			}
		});

		etMarks.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					ivMarkDelete.setVisibility(View.VISIBLE);
				} else {
					ivMarkDelete.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds a TransferAccount from the logged-in user id, the friend's friendName, the amount and
	 * the remark, and hands it to the socket client; nothing here waits for the reply.
	 */
	private void toTransfer(double money, String mark) {
		TransferAccount transferAccount = new TransferAccount();
		transferAccount.setUsername(MyApplication.instance.hmtUser.getUserid());
		transferAccount.setFriendname(contactFriend.getFriendName());
		// The amount is sent as an integer in hundredths, for example 12.5 gives 1250; intValue
		// drops any fractional part of the product.
		Double mul = DoubleArith.mul(money, 100.00);
		transferAccount.setMoney(mul.intValue());
		transferAccount.setRemark(mark);
		// nowPass is the password from the popup, already validated by the server before this
		// call.
		// The reply goes to sendTransferActivity, which another transfer screen may have cleared.
		sendTransferActivity = this;
		// The Call names the remote transferAccountAction send method with parameter types
		// TransferAccount and String, matching the two arguments, and carries the session ticket
		// key.
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "transferAccountAction", "send",
				new Class[] { TransferAccount.class, String.class }, new Object[] { transferAccount,nowPass }, MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call, false);
	}

	/**
	 * Posts its work to the UI thread so views can be touched whatever thread calls it; it closes
	 * the loading popup, converts the returned integer amount back with AmountUtils.changeF2Y,
	 * opens TransferPaySuccessActivity with that amount and the shown friend name, and closes this
	 * screen.
	 */
	public void sendTransferAccount(TransferAccount transferAccount, EnumMessageType enumMessageType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hindLoadingPop();
				String money = "";
				// If the conversion throws, money stays empty and the success screen still opens.
				try {
					money = AmountUtils.changeF2Y(Long.valueOf(transferAccount.getMoney().intValue()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(mContext, TransferPaySuccessActivity.class);
				intent.putExtra("money", money);
				intent.putExtra("friend", tvUsername.getText().toString());
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Sends the error text to mHandler as message 100, so the popup close and toast run on the
	 * thread that created mHandler, the UI thread for this field initialiser.
	 */
	public void sendFailture(String s) {
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("error", s);
		m.setData(b);
		m.what = 100;
		mHandler.sendMessage(m);
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ret = "";
			// Message 100 closes the loading popup and toasts the error, 200 only toasts; both
			// read the text under the error key.
			switch (msg.what) {
			case 100:
				ret = (String) msg.getData().get("error");
				hindLoadingPop();
				Toast.makeText(mContext, ret,Toast.LENGTH_SHORT).show();
				break;

			case 200:
				ret = (String) msg.getData().get("error");
				Toast.makeText(mContext, ret,Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 验证旧支付密码
	 * @param oldPwd 旧密码
	 */
	private void toValideOldPayPwd(String oldPwd) {
		// Shows the loading popup and posts the typed password as oldPayPassword to
		// /paypassword/validate.do; request code 1 routes the reply to analyValideResult and
		// failures to onError.
		showLoadingPop("");
		RequestParams requestParams = new RequestParams(MyApplication.LOGIN_HOST + "/paypassword/validate.do");
		requestParams.addBodyParameter("oldPayPassword", oldPwd);
		PostEntity postEntity = new PostEntity(this, 1,
				PayPwdRecieveEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	@Override
	public void onReceiveMsg(Object t, int reqCode) {
		switch (reqCode) {
		case 1:// 验证密码
			analyValideResult(t);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(Throwable ex, int reqCode) {
		super.onError(ex);
		// For the validation request, closes the loading popup and clears the typed digits so the
		// user can enter the password again after a network failure.
		switch (reqCode) {
		case 1:
			hindLoadingPop();
			payPasswordPopLayout.clearPassword();
			Toast.makeText(mContext, "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	// 解析支付密码验证结果
	private void analyValideResult(Object t) {
		PayPwdRecieveEntity payPwdRecieveEntity = (PayPwdRecieveEntity) t;
		// State 0 means the request succeeded and isCorrect tells whether the password matched;
		// any other state shows the server's stateInfo. Both failure paths close the loading popup
		// and clear the digits, while on success it stays open until a transfer result arrives.
		if (payPwdRecieveEntity.getState() == 0) {
			if (payPwdRecieveEntity.getResInfo().isCorrect()) {
				// 验证密码正确，发起转账
				configToShowPop.hindPopView();
				// The amount is parsed again from the field here, not taken from the value checked
				// in onClick.
				toTransfer(Double.parseDouble(etCount.getText().toString()), etMarks.getText().toString());
			} else {
				hindLoadingPop();
				// 密码输入错误
				ToastTools.show(mContext, "支付密码错误！");
				payPasswordPopLayout.clearPassword();
			}
		} else {
			hindLoadingPop();
			ToastTools.show(SendTransferActivity.this, payPwdRecieveEntity.getStateInfo());
			payPasswordPopLayout.clearPassword();
		}
	}

	/**
	 * 初始化，并显示popIn
	 */
	public void initAndShowPop() {
		// The popup uses markName or else nickName, without the friendName fallback used for the
		// header.
		String nickName = null;
		if (contactFriend.getMarkName() == null) {
			nickName = contactFriend.getNickName();
		} else {
			nickName = contactFriend.getMarkName();
		}
		payPasswordPopLayout = new PayPasswordPopLayout(mContext).setContent("向" + nickName + "转账")
				.setMoney(String.format("%.2f", Float.parseFloat(etCount.getText().toString())))
				.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
					@Override
					public void onFinish(String str) {
						// A completed password entry starts validation immediately.
						nowPass = str;
						toValideOldPayPwd(str);
					}
				}).setOnViewClick(new PayPasswordPopLayout.OnViewClickListener() {
					@Override
					public void onFinishIvClick() {
						configToShowPop.hindPopView();
					}

					@Override
					public void onResourceClick() {
						Intent intent = new Intent(mContext, WalletActivity.class);
						intent.putExtra("needNet", true);
						startActivity(intent);
					}
				});

		// Uses this activity itself as the builder context.
		configToShowPop = new ConfigToShowPop.Builder(SendTransferActivity.this).setPopView(payPasswordPopLayout)
				.setBaseOnView(btnTransfer).setGravity(Gravity.CENTER).build();
	}

	/**
	 * Builds a confirmation dialog whose only button dismisses it; confirming does nothing else.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
