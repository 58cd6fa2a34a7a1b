/*
 * Lets the user choose a new profile picture, either from a server-supplied set of preset pictures
 * shown in a grid or from a camera shot or gallery image that is first cropped, and then applies
 * it. The "from" extra picks the mode: "regeistAccount" fetches the presets over HTTP and hands
 * the choice back to the calling screen as the "headPic" result, while "personCenter" fetches them
 * through a Client call and, on confirm, either uploads the cropped file or sends a user update
 * naming the preset path. Two shared fields, changeHeadPicUrl and pictureFileName, carry the
 * current choice between the grid, the crop result and the confirm handler. updateUser then writes
 * the accepted path into the in-memory user and the local database row, and the static mActivity
 * points at the open screen until finish clears it.
 */
package com.belviro.android.hmt.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.RegeistActivity;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.entity.GetEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.RegeistHeadPicEntity;
import com.belviro.android.common.tool.JumpingSpan;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.news.activity.CutPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.tools.Client;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ChangeHeadPic extends BaseActivity {

	private ImageView headPic;
	private TextView topText;
	private RelativeLayout top;
	private TextView topBackText;
	private LinearLayout topBack;
	private TextView rightNowText;
	private TextView tipText;
	/**
	 * Picture path received from the caller; in registration mode it is shown first and returned
	 * unchanged if the user confirms without choosing.
	 */
	private String headPicUrl;
	private String from;
	private DbManager dm;
	private GridView mGridView;
	/**
	 * Current choice: a server-relative path when picked from the grid, or a local file path after
	 * cropping; null until something is chosen.
	 */
	private String changeHeadPicUrl = null;
	private boolean change = false;
	/**
	 * REQUEST_CAMERA and REGEIST_HEAD_PIC share the value 1, but one is a permission request code
	 * and the other an HTTP reply status, so they never meet in the same switch.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REGEIST_HEAD_PIC = 1;
	private static final int REQUEST_GALLERY = 0;
	private String picUrl;
	public static ChangeHeadPic mActivity;
	/**
	 * 0xa0 (160) and 0xa1 (161) are the activity result codes for the gallery and camera pickers,
	 * kept apart from the permission codes 0 and 1.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	public static final String TMP_PATH = "clip_temp.jpg";
	private MyImageUtils imageUtils;
	private String regeistHeadPicUrl = MyApplication.LOGIN_HOST + "/exclude/jsonHeadPic.do";
	private picAdapter mAdapter;
	private PersonalCenter mine;
	private PopupWindow popupWindow;
	private final int CROP_RESULT_CODE = 10;
	/**
	 * Non-empty only while a cropped local file is pending upload; the confirm handler uses this
	 * to choose between upload and a preset update.
	 */
	private String pictureFileName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_head_pic);
		// Publishes this instance statically so code holding no reference to it can reach the open
		// screen; finish() resets it to null.
		mActivity = this;
		dm=Dbutils.getInstance().getDM();
		imageUtils = new MyImageUtils();
		mine = new PersonalCenter();
		Intent intent = getIntent();
		// "from" must be read before initView, accessServer and initEvent, because all three
		// branch on it.
		from = intent.getStringExtra("from");
		headPicUrl = intent.getStringExtra("headPicUrl");
		initView();
		initEvent();
		accessServer();
		if("regeistAccount".equals(from)){
			tipText.setVisibility(View.GONE);
		}else{
			tipText.setVisibility(View.VISIBLE);
		}
	}

	private void initEvent() {
		topBackText.setText("返回");
		topBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightNowText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration mode returns the path to the caller as the activity result instead
				// of contacting the server; updateUser changes nothing here while no user is
				// logged in.
				if("regeistAccount".equals(from)){
					Intent intent = new Intent(ChangeHeadPic.this, RegeistActivity.class);
					if(changeHeadPicUrl == null){ // 未选择新头像时沿用传入的头像
						changeHeadPicUrl = headPicUrl;
					}
					intent.putExtra("headPic", changeHeadPicUrl);
					ChangeHeadPic.this.setResult(RESULT_OK, intent);
					updateUser(changeHeadPicUrl);
					finish();
				}else if("personCenter".equals(from)){
					// A null choice means neither a grid item nor a cropped picture was picked, so
					// only a prompt is shown.
					if(changeHeadPicUrl!=null){
						// A cropped picture leaves pictureFileName set and must be uploaded first;
						// a grid pick has cleared it, so the preset's server path can be sent
						// directly in an update call.
						if(pictureFileName!=null && !("").equals(pictureFileName)){
							uploadImg();
						}else{
							UserInfo userInfo = new UserInfo();
							userInfo.setHeadpic(changeHeadPicUrl);
							Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "userAction", "update", new Class[]{UserInfo.class}, new Object[]{userInfo}, MyApplication.instance.getTicketKey());
							Client.INSTANCE.writeObject(call, false);
						}
					}else{
						Toast.makeText(ChangeHeadPic.this, "请选择头像", Toast.LENGTH_SHORT).show();
					}
				}											
			}
		});
		// The spans are applied to a copy of the tip text, and setText then installs that copy so
		// the animation becomes visible.
		SpannableStringBuilder sbb = new SpannableStringBuilder(tipText.getText());
		buildWavingSpans(sbb,tipText);//创建来回跳动spans
		tipText.setText(sbb);

	}
	/**
	 * 为TextView的全部字符设置来回跳动的动画
	 * @param sbb 承载spans的文本
	 * @param tv 载体TextView
	 * @return JumpingSpan数组
	 */
	private JumpingSpan[] buildWavingSpans(SpannableStringBuilder sbb,TextView tv) {
		// Each character gets its own span, delayed by its index times waveCharDelay within a 1300
		// ms loop; for a 10-character tip, 1300 / (10 * 3) = 43 ms per character by integer
		// division, so the wave crosses the text in about a third of the loop.
		int loopDuration = 1300;
		int startPos = 0;
		int endPos= tv.getText().length();
		int waveCharDelay = loopDuration / ((endPos - startPos) * 3);
		JumpingSpan[] spans = new JumpingSpan[endPos - startPos];
		for (int pos = startPos; pos < endPos; pos++) {
			JumpingSpan jumpingBean = new JumpingSpan(
					tv,
					loopDuration,
					pos - startPos,
					waveCharDelay,0.65f);
			sbb.setSpan(jumpingBean, pos, pos + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spans[pos - startPos] = jumpingBean;
		}
		return spans;
	}

	private void initView() {
		headPic = (ImageView) findViewById(R.id.head_pic);
		topBackText = (TextView) findViewById(R.id.tv_back);
		topText = (TextView) findViewById(R.id.tv_top);
		topBack = (LinearLayout) findViewById(R.id.ly_back);
		rightNowText = (TextView) findViewById(R.id.right_now_text);
		tipText = (TextView) findViewById(R.id.id_tv);
		top = (RelativeLayout) findViewById(R.id.top);
		// The header background, the starting picture and the title all depend on the mode; in
		// personal-centre mode the picture comes from the logged-in user and is skipped if none is
		// loaded.
		if("regeistAccount".equals(from)){
			top.setBackgroundResource(R.mipmap.selece_head_pic_regeist);
			if(headPicUrl != null){
				ImageUtils.imgStataSet(headPic, MyApplication.LOGIN_HOST+headPicUrl, true);
			}
			topText.setText("设置头像");
		}else if("personCenter".equals(from)){
			top.setBackgroundResource(R.mipmap.change_head_pic_bg);
			if(MyApplication.instance.hmtUser != null){
				picUrl = MyApplication.LOGIN_HOST +  MyApplication.instance.hmtUser.getHeadpic();
				imageUtils.bind(headPic,picUrl,true);
			}
			topText.setText("更换头像");
		}
		mGridView = (GridView) findViewById(R.id.change_headpic_gridview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The listener keeps the last tapped cell so its highlight can be removed when another
			// cell is tapped, leaving exactly one highlighted.
			View oldView;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(oldView!=null){
					oldView.setBackgroundDrawable(null);
				}
				oldView = view;
				changeHeadPicUrl = null;
				// getItem returns the server-relative path, so LOGIN_HOST is prefixed only for
				// display, while the bare path is what gets sent or returned.
				changeHeadPicUrl = (String)parent.getAdapter().getItem(position);
				view.setBackgroundResource(R.drawable.head_pic_item_bg);
				rightNowText.setTextColor(getResources().getColor(R.color.popwindow_dismiss));
				imageUtils.bind(headPic,MyApplication.LOGIN_HOST + changeHeadPicUrl,true);
				// Clearing the cropped-file name makes a grid pick win over any earlier crop,
				// steering the confirm handler to the preset branch.
				pictureFileName = "";
			}
		});
		headPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipText.setVisibility(View.GONE);
				changeHeadPicPop();
			}
		});
	}

	@Override
	public void onReceiveMsg(Object t) {
		super.onReceiveMsg(t);
	}

	private void uploadImg(){
		// Sends the cropped file as a multipart body; the reply is parsed as HeadPicEntity.
		RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/customHeadPic.do");
		params.addQueryStringParameter("wd", "xUtils");
		params.setMultipart(true);
		params.addBodyParameter("inputId","file");
		File myFile = new File(pictureFileName);
		params.addBodyParameter("file",myFile);
		// The 0 passed here comes back as the status that onReceiveMsg(Object, int) checks to
		// recognise the upload reply.
		PostEntity postEntity = new PostEntity(ChangeHeadPic.this, 0,HeadPicEntity.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	 private  void changeHeadPicPop(){
		View view=LayoutInflater.from(this).inflate(R.layout.headpic_pop_layout, null);
		TextView camera =  view.findViewById(R.id.camera);
		TextView localGallery = view.findViewById(R.id.localGallery);
		TextView cancel = view.findViewById(R.id.cancel);
		camera.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // Each button dismisses the popup after launching its picker, so the dimmed
				 // background is restored through the dismiss listener.
				 SelectPicUtils.openCamera(ChangeHeadPic.this,REQUEST_CAMERA,CODE_CAMERA_REQUEST,TMP_PATH);
				 if (popupWindow!=null){
					 popupWindow.dismiss();
				 }
			 }
		 });
		 localGallery.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 SelectPicUtils.selectPicLocal(ChangeHeadPic.this,REQUEST_GALLERY,CODE_GALLERY_REQUEST);
				 if (popupWindow!=null){
					 popupWindow.dismiss();
				 }
			 }
		 });
		 cancel.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if (popupWindow!=null){
					 popupWindow.dismiss();
				 }

			 }
		 });
		 popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		 popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		 // A non-null background together with setFocusable(true) lets a tap outside the popup or
		 // the back key dismiss it.
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		final WindowManager.LayoutParams  params=getWindow().getAttributes();
		// Dims the activity to 60% while the popup is open; the dismiss listener below restores it
		// to full opacity.
		backgroundAlpha(0.6f);
		getWindow().setAttributes(params);
		 popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			 @Override
			 public void onDismiss() {
				 backgroundAlpha(1.0f);
				 getWindow().setAttributes(params);
			 }
		 });
		 popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 popupWindow.setFocusable(true);
		 //使其聚焦
		 popupWindow.showAtLocation(headPic, Gravity.BOTTOM, 0, 0);
		 //设置layout在PopupWindow中显示的位置
	 }

	 /**后台透明度*/
	public void backgroundAlpha(float bgAlpha){
		 WindowManager.LayoutParams lp = getWindow().getAttributes();
		 lp.alpha = bgAlpha; //0.0-1.0
		 // Only exactly 1.0 removes the dim flag; any smaller value keeps the window dimmed
		 // behind.
		 if (bgAlpha == 1) {
			 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		 } else {
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		 }
		 getWindow().setAttributes(lp);
	 }

	 @Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		 // When the user grants a permission that a picker asked for, the same picker is launched
		 // again; a denial or an empty result array does nothing.
		 switch (requestCode) {
			 case REQUEST_GALLERY:
				 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					 SelectPicUtils.selectPicLocal(ChangeHeadPic.this,REQUEST_GALLERY,CODE_GALLERY_REQUEST);
				 }
				 break;
			 case REQUEST_CAMERA:
				 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					 SelectPicUtils.openCamera(ChangeHeadPic.this,REQUEST_CAMERA,CODE_CAMERA_REQUEST,TMP_PATH);
				 }
				 break;
			 default:
				 super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		 }
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera writes to a fixed file named by TMP_PATH, so the path is rebuilt here rather
		// than read from the result intent; without mounted external storage no crop is started.
		if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
			if (SdcardTool.sdCardMounted()) {
				String path = Environment.getExternalStorageDirectory()+"/.hongmeng/"+TMP_PATH;
				startCropImageActivity(path);
				if(popupWindow!=null){
					popupWindow.dismiss();
				}

			} else {
				Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG)
						.show();
			}

		}
		// The gallery result is a content URI, which getFilePath turns into a file path for the
		// crop screen.
		if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
			Log.e("相册",getFilePath(data.getData()));
			getFilePath(data.getData());
				startCropImageActivity(getFilePath(data.getData()));
			if(popupWindow!=null){
				popupWindow.dismiss();
			}
		}
		// The crop screen returns the cropped file's path under "crop_image"; it is shown as a 120
		// dp circle and stored in both shared fields, so the confirm handler sees a choice and
		// takes the upload branch.
		if (requestCode == CROP_RESULT_CODE && resultCode == RESULT_OK) {
			pictureFileName = data.getStringExtra("crop_image");
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
					.setRadius(DensityUtil.dip2px(5))
					.setCrop(true)
					.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
					.setLoadingDrawableId(R.drawable.ic_launcher)
					.setFailureDrawableId(R.drawable.ic_launcher)
					.setUseMemCache(true)
					.setIgnoreGif(false)
					.setCircular(true)
					.build();
			x.image().bind(headPic,pictureFileName,imageOptions);
			rightNowText.setTextColor(getResources().getColor( R.color.popwindow_dismiss));
			changeHeadPicUrl = pictureFileName;

		}
	}

	private void startCropImageActivity(String picPath) {
		CutPictureActivity.CutstartActivity(ChangeHeadPic.this,
				picPath, CROP_RESULT_CODE);

	}

	/**
	 * 根据图片Uri获取文件路径
	 * @param mUri 图片Uri
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public String getFilePath(Uri mUri) {
		// Stays "" when no matching row or column is found, so a caller receives an empty path
		// rather than null.
		String mPath = "";
		boolean isKitKatO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		// Document URIs carry an id such as "image:42", which is reduced to "42" and looked up in
		// the external images table; any other id becomes "" and matches no row.
		if (isKitKatO && DocumentsContract.isDocumentUri(this, mUri)) {

			// 如果是document类型的 uri, 则通过document id来处理
			String wholeID = DocumentsContract.getDocumentId(mUri);

			// 使用':'分割; only image ids are rows of the images table, other ids match none
			String id = wholeID.startsWith("image:") ? wholeID.substring(wholeID.indexOf(':') + 1) : "";

			String[] column = {MediaStore.Images.Media.DATA}; //要查找的列
			String sel = MediaStore.Images.Media._ID + "=?"; //查找的条件
			Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					column, sel, new String[]{id}, null);

			// Only the DATA column is requested, so this index refers to that column.
			int columnIndex = cursor.getColumnIndex(column[0]);

			if (cursor.moveToFirst()) {
				mPath = cursor.getString(columnIndex);
			}
			cursor.close();

		} else {
			//如果是 content 类型的 Uri
			String[] proj = {MediaStore.Images.Media.DATA};
			// Plain content URIs are queried directly; the index check guards against providers
			// that do not expose the DATA column.
			Cursor actualimagecursor = this.getContentResolver().query(mUri, proj, null, null, null);
			int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (actualimagecursor.moveToFirst() && actual_image_column_index >= 0) {
				mPath = actualimagecursor.getString(actual_image_column_index);
			}
			actualimagecursor.close();
		}
		return mPath;
	}


	//压缩图片大小，避免占用很多内存
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode reads only the dimensions, so the sample size can be picked before any
		// pixels are allocated.
		newOpts.inJustDecodeBounds = true;//只读边,不读内容
		BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// The longer side sets the ratio against 480 wide or 800 tall: a 1920x1080 image gives
		// 1920 / 480 = 4, and a 1080x1920 one gives (int) 2.4 = 2, so each side is divided by that
		// factor.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Images already within the limits leave be at 1, and the check also keeps the sample size
		// at least 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;//设置采样率
		newOpts.inPreferredConfig = Config.ARGB_8888;//该模式是默认的,可不设
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	public void changeSuccess(){
		// Posted to the UI thread so it can be called from a network callback; it applies
		// changeHeadPicUrl, which holds the preset path chosen in the grid.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateUser(changeHeadPicUrl);
				Toast.makeText(ChangeHeadPic.this, "修改成功", Toast.LENGTH_SHORT).show();
				TreasureExploreUtils.INSTANCE.explore(1102);
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Clearing the static reference on every finish keeps a closed screen from being reached
		// through mActivity.
		mActivity = null;
		super.finish();
	}

	public void changeFailture(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ChangeHeadPic.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void accessServer(){
		// Registration mode uses an HTTP GET whose reply arrives tagged with REGEIST_HEAD_PIC;
		// personal-centre mode sends a getHeadPics call through Client instead.
		if("regeistAccount".equals(from)){
			GetEntity getEntity = new GetEntity(this, REGEIST_HEAD_PIC, RegeistHeadPicEntity.class, regeistHeadPicUrl);
			HttpUtils.getInstance().getEntity(getEntity);
		}else if("personCenter".equals(from)){
			Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "userAction", "getHeadPics", new Class[]{}, new Object[]{}, MyApplication.instance.getTicketKey());
			Client.INSTANCE.writeObject(call, false);
		}
	}
	/**
	 * Public and posted to the UI thread, so the preset list can be delivered from either request
	 * path; each call replaces the adapter with a new one.
	 */
	public void getPicList(final List<String> headPaths){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter = new picAdapter(headPaths);
				mGridView.setAdapter(mAdapter);
			}
		});
	}
	@Override
	public void onReceiveMsg(Object t, int status) {
		// Status 0 is the upload reply from uploadImg; status REGEIST_HEAD_PIC is the registration
		// preset list from accessServer.
		if(status == 0){
			if(t instanceof HeadPicEntity){
				HeadPicEntity headPicEntity = (HeadPicEntity)t;
				if(headPicEntity.getSuccess()==true){
					Toast.makeText(this,"修改成功",Toast.LENGTH_LONG).show();
					// On success the pending file name is cleared, the new server URL replaces the
					// user's picture locally, and an update call sends it to the server before the
					// screen closes.
					pictureFileName = "";
					updateUser(headPicEntity.getImageUrl());
					TreasureExploreUtils.INSTANCE.explore(1102);
					UserInfo userInfo = new UserInfo();
					userInfo.setUserid(MyApplication.instance.hmtUser.getUserid());
					userInfo.setHeadpic(MyApplication.instance.hmtUser.getHeadpic());
					userInfo.setHeadpic(headPicEntity.getImageUrl());
					CallUtils.sendClient("userAction", "update", new Class[]{UserInfo.class}, new Object[]{userInfo},mActivity);
					finish();

				}else
					Toast.makeText(this,"修改失败",Toast.LENGTH_LONG).show();
			}
		}else if(status == REGEIST_HEAD_PIC && t instanceof RegeistHeadPicEntity){
			getPicList(((RegeistHeadPicEntity) t).getResultInfo());
		}
	}

	/**
	 * A null URL, or no logged-in user (as at registration), changes nothing; otherwise the
	 * in-memory user is updated at once and the database row afterwards on the UI thread.
	 */
	private void updateUser(final String headPicUrl){
		if(headPicUrl!=null && MyApplication.instance.hmtUser != null){
			MyApplication.instance.hmtUser.setHeadpic(headPicUrl);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Resets the confirm label's colour, which the grid click and crop result had
					// changed.
					rightNowText.setTextColor(getResources().getColor( R.color.change_head_pic));
					try {
						// The local row is found by matching its "name" column to the user id;
						// with no row, only the in-memory user keeps the new path.
						CurrentUserInfo mCurrentUserInfo = dm.selector(CurrentUserInfo.class).where("name","=",MyApplication.instance.hmtUser.getUserid()).findFirst();
						if(mCurrentUserInfo !=null){
							mCurrentUserInfo.setHeadpic(headPicUrl);
							dm.saveOrUpdate(mCurrentUserInfo);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Feeds the grid from the list of server-relative paths, loading each as a circular image with
	 * Glide under LOGIN_HOST.
	 */
	class picAdapter extends BaseAdapter{

	 ImageOptions imageOptions = new ImageOptions.Builder()
			 .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
			 .setRadius(DensityUtil.dip2px(5))
			 .setCrop(true)
			 .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			 .setLoadingDrawableId(R.drawable.ic_launcher)
			 .setFailureDrawableId(R.drawable.ic_launcher)
			 .setUseMemCache(true)
			 .setIgnoreGif(false)
			 .setCircular(true)
			 .build();
		List<String> picUrl;
		public picAdapter(List<String> headPaths){
			this.picUrl = headPaths;
		}
		@Override
		public int getCount() {
			return picUrl.size();
		}

		@Override
		public Object getItem(int position) {
			return picUrl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call, so each position always gets its own view.
			View view = LayoutInflater.from(ChangeHeadPic.this).inflate(R.layout.select_head_pic_item,null);
			ImageView mImageView = (ImageView)view.findViewById(R.id.head_pic);
				String headPic = MyApplication.LOGIN_HOST + picUrl.get(position);
			Glide.with(ChangeHeadPic.this)
					.load(headPic)
					.placeholder(R.mipmap.head_picture)
					.error(R.mipmap.ic_launcher)
					.bitmapTransform(new CropCircleTransformation(ChangeHeadPic.this))
					.into(mImageView);
			return view;
		}
	}
	/**
	 * Holds the upload reply: a success flag, the stored picture's server path, and a result
	 * message.
	 */
	private class HeadPicEntity{
		private Boolean success;
		private String imageUrl;
		private String resultInfo;

		public Boolean getSuccess() {
			return success;
		}

		public void setSuccess(Boolean success) {
			this.success = success;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getResultInfo() {
			return resultInfo;
		}

		public void setResultInfo(String resultInfo) {
			this.resultInfo = resultInfo;
		}
	}
}
