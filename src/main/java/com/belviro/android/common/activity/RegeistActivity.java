/*
 * Runs the account registration screen: a form for user name, nickname, password, region and head
 * picture, plus a terms checkbox. The region and the picture come back from other screens through
 * onActivityResult and are kept in currentUrl and headPicUrl. On submit the fields are checked in
 * order and, if all pass, posted through HttpUtils. The reply is handled in DealData, which opens
 * the success screen or shows an error toast. A separate button toggles whether the password is
 * shown.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.RegeistResultEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.ChangeHeadPic;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.utils.RegexValidateUtil;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RegeistActivity extends BaseActivity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request codes: REGEIST_ADDRESS and SELECT_HEAD_PIC are matched in onActivityResult, and
	 * REGEIST_ACCOUNT tags the registration post.
	 */
	private static final int REGEIST_ADDRESS = 0;
	private static final int REGEIST_ACCOUNT = 1;
	private static final int SELECT_HEAD_PIC = 2;
	private RelativeLayout back_malls;
	private TextView address_text;
	private TextView adress_finish;
	private TextView adress_name;
	private ImageView head_pic;
	private Button change_pic;
	private EditText userName;
	private EditText nickName;
	private EditText passWord;
	private TextView select_area;
	private TextView agreeMents;
	private CheckBox accept_check;
	private Button regeist;
	private String addressName;
	/**
	 * Set from the region picker's addressUrl extra and sent as kqlayer; it stays null until the
	 * picker returns a result.
	 */
	private String currentUrl;
	/**
	 * A path relative to LOGIN_HOST. It starts as the default picture in initViews and is replaced
	 * by the head picture screen's result.
	 */
	private String headPicUrl;
	private String regeistUrl = MyApplication.LOGIN_HOST+"/mobileRegsiterAction.do";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regeist);
		initViews();
		initListners();
	}

	private void initViews() {
		back_malls = (RelativeLayout) findViewById(R.id.back_malls);
		address_text = (TextView) findViewById(R.id.address_text);
		adress_finish = (TextView) findViewById(R.id.adress_finish);
		adress_finish.setVisibility(View.GONE);
		adress_name = (TextView) findViewById(R.id.adress_name);
		adress_name.setText("注册帐号");
		head_pic = (ImageView) findViewById(R.id.head_pic);
		change_pic = (Button) findViewById(R.id.change_pic);
		userName = (EditText) findViewById(R.id.userName);
		nickName = (EditText) findViewById(R.id.nickName);
		passWord = (EditText) findViewById(R.id.passWord);
		select_area = (TextView) findViewById(R.id.select_area);
		agreeMents = (TextView) findViewById(R.id.agreeMents);
		accept_check = (CheckBox) findViewById(R.id.accept_check);
		regeist = (Button) findViewById(R.id.regeist);
		see_password = (ImageView) findViewById(R.id.see_password);
		// The default path is both shown (prefixed with LOGIN_HOST) and posted if the user never
		// picks a picture.
		this.headPicUrl = "/head_pic/default_head_pic.gif";
		ImageUtils.imgStataSet(head_pic, MyApplication.LOGIN_HOST + headPicUrl, true);
	}
	private void initListners() {
		back_malls.setOnClickListener(this);
		change_pic.setOnClickListener(this);
		select_area.setOnClickListener(this);
		regeist.setOnClickListener(this);
		accept_check.setOnCheckedChangeListener(this);
		see_password.setOnClickListener(this);
		agreeMents.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreeMents:
			Intent agreeIntent = new Intent(RegeistActivity.this, RegeistAgreeMentsActivity.class);
			startActivity(agreeIntent);
			break;
		case R.id.back_malls:
			finish();
			break;
		case R.id.change_pic:
			Intent headPic = new Intent(RegeistActivity.this, ChangeHeadPic.class);
			headPic.putExtra("from", "regeistAccount");
			headPic.putExtra("headPicUrl", headPicUrl);
			// The current path goes along with a from marker; the chosen path comes back in
			// onActivityResult under SELECT_HEAD_PIC.
			startActivityForResult(headPic, SELECT_HEAD_PIC);
			break;
		case R.id.regeist:
			String mUserName = userName.getText().toString();
			// The checks run in order, and the first failure shows its toast and breaks out of the
			// switch, so nothing is posted. The password needs at least 6 characters: 5 fails and
			// 6 passes.
			if(!RegexValidateUtil.isUserNameLegal(mUserName)){
				Toast.makeText(this, "用户名格式不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			String mNickName = nickName.getText().toString();
			if(TextUtils.isEmpty(mNickName)){
				Toast.makeText(this, "昵称格式不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			String mPassWord = passWord.getText().toString();
			if(TextUtils.isEmpty(mPassWord) || mPassWord.length()<6){
				Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			String mArea = select_area.getText().toString();
			if(TextUtils.isEmpty(mArea)){
				Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!accept_check.isChecked()){
				Toast.makeText(this, "请同意服务条款", Toast.LENGTH_SHORT).show();
				break;
			}else{
				// Every check passed, so the form is sent as body parameters with an 8000 ms
				// connect timeout and up to 5 retries. The PostEntity carries this activity, the
				// REGEIST_ACCOUNT code and RegeistResultEntity as the type to parse into.
				RequestParams params = new RequestParams(regeistUrl);
				params.addBodyParameter("name", mUserName);
				params.addBodyParameter("nickname", mNickName);
				params.addBodyParameter("password", mPassWord);
				params.addBodyParameter("kqlayer", currentUrl);
				params.addBodyParameter("headpic", headPicUrl);
				
				params. setConnectTimeout(8000); // 设置连接超时时间
				params. setMaxRetryCount(5); // 设置超时重试次数
				
				PostEntity postEntity = new PostEntity(RegeistActivity.this, REGEIST_ACCOUNT, RegeistResultEntity.class, params);
				HttpUtils.getInstance().postEntity(postEntity);
			}
			
			break;
		case R.id.select_area:
			// Opens the region picker with REGEIST_ADDRESS; its result fills select_area and
			// currentUrl.
			MallChangeAddressActivity.startForResult(RegeistActivity.this,REGEIST_ADDRESS,false);
			break;
		case R.id.see_password:
			// Toggles between visible and masked password input and swaps the icon. After each
			// input type change the cursor is put back at the end of the text. isSee holds the
			// current state and starts false.
			if(!isSee){
				see_password.setBackgroundResource(R.mipmap.regeist_see_password);
				passWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
				Editable etable = passWord.getText();
				Selection.setSelection(etable, etable.length());
				isSee = true;
			}else{
				see_password.setBackgroundResource(R.mipmap.regeist_no_see_password);
				passWord.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				Editable etable = passWord.getText();
				Selection.setSelection(etable, etable.length());
				isSee = false;
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
		
	}
	private boolean isSee;
	private ImageView see_password;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored for both request codes. The region result is applied
		// only on RESULT_OK. The picture result is applied whenever data is present: it reads
		// headPic and loads the image as a circle, with loading and failure placeholders.
		if(data != null){
			switch (requestCode) {
			case REGEIST_ADDRESS:
				if(resultCode == RESULT_OK){
					addressName = data.getStringExtra("addressName");
					currentUrl = data.getStringExtra("addressUrl");
					if(addressName != null){
						select_area.setText(addressName);
					}
				}
				break;
			case SELECT_HEAD_PIC:
				headPicUrl = data.getStringExtra("headPic");
				org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()  
	            .setConfig(null)
	            .setLoadingDrawableId(R.mipmap.head_loading)  
	            .setFailureDrawableId(R.mipmap.head_default)  
	            .setCircular(true)  // 设置图片显示为圆形
	            .build();   
				org.xutils.x.image().bind(head_pic, MyApplication.LOGIN_HOST + headPicUrl, imageOptions);
				break;
			}
		}
	}
	@Override
	protected void DealData(Object t, int status) {
		super.DealData(t, status);
		if(t != null){
			RegeistResultEntity regeistResultEntity = (RegeistResultEntity) t;
			boolean isSuccess = regeistResultEntity.isSuccess();
			if(isSuccess){
				Intent intent = new Intent(RegeistActivity.this, RegeistSuccessActivity.class);
				intent.putExtra("userName", userName.getText().toString());
				intent.putExtra("passWord", passWord.getText().toString());
				startActivity(intent);
				finish();
			}else{
				String errorInfo = regeistResultEntity.getErrorInfo();
				if(errorInfo == null || TextUtils.isEmpty(errorInfo)){
					return;
				}else{
					if("USER_EXSITS".equals(errorInfo)){
						Toast.makeText(this, "该用户名已存在", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, "信息填写有误", Toast.LENGTH_SHORT).show();
					}
				}
			}
		
		}
	}
}
