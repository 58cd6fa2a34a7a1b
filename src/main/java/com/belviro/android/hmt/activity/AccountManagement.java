/*
 * Shows and edits the logged-in user's profile held in MyApplication.instance.hmtUser. initView
 * fills the rows from that shared object, onClick opens a sub-screen or popup for each row, and
 * onActivityResult writes the returned values back into the row text views. Those views then serve
 * as the working copy: requestServer and changeSuccess read them to build the update sent through
 * Client.INSTANCE and to copy the values into hmtUser and the local CurrentUserInfo row. The area
 * can be changed once, because confirmAddress sets layermodify to 1 and locks the row. The
 * birthday wheels keep their base year in the year field so that updateDays and the OK handler can
 * map wheel positions back to calendar years.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.common.util.SelecectAddressPop;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.tools.Client;

import java.util.Calendar;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class AccountManagement extends Activity implements View.OnClickListener ,SelecectAddressPop.ConFirmAddressInterface{



	/**
	 * Request codes passed to startActivityForResult in onClick and matched again in
	 * onActivityResult; each must stay distinct so that a result reaches the right row.
	 */
	private static final int ADD_NOTE = 1;
	private static final int CHANGE_HEADPIC = 2;
	private static final int MODIFY_NAME = 3;
	private static final int SELECT_SEX = 4;

    private RelativeLayout mSexPopu;
    private PopupWindow popupWindow;
    private LinearLayout mBack;

	private EditText mSignature;
	private TextView mGetJobTime;
	private TextView mID;
	private TextView mNickName;
	private TextView mSex;

	private TextView mTel;
	private TextView mEmail;
	private TextView mGetBirthday; 
	private TextView mBelong;
	private TextView mBelong2;
	private RelativeLayout job;
	private RelativeLayout birthday;
	private TextView mDepartment;
	private View mTemp;
	/**
	 * Base year of the birthday wheel, set in popuWindowGetJobTime to the stored birthday's year
	 * (or 2016); wheel item i stands for year + i - 100.
	 */
	private int year;
	private int month;
	private int day;
	private ImageView headpic;
	private RelativeLayout rl_headpic;
	private RelativeLayout rl_name;
	/**
	 * Static handle to the open screen, set in onCreate and cleared in finish; it is also the
	 * Context for the head picture intent and the area popup.
	 */
	public static AccountManagement mActivity;
    private RelativeLayout rl_note;
    private TextView tv_note;
    private TextView tv_name;
    private RelativeLayout rl_address;
    private ImageView iv_address_inter;
    private TextView telephone;
    private SelecectAddressPop selecectAddressPop;
	/**
	 * Starting node for the area picker; it stays null until showAddressPop builds the
	 * country-level root, and that root is then reused on later openings.
	 */
	private AreaEntity currentAreaEntity;
	private static final int STATUS_CURRENT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);
		mActivity = this;
		// initView must run before initEvent, because initEvent registers listeners on the views
		// initView looks up; in the reverse order those fields would still be null.
		initView();
		initEvent();
	}

	private void initEvent() {
		mGetJobTime.setOnClickListener(this);
		mGetBirthday.setOnClickListener(this);
		job.setOnClickListener(this);
		birthday.setOnClickListener(this);
		mSexPopu.setOnClickListener(this);

        mBack.setOnClickListener(this);
        rl_note.setOnClickListener(this);
        rl_headpic.setOnClickListener(this);
        rl_name.setOnClickListener(this);
		rl_address.setOnClickListener(this);
	}

	private void initView() {
		headpic = (ImageView) findViewById(R.id.iv_headpic);
		// Only this load checks hmtUser for null; the lines below dereference it directly, so
		// hmtUser must be set before the screen starts. The URL is LOGIN_HOST followed by the
		// stored headpic path, and a failed load shows the default head, cropped to a circle.
		if (MyApplication.instance.hmtUser != null) {
			Glide.with(this).load(MyApplication.LOGIN_HOST+ MyApplication.instance.hmtUser.getHeadpic()).error(R.mipmap.head_default).bitmapTransform(new CropCircleTransformation(this)).into(headpic);
			
		}
		rl_note = (RelativeLayout) findViewById(R.id.id_Remark);
		rl_headpic = (RelativeLayout) findViewById(R.id.rl_headpic);
		rl_name = (RelativeLayout) findViewById(R.id.id_nickname);
		rl_address = (RelativeLayout) findViewById(R.id.id_department);
		tv_note = (TextView) findViewById(R.id.tv_note);
        tv_name = (TextView) findViewById(R.id.nick_edit);
        iv_address_inter = (ImageView) findViewById(R.id.id_address_enter);
		mID = (TextView) findViewById(R.id.user_edit);
		mID.setText(MyApplication.instance.hmtUser.getUserid());

		mNickName = (TextView) findViewById(R.id.nick_edit);
		InputFilter[] filters = new InputFilter[2];
		//过滤器1 表情过滤
		filters[0] = EmojiFilters.getFilter(this);
		//过滤器2 长度过滤（显示信息长度限制为20）
		filters[1] = new InputFilter.LengthFilter(20);
		//应用装载到mNickName中
		mNickName.setFilters(filters);
		mNickName.setText(MyApplication.instance.hmtUser.getNickname());
		mSex = (TextView) findViewById(R.id.sex_edit);
		mSex.setText(MyApplication.instance.hmtUser.getSex());
		mEmail = (TextView) findViewById(R.id.email_edit);
		mEmail.setText(MyApplication.instance.hmtUser.getEmail());
		mTel = (TextView) findViewById(R.id.tv_number);
		mTel.setText(MyApplication.instance.hmtUser.getTelephone());

		// An empty remark shows the placeholder "未填写"; changeSuccess and the ADD_NOTE result
		// convert between that placeholder and an empty remark, so the text must match in all
		// three places.
		tv_note.setText(TextUtils.isEmpty(MyApplication.instance.hmtUser.getRemark())?"未填写":MyApplication.instance.hmtUser.getRemark());

		mGetJobTime = (TextView) findViewById(R.id.get_job_time_edit);
		mGetJobTime.setText(MyApplication.instance.hmtUser.getJoinday());
		mGetBirthday = (TextView) findViewById(R.id.out_job_time_edit);
		mGetBirthday.setText(MyApplication.instance.hmtUser.getBirthday());
        mSexPopu = (RelativeLayout) findViewById(R.id.id_sex);

        job = (RelativeLayout) findViewById(R.id.id_get_job_time);
		birthday = (RelativeLayout) findViewById(R.id.id_out_job_time);
		mBelong = (TextView) findViewById(R.id.text_department);
		mBelong2 = (TextView) findViewById(R.id.text_department2);
		MyApplication.instance.hmtUser.getPosition();
		birthday.setVisibility(View.GONE);
        mTemp = findViewById(R.id.line_9);
		mTemp.setVisibility(View.GONE);
        mBack = (LinearLayout) findViewById(R.id.ly_back);

		//判断是否允许修改地区
		Integer layermodify = MyApplication.instance.hmtUser.getLayermodify();
		String areaName = MyApplication.instance.hmtUser.getAreaName();
		if(layermodify!=null){
			if(1 == layermodify){
				//已修改过，不允许再修改
				rl_address.setClickable(false);
				rl_address.setEnabled(false);
				mBelong.setVisibility(View.GONE);
				iv_address_inter.setVisibility(View.INVISIBLE);
				mBelong2.setText(areaName);
			}else{
				if(TextUtils.isEmpty(areaName)){
					mBelong2.setVisibility(View.GONE);
					mBelong.setText("选择地区");
				}else{
					mBelong2.setVisibility(View.GONE);
					mBelong.setText(areaName);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The three sub-screens receive the current row text as an extra and answer through
		// onActivityResult under the matching request code.
		switch (v.getId()) {
			case R.id.rl_headpic:
				Intent headPic = new Intent(mActivity,ChangeHeadPic.class);
				headPic.putExtra("from","personCenter");
				// The CHANGE_HEADPIC case in onActivityResult reloads the picture from hmtUser
				// whatever the result code is.
				startActivityForResult(headPic,CHANGE_HEADPIC);


				break;
			case R.id.id_nickname:
				Intent modifyname = new Intent(AccountManagement.this,	ModifyNameActivity.class);
				modifyname.putExtra("name",tv_name.getText().toString());
				startActivityForResult(modifyname,MODIFY_NAME);
				break;
			case R.id.id_Remark:
				Intent intent = new Intent(AccountManagement.this,	NoteActivity.class);
				intent.putExtra("note",tv_note.getText().toString());
				startActivityForResult(intent,ADD_NOTE);
				break;
			case R.id.id_sex:
				Intent chooseSex = new Intent(AccountManagement.this,	ChooseSexActivity.class);
				chooseSex.putExtra("sex",mSex.getText().toString());
				startActivityForResult(chooseSex,SELECT_SEX);
				break;
			// Once initView or confirmAddress locks the row it no longer delivers clicks, so this
			// case opens the picker only while the area is still changeable.
			case R.id.id_department:

				showAddressPop();
				break;
			case R.id.id_out_job_time:
			case R.id.out_job_time_edit:
				popuWindowGetJobTime();
				break;
			case R.id.ly_back:
                finish();
                break;
			default:
				break;
		}

	}

	private void showAddressPop() {
		// A new popup is built on every open, with this activity registered to receive
		// confirmAddress.
		selecectAddressPop = new SelecectAddressPop(mActivity, rl_address,"needLast", true);
		selecectAddressPop.setConFirmAddressInterface(this);

		// The first open starts at a country-level root named "中国" that has no father layer and is
		// not a leaf; the layer string is handed to SelecectAddressPop as it is.
		if(currentAreaEntity == null){
			currentAreaEntity = new AreaEntity();
			currentAreaEntity.setName("中国");
			currentAreaEntity.setLayer("bbbbbbbb");
			currentAreaEntity.setFatherLayer(null);
			currentAreaEntity.setIsLast(false);
		}
		selecectAddressPop.showNew(currentAreaEntity);
	}

	/**
	 * 向服务器发出修改请求
	 */

	private void requestServer() {
		// An empty nickname stops here with a prompt, before anything is written locally or sent.
		if(mNickName.getText().toString()==null||"".equals(mNickName.getText().toString())){
			Toast.makeText(this,"亲，起个昵称呗", Toast.LENGTH_SHORT).show();
			return ;
		}
		UserInfo userInfo = new UserInfo();
		// The id identifies both the server record and the local CurrentUserInfo row, which is
		// matched on its name column.
		userInfo.setUserid(mID.getText().toString());//用户账号，不可更改
		userInfo.setNickname(mNickName.getText().toString());

		// The local nickname is saved before the server call is sent, so the local row changes
		// even if changeFailture follows.
		DbManager dm = Dbutils.getInstance().getDM();
		WhereBuilder whereBuilder = WhereBuilder.b("name", "=", mID.getText().toString());
		try {
			CurrentUserInfo currentUserInfo = dm.selector(CurrentUserInfo.class).where(whereBuilder).findFirst();
			if(currentUserInfo != null){
				currentUserInfo.setNickname(mNickName.getText().toString());
				dm.update(currentUserInfo);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		// The head picture is taken from hmtUser rather than from a view; every other field is
		// read from the on-screen text.
		userInfo.setHeadpic(MyApplication.instance.hmtUser.getHeadpic());
		userInfo.setSex(mSex.getText().toString());
		userInfo.setTelephone(mTel.getText().toString());
		userInfo.setEmail(mEmail.getText().toString());
		userInfo.setBirthday(mGetBirthday.getText().toString());

		//用户备注
		userInfo.setRemark(mSignature.getText().toString());

		// The update goes out as a remote call to userAction.update with one UserInfo argument and
		// the session ticket. Nothing is returned here; hmtUser changes only in changeSuccess.
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
				"userAction", "update", new Class[]{UserInfo.class},
				new Object[]{userInfo},
				MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call,false);

	}

	public void changeSuccess() {
		// The work is posted to the UI thread, so this may be called from any thread; the row
		// views are taken as the confirmed values.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyApplication.instance.hmtUser.setNickname(mNickName.getText().toString());
				MyApplication.instance.hmtUser.setSex(mSex.getText().toString());
				MyApplication.instance.hmtUser.setTelephone(mTel.getText().toString());
				MyApplication.instance.hmtUser.setEmail(mEmail.getText().toString());
				MyApplication.instance.hmtUser.setBirthday(mGetBirthday.getText().toString());
				// Converts the placeholder back to an empty remark before storing it.
				MyApplication.instance.hmtUser.setRemark("未填写".equals(tv_note.getText().toString())?"":tv_note.getText().toString());
				// mBelong2 is the view that confirmAddress and the locked state in initView write
				// the area name into.
				MyApplication.instance.hmtUser.setAreaName(mBelong2.getText().toString());
				// Marks the area as changed, so initView locks the area row on the next visit.
				MyApplication.instance.hmtUser.setLayermodify(1);

				try {
					DbManager dm = Dbutils.getInstance().getDM();
					// Same lookup as in requestServer, but keyed on hmtUser's id and stored with
					// saveOrUpdate.
					CurrentUserInfo mCurrentUserInfo = dm.selector(CurrentUserInfo.class).where("name", "=", MyApplication.instance.hmtUser.getUserid()).findFirst();
					if(mCurrentUserInfo !=null){
						mCurrentUserInfo.setNickname(mNickName.getText().toString());
						dm.saveOrUpdate(mCurrentUserInfo);
					}

				} catch (DbException e) {
					e.printStackTrace();
				}

				Toast.makeText(AccountManagement.this, "修改成功", Toast.LENGTH_SHORT).show();
				TreasureExploreUtils.INSTANCE.explore(1103);
			}
		});
	}

	@Override
	public void finish() {
		// Clears the static handle so code reading AccountManagement.mActivity sees null after the
		// screen closes; this covers only exits that go through finish().
		mActivity = null;
		super.finish();
	}
	
	public void changeFailture() {
		// On failure only a toast is shown; the rows keep their edited values and hmtUser is left
		// unchanged.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AccountManagement.this, "修改失败", Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Builds a two-checkbox popup whose click handlers make the boxes exclusive. Submit writes "男"
	 * or "女", and with neither box checked mSex stays as it was.
	 */
	private void sexPopu() {
		View view = LayoutInflater.from(this).inflate(R.layout.personal_info_sex_layout, null);
		final CheckBox CheckBox_male = (CheckBox) view.findViewById(R.id.male);
		final CheckBox CheckBox_female  = (CheckBox) view.findViewById(R.id.female);
		String currentSex = mSex.getText().toString();
		// Any current value other than "男", including an empty one, preselects female.
		if("男".equals(currentSex)){
			CheckBox_male.setChecked(true);
		}else{
			CheckBox_female.setChecked(true);
		}
		CheckBox_male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox_male.setChecked(true);
				CheckBox_female.setChecked(false);
			}
		});
		CheckBox_female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox_female.setChecked(true);
				CheckBox_male.setChecked(false);
			}
		});
		Button submit  = (Button) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean male = CheckBox_male.isChecked();
				boolean female = CheckBox_female.isChecked();
				if(male){
					mSex.setText("男");

				}else if(female){
					mSex.setText("女");
				}
				popupWindow.dismiss();
			}
		});

		// The cancel button id comes from the me.lxz.photopicker R class rather than the app's own
		// R.
		Button cancel  = (Button) view.findViewById(me.lxz.photopicker.R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
		// Dims the window to alpha 0.6 while the popup shows. The dismiss listener restores 1
		// through the same params object, so every way of closing, including a touch outside the
		// focusable popup, undoes the dim.
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		popupWindow.showAtLocation(mSex, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 获取出生年月
	 */

	private void popuWindowGetJobTime() {
	final View contentView = LayoutInflater.from(this).inflate(R.layout.birthday_layout, null);

	// The birthday text is read as "year-month-day", and the month is reparsed to drop a leading
	// zero: "1990-05-07" gives year "1990", month "5" and day "07".
	String birthday = mGetBirthday.getText().toString();
	String birthday_year = null;
	String birthday_month = null;
	String birthday_day = null;
	String[] date = birthday.split("-");
		if(birthday!=null&&!"".equals(birthday)){
			birthday_year = date[0];
			birthday_month = Integer.parseInt(date[1])+"";
			birthday_day =date[2];
			String s = birthday_year+"-"+birthday_month+"-"+birthday_day;
		}

	final Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(System.currentTimeMillis());
	final WheelView month = (WheelView) contentView.findViewById(R.id.month);
	final WheelView year = (WheelView) contentView.findViewById(R.id.year);
	final WheelView day = (WheelView) contentView.findViewById(R.id.day);
	TextView tv = (TextView) contentView.findViewById(R.id.tv_ok);
	// OK maps wheel positions back to a date: year item + base year - 100, and month and day items
	// + 1. With base 1990, year item 102, month item 4 and day item 6 the text becomes "1992-5-7",
	// without zero padding.
	tv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int yearCurrent = AccountManagement.this.year;
				String sYear = ""+(year.getCurrentItem() + yearCurrent - 100);
				String sMonth =""+ (month.getCurrentItem() + 1);
				String sDay = ""+(day.getCurrentItem() + 1);
				mGetBirthday.setText(sYear + "-" + sMonth  + "-" + sDay);

			popupWindow.dismiss();
		}
	});

		/// 月的数据
		int currentMonth = 0;
		// The month wheel index is 0-based: "5" selects item 4, and no stored month selects
		// January.
		if(birthday_month!=null&& !"".equals(birthday_month)){
			currentMonth = Integer.parseInt(birthday_month)-1;
		}else{
			currentMonth =0;
		}

		DateArrayAdapter monthAdapter = new DateArrayAdapter(this, new String[]{"1","2","3","4","5","6","7","8","9","10","11","12" }, currentMonth);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(currentMonth);
		/// 根据当前月来实时增加天数据
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				updateDays(year,month,day);
			}
		};
		month.addScrollingListener(scrollListener);

		/// 年的数据
		int current = 100;
		if(birthday_year!=null&&!"".equals(birthday_year)){
			current = Integer.parseInt(birthday_year);
		}else{
			current = 2016;
		}
		// The base must be stored before updateDays runs below and before the OK handler reads it,
		// since both rebuild the year from it.
		AccountManagement.this.year = current;
		year.setViewAdapter(new DateNumericAdapter(AccountManagement.this, current-100 , current+100 ));
		year.setCurrentItem(100);
		year.addScrollingListener(scrollListener);
		/// 日的数据


		updateDays(year, month, day);

		calendar.get(Calendar.DAY_OF_MONTH);
		// The day item is the day minus one: "07" selects item 6.
		if(birthday_day != null&& !"".equals(birthday_day)){
			day.setCurrentItem(Integer.parseInt(birthday_day)-1);
		}else{
			day.setCurrentItem(0);
		}

		popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.relea_classify_bg_popuwindow));
		// Same dimming and restore on dismiss as in sexPopu.
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});

		// 设置popu位置
		popupWindow.showAtLocation(mGetJobTime, Gravity.BOTTOM, 0, 0);


	}

	private void setInitDate(WheelView year, WheelView month, WheelView day) {
	}

	@Override
	public void confirmAddress(AreaEntity areaEntity) {
		// Called by SelecectAddressPop on confirmation. Only the layer goes to the server; the
		// name is shown in mBelong2, and the prompt and the arrow are hidden.
		String address = areaEntity.getName();
		String layer = areaEntity.getLayer();
		submitAddress(layer);
		mBelong2.setText(address);
		mBelong.setVisibility(View.GONE);
		mBelong2.setVisibility(View.VISIBLE);
		iv_address_inter.setVisibility(View.INVISIBLE);
		// Makes the row unclickable for the rest of this visit; on later visits initView disables
		// it because layermodify is now 1.
		rl_address.setClickable(false);

		/**
		 * 上传areaLayer的同时维护一下本地的userInfo
		 */
		MyApplication.instance.hmtUser.setLayermodify(1);
		MyApplication.instance.hmtUser.setAreaLayer(areaEntity.getLayer());
		MyApplication.instance.hmtUser.setAreaName(areaEntity.getName());

		// An area crowd is created only when hmtUser has none; an existing crowd keeps its
		// previous layer and name.
		if(MyApplication.instance.hmtUser.getAreaCrowd() == null){
			AreaGroupCrowd areaGroupCrowd = new AreaGroupCrowd();
			areaGroupCrowd.setArealayer(areaEntity.getLayer());
			areaGroupCrowd.setAeraname(areaEntity.getName());
			MyApplication.instance.hmtUser.setAreaCrowd(areaGroupCrowd);
		}


	}

	private void submitAddress(String address) {
		// Sends a UserInfo with only the area layer set, through the same userAction.update call
		// as requestServer; the address parameter holds the layer string.
		UserInfo userInfo = new UserInfo();
		userInfo.setAreaLayer(address);
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
				"userAction", "update", new Class[]{UserInfo.class},
				new Object[]{userInfo},
				MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call,false);

	}

	/**
	 * 根据年月更新日的数据
	 *
	 * @param year
	 * @param month
	 * @param day
	 */

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// The wheel's item 100 is the year it opened on (the stored birthday's year), item 0 100 years back.
		int yearNum = year.getCurrentItem() + this.year - 100;
		// Months are 0-based, so 1 is February. The leap rule is divisible by 4 and not by 100, or
		// divisible by 400: 2000 gives 29 days and 1900 gives 28.
		int monthNum = month.getCurrentItem();
		int maxDays;
		if(monthNum ==1){

			if((yearNum%4 ==0)&&(yearNum%100!=0) ||yearNum%400==0){
				maxDays =29;
			}else{
				maxDays =28;
			}
		}else {
			// Indexes 0, 2, 4, 6, 7, 9 and 11 are January, March, May, July, August, October and
			// December.
			if(monthNum ==0||monthNum ==2||monthNum ==4||monthNum ==6||monthNum ==7||monthNum ==9||monthNum ==11){
				maxDays =31;
			}else{
				maxDays =30;
			}
		}

		// The selected day is read before the adapter is replaced and then clamped to the last
		// valid item: day 31 (item 30) becomes item 29 when April is chosen, and item 27 in
		// February 1999.
		int day_select = day.getCurrentItem()	;
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays));
		int mDay_ToDay = Math.min(day_select, maxDays-1);
		day.setCurrentItem(mDay_ToDay, true);
	}


	/**
	 * Numeric wheel adapter used for the year and day ranges; it styles each item sans-serif,
	 * 16dip, colour #404040, in a row 40dip tall.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			view.setTextColor(Color.parseColor("#404040"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(context, 40));
			view.setLayoutParams(params);

		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index of the last item view built, which is the last row drawn rather
			// than the wheel's selection.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Array wheel adapter for the month labels, styled the same way as DateNumericAdapter.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			view.setTextColor(Color.parseColor("#404040"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(context, 40));
			view.setLayoutParams(params);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
	}



	/**
	 * Converts dip to pixels by the display density, adding 0.5 before truncating so that the
	 * result rounds: 40dip at density 1.34 is 53.6, plus 0.5 gives 54.1, so 54. A null context
	 * returns the value unscaled.
	 */
	private int dip2px(Context context, float dpValue) {
		if (context == null) {
			return (int) dpValue;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result changes only the text of its row; hmtUser itself is written in
		// changeSuccess.
		switch (requestCode){
			case ADD_NOTE:
				if(resultCode== Activity.RESULT_OK){
					String note = data.getStringExtra("note");
					// An empty returned note shows the placeholder again.
					tv_note.setText(TextUtils.isEmpty(note)?"未填写":note);
				}
				break;
			case MODIFY_NAME:
				if(resultCode== Activity.RESULT_OK){
					String name = data.getStringExtra("name");
					mNickName.setText(name);
				}
				break;
			case SELECT_SEX:
				if(resultCode== Activity.RESULT_OK){
					String selectsex= data.getStringExtra("selectsex");
					mSex.setText(selectsex);
				}
				break;
			case CHANGE_HEADPIC:
					// Reloads the picture from the path stored in hmtUser whatever the result code
					// is, so a cancelled change just shows the same picture again.
					Glide.with(this).load(MyApplication.LOGIN_HOST+ MyApplication.instance.hmtUser.getHeadpic()).error(R.mipmap.head_default).bitmapTransform(new CropCircleTransformation(this)).into(headpic);
				break;
			default:
				break;

		}
	}

}
