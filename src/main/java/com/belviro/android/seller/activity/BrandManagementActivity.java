/*
 * Runs the seller's brand management screen: it loads the shop's brands into a list, adds or edits
 * a brand in a bottom popup, deletes checked brands after a confirm popup, and picks, crops and
 * uploads a brand logo. Each server call builds xUtils RequestParams on MALL_HOST and posts a
 * PostEntity tagged with a request code from 0 to 6. onReceiveMsg then handles each reply by that
 * code and its response class. Shared fields carry state between steps: UUID and brandId from the
 * uuid or brand-detail reply feed add, edit and upload, type holds the chosen brand kind,
 * strSelfBrand shows whether a self brand exists, and mBrandIdSet holds the ids to delete. Logo
 * picking runs through the picture popup, the gallery or camera, the crop screen and then the
 * upload.
 */
package com.belviro.android.seller.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.seller.adapter.BrandAdapter;
import com.belviro.android.seller.entity.ProductBrandManagement.AddBrand;
import com.belviro.android.seller.entity.ProductBrandManagement.BrandInfo;
import com.belviro.android.seller.entity.ProductBrandManagement.ProductBrand;
import com.belviro.android.seller.entity.SwitchUserEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * @ClassName: BrandManagementActivity
 * @Description: 品牌管理
 *
 */
public class BrandManagementActivity extends BaseActivity{
	
	private LinearLayout mBack;
	private ListView mLv;
	private BrandAdapter mBrandAdapter;
	private RelativeLayout mAddBrand;
	/**
	 * Holds the brands last loaded. The what 0 reply replaces this reference with the server's
	 * list, so an adapter built earlier still points at the old list object.
	 */
	private List<BrandInfo> mBrandList = new ArrayList<BrandInfo>();
	private ImageView mAllSelect;
	private Button mDelete;
	private RelativeLayout mBottom;
	private TextView mTopText;
	// 删除品牌提示弹框
	private PopupWindow popupWindow;
	// 添加品牌弹框
	private PopupWindow popupWindowBrand;
	/**
	 * Ids of the brands checked for deletion. Select-all fills or clears it, setSelect may swap in
	 * another set, and deleteBrand sends its contents.
	 */
	private HashSet<Integer> mBrandIdSet;
	/**
	 * Tracks the select-all toggle. Each click of mAllSelect flips it, and a successful delete
	 * resets it to false.
	 */
	private boolean isAll;
	private ImageView logoImg;
	private LinearLayout selfBrand;
	private LinearLayout agentBrand;
	// 判断商家有无自助品牌
	private String strSelfBrand = "";
	// 品牌名称
	private EditText brandName;
	private ImageView selfImg;
	private ImageView agentImg;
	private PopupWindow selectPopupWindow;
	private View popupWindow_view;
	/**
	 * Request codes 0 and 1 are handed to SelectPicUtils and come back in
	 * onRequestPermissionsResult, where a granted permission reruns the matching gallery or camera
	 * action.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 0;
	public static final String TMP_PATH = "clip_temp.jpg";
	private Button choose_fromphone;
	private Button choose_fromcamera;
	private Button choose_close;
	/**
	 * File path of the cropped logo, taken from the crop result. updateFaceImg uploads this file,
	 * and the decoded bitmap is only shown on screen.
	 */
	private String pictureFileName0;
	private Bitmap compressBitmap;
	/**
	 * Activity result codes for the gallery pick (160), the camera shot (161) and, with
	 * CROP_RESULT_CODE, the crop screen. onActivityResult tells the three apart by these values.
	 */
	private static final int CODE_GALLERY_REQUEST = 160;
	private static final int CODE_CAMERA_REQUEST = 161;
	private final int CROP_RESULT_CODE = 10;
	// 企业唯一证
	private String UUID;
	// 品牌类型1、自助品牌2、代理品牌
	private String type = "";
	// 品牌名称
	private String myBrandName = "";
	// 品牌Id
	private String brandId;
	// 判断是否上传图片
	private String imgUpload="";
	//删除品牌
	private int deleteFlag = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_management);
		mBrandIdSet = new HashSet<>();
		// initView must run first because initEvent attaches listeners to views it looks up,
		// including the buttons of the picture popup.
		initView();
		initEvent();
		//获取品牌数据
		getBrandData();
	}
	
	private void initEvent() {
		mTopText.setText("品牌管理");
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAddBrand.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addBrandPopu(0);
			}
		});
		
		mDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty selection only shows a toast, so the confirm popup and the delete
				// request are reached only with at least one id.
				if(mBrandIdSet.size() == 0){
					Toast.makeText(BrandManagementActivity.this,"请选择要删除的品牌",Toast.LENGTH_SHORT).show();
				}else {
					//弹出删除提示框
					subPop();
				}
			}
		});
		
		mAllSelect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting all adds the id of every brand now in mBrandList. Deselecting clears
				// the whole set, so a partial manual selection is dropped too.
				if(!isAll){
					mAllSelect.setImageResource(R.mipmap.red_selected_yes);
					for(int i = 0;i<mBrandList.size();i++){
						mBrandIdSet.add(mBrandList.get(i).getId());
					}
				}else {
					mAllSelect.setImageResource(R.mipmap.red_selected_no);
					mBrandIdSet.clear();
				}
				isAll = !isAll;
				// The adapter exists only after a non-empty list reply, so before then the toggle
				// changes just the icon and the set.
				if(mBrandAdapter != null){
					mBrandAdapter.setSelect(mBrandIdSet);
					mBrandAdapter.notifyDataSetChanged();
				}
			}
		});
		// 选择相册获取图片
		choose_fromphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//访问相册获取图片
				SelectPicUtils.selectPicLocal(BrandManagementActivity.this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
				if(selectPopupWindow != null){
					selectPopupWindow.dismiss();
				}
			}
		});
		// 拍照
		choose_fromcamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SelectPicUtils.openCamera(BrandManagementActivity.this, REQUEST_CAMERA, CODE_CAMERA_REQUEST,TMP_PATH);
				if(selectPopupWindow != null){
					selectPopupWindow.dismiss();
				}
			}
		});
		//取消
		choose_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(selectPopupWindow != null){
					selectPopupWindow.dismiss();
				}
			}
		});
		
	}
	
	/**
	 * @Description 删除品牌
	 */
	public void deleteBrand(){
		// Sends the checked ids as one comma-joined string, which ends with a trailing comma. For
		// the set {3, 7} this gives "3,7," in HashSet iteration order. The reply arrives as what
		// 4.
		String url = MyApplication.MALL_HOST+"/productBrand/delBrands";
		RequestParams params=new RequestParams(url);  //请求服务器的地址
		params.addQueryStringParameter("wd","xUtils");
		params.setMultipart(true);
		StringBuilder strBuilder = new StringBuilder();
		Iterator<Integer> iterator = mBrandIdSet.iterator();
		while(iterator.hasNext()){
			strBuilder.append(iterator.next()+",");
		}
		params.addBodyParameter("brandIds",strBuilder.toString());
		PostEntity<MallBaseData> entity = new PostEntity<MallBaseData>(this, 4, MallBaseData.class, params);
		HttpUtils.getInstance().postEntity(entity);
	}

	
	private void initView() {
		mTopText = (TextView) findViewById(R.id.top_tv);
		mBack = (LinearLayout) findViewById(R.id.ly_back);
		mLv = (ListView) findViewById(R.id.id_lv);
		mAddBrand = (RelativeLayout) findViewById(R.id.id_add_brand);
		mAllSelect = (ImageView) findViewById(R.id.bottom_delete_icon);
		mDelete = (Button) findViewById(R.id.id_delete_button);
		mBottom = (RelativeLayout) findViewById(R.id.id_bottom);
		// The picture popup's view is inflated once here, so its buttons can be wired in
		// initEvent. SelectPicturePop then wraps this same view in a new PopupWindow each time.
		popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture,null,false);
		choose_fromphone = (Button) popupWindow_view.findViewById(R.id.choose_fromcellphone);
		choose_fromcamera = (Button) popupWindow_view.findViewById(R.id.choose_fromcecamera);
		choose_close = (Button) popupWindow_view.findViewById(R.id.choose_close);
	}
	
	/**
	 * An empty set leaves the current selection object in place; only the icon and isAll change.
	 */
	public void setSelect(boolean isAll,HashSet<Integer> mSet){
		// Keeps the all-select icon in step with the flag passed in.
		this.isAll = isAll;
		if(mSet.size()!=0){
			this.mBrandIdSet = mSet;
		}
		if(isAll){
			mAllSelect.setImageResource(R.mipmap.red_selected_yes);
		}else {
			mAllSelect.setImageResource(R.mipmap.red_selected_no);
		}
	}
	
	/**
	 * @Description 获取品牌数据
	 */
	private void getBrandData(){
		//获取品牌数据
		String url = MyApplication.MALL_HOST+"/productBrand/getPageBrands";
		RequestParams params=new RequestParams(url);  //请求服务器的地址
		params.addQueryStringParameter("wd","xUtils");
		params.setMultipart(true);
		PostEntity<ProductBrand> proType = new PostEntity<ProductBrand>(this, 0, ProductBrand.class, params);
		HttpUtils.getInstance().postEntity(proType);
	}
	

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GALLERY:
                // If permission is denied or the result array is empty, nothing happens and the
                // user has to tap again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
       		 		SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                }
                break;
            case REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST,TMP_PATH);
                }
                break;
            }
            default:
                // Other request codes go to the superclass, so permission requests made elsewhere
                // in BaseActivity still get their results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
	
	/**
	 * 获取路径
	 * @param mUri
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public String getFilePath(Uri mUri) {
		// Resolves a gallery content Uri to a file path through SelectPicUtils, and the result is
		// passed on to the crop screen.
		return SelectPicUtils.getFilePath(mUri, this);
	}
	
	/**
	 * 图片压缩
	 *
	 * @param srcPath 图片
	 * @return
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;//只读边,不读内容
		// With inJustDecodeBounds set, the decoder fills only outWidth and outHeight and reads no
		// pixels, so the sample size can be picked before the real decode.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		// For example, 1920x1080 landscape gives be = (int)(1920/480) = 4, and 1080x1920 portrait
		// gives be = (int)(1920/800) = 2. A square image is scaled by the height rule.
		int be = 1;
		// The limits are 480 for the longer side of a landscape image and 800 for the longer side
		// of a portrait or square one. An image within those limits keeps be = 1 and is decoded at
		// full size.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Guards that the value passed to inSampleSize is never below 1.
		if (be <= 0) be = 1;
		newOpts.inSampleSize = be;//设置采样率
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
		// The second decode reads the pixels, downsampled by inSampleSize.
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//拍照上传
		if (requestCode == CODE_CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
			/**
			 * 用相机拍照
			 */
			if (SdcardTool.sdCardMounted()) {
				// Reads the camera shot from a fixed path under external storage, built from the
				// same TMP_PATH name that openCamera was given.
				String path = Environment.getExternalStorageDirectory() + "/.hongmeng/" + TMP_PATH;
				// 图片剪切
				startCropImageActivity(path);
				if (selectPopupWindow != null) {
					selectPopupWindow.dismiss();
				}
			} else {
				// Without mounted external storage the camera file cannot be read, so no crop
				// starts.
				Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
			}
		}
		//从相册上传
		if (requestCode == CODE_GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
			Log.e("相册", String.valueOf(getFilePath(data.getData())));
			getFilePath(data.getData());
			// The gallery Uri is turned into a file path and handed to the crop screen, which
			// returns to this activity with CROP_RESULT_CODE.
			startCropImageActivity(getFilePath(data.getData()));
			if (selectPopupWindow != null) {
				selectPopupWindow.dismiss();
			}
		}
		if (requestCode == CROP_RESULT_CODE && resultCode == Activity.RESULT_OK) {
			// The crop screen returns the cropped file's path in the "crop_image" extra. It is
			// shown as a downsampled preview in the add or edit popup's logo view and then
			// uploaded at once.
			pictureFileName0 = data.getStringExtra("crop_image");
			compressBitmap = compressImageFromFile(pictureFileName0);
			logoImg.setImageBitmap(compressBitmap);
			// The upload sends the current UUID, which is filled earlier by the what 1 reply when
			// adding or by the what 5 reply when editing.
			updateFaceImg();
		}
	}
	
	private void subPop() {
		// Builds the delete confirmation popup and dims the activity window while it is shown.
		final View view = View.inflate(this, R.layout.shop_info_pop_layout, null);
		TextView title = (TextView) view.findViewById(R.id.id_title);
		TextView content = (TextView) view.findViewById(R.id.content);
		title.setText("删除");
		content.setText("确认删除");
		Button cancel = (Button) view.findViewById(me.lxz.photopicker.R.id.cancel);
		Button submit = (Button) view.findViewById(R.id.submit);
		// 创建一个PopupWindow
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(view);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow是否能响应外部点击事件
		popupWindow.setFocusable(true);
		// 设置PopupWindow进出动画
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// 设置PopupWindow是否能响应点击事件
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dims the window to 0.6 alpha while the popup is up. The dismiss listener below sets
		// alpha back to 1 on this same LayoutParams object.
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming only sends the request. The popup stays open until a successful what
				// 4 reply dismisses it.
				deleteBrand();
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		popupWindow.showAtLocation(mLv, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * 上传图片接口具体实现
	 */
	private void updateFaceImg() {
		// Uploads the cropped logo as a multipart file together with the brand uuid. The reply is
		// parsed as UploadEntity and handled as what 2.
		String url = MyApplication.MALL_HOST + "/fileUpload/proBrandUpload";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		// 获取图片（自己手机中的图片）
		params.setMultipart(true); // 一定要有。
		params.addBodyParameter("uuid", UUID);
		File myFile = new File(pictureFileName0);
		params.addBodyParameter("file", myFile);
		PostEntity<UploadEntity> entity = new PostEntity<UploadEntity>(this, 2,UploadEntity.class, params);
		HttpUtils.getInstance().postEntity(entity);
	}
	
	//实体类
    class UploadEntity extends MallBaseData {

		/**
		 * Holds the upload endpoint's result text. The what 2 handler reads only the state and
		 * stateInfo inherited from MallBaseData.
		 */
		private String resInfo;

		public String getResInfo() {
			return resInfo;
		}

		public void setResInfo(String resInfo) {
			this.resInfo = resInfo;
		}

    }
	/**
	 * 图片裁剪
	 *
	 * @param
	 */
	private void startCropImageActivity(String path){
		// The crop screen is started for a result under CROP_RESULT_CODE, which onActivityResult
		// uses to pick up the cropped path.
		CropPictureActivity.startActivity(this, path, CROP_RESULT_CODE);
	}
	
	
	/**
	 * @Description 选择图片弹框
	 */
	private void SelectPicturePop(){
		// The popup is 260dp wide, converted to pixels, and takes focus so its buttons and outside
		// taps work. Dismissing it sets the background alpha back to 1.
		selectPopupWindow = new PopupWindow(popupWindow_view, dip2px(BrandManagementActivity.this,260), FrameLayout.LayoutParams.WRAP_CONTENT,true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindow.showAtLocation(mLv, Gravity.CENTER, 0, 0);
		selectPopupWindow.setFocusable(true);
		selectPopupWindow.setOutsideTouchable(true);
		backgroundAlpha(0.6f);
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	
	/**
	 * 获取唯一标识
	 */
	private void getUUID(){
		// Fetches a new unique code used as the uuid of a brand being added. The reply is handled
		// as what 1 and stored in UUID.
		String url = MyApplication.MALL_HOST+"/product/uniqueCode";
		RequestParams params=new RequestParams(url);  //请求服务器的地址
		PostEntity<SwitchUserEntity> entity = new PostEntity<SwitchUserEntity>(this, 1, SwitchUserEntity.class, params);
		HttpUtils.getInstance().postEntity(entity);
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 260dp at density
	 * 2.0 gives 520.5, which becomes 520, and at density 1.5 gives 390.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * @Description 颜色不透明度
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		// Changes the whole activity window's alpha, with values from 0.0 to 1.0. The popups use
		// 0.6 while shown and 1 after dismissal.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;  //0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	
	/**
	 * @Description 添加品牌
	 */
	private void addBrand(){
		// Validation runs in order: an empty name or no chosen type is rejected first, then names
		// over 20 characters. For example, 21 characters are refused while exactly 20 are sent.
		myBrandName = brandName.getText().toString();
		if("".equals(myBrandName) || "".equals(type)){
			Toast.makeText(BrandManagementActivity.this,"品牌名称跟类型不能为空",Toast.LENGTH_SHORT).show();
		}else {
			// 品牌名称不得超过20个字符
			if(myBrandName.length()>20){
				Toast.makeText(BrandManagementActivity.this,"品牌名称不得超过20个字符",Toast.LENGTH_SHORT).show();
			}else {
				//请求网络接口添加品牌
				String url = MyApplication.MALL_HOST + "/productBrand/addBrand";
				RequestParams params = new RequestParams(url);
				params.addQueryStringParameter("wd", "xUtils");
				params.setMultipart(true); // 一定要有。
				params.addBodyParameter("uuid", UUID);
				params.addBodyParameter("brandName", myBrandName);
				params.addBodyParameter("type", type);
				// The add reply is handled as what 3, which reloads the list and closes the popup
				// whether or not the add succeeded.
				PostEntity<AddBrand> entity = new PostEntity<AddBrand>(this, 3, AddBrand.class, params);
				HttpUtils.getInstance().postEntity(entity);
			}
		}
	}
	
	/**
	 * @Description 品牌弹框
	 */
	public void addBrandPopu(int tag){
		// tag 0 opens the popup in add mode. Any other tag means edit, and the tag itself is sent
		// as the brandId to load. The views are looked up again on each call, so the fields always
		// point at the popup now on screen.
		View view = LayoutInflater.from(this).inflate(R.layout.add_brand_pop_layout, null);
		logoImg = (ImageView) view.findViewById(R.id.logo_img);
		selfBrand = (LinearLayout) view.findViewById(R.id.self_brand);
		agentBrand = (LinearLayout) view.findViewById(R.id.agent_brand);
		brandName = (EditText) view.findViewById(R.id.id_brand_edit);
		Button submit = (Button) view.findViewById(R.id.id_commit);
		TextView tvTop = (TextView) view.findViewById(com.yalantis.ucrop.R.id.top);
		selfImg = (ImageView) view.findViewById(R.id.self_brand_icon);
		agentImg = (ImageView) view.findViewById(R.id.agent_brand_icon);
		// Each popup starts with no type chosen; an edit gets its type from the what 5 reply.
		type = "";
		// Only add mode asks for a new uuid. Edit mode takes UUID and brandId from the what 5
		// reply.
		if(tag == 0){
			getUUID();
			tvTop.setText("添加品牌");
		}else {
			tvTop.setText("编辑品牌");
		}
		// A non-empty strSelfBrand means the shop already has a type 1 brand, so the self option
		// is shown as unavailable.
		if("".equals(strSelfBrand)){
			selfImg.setImageResource(R.mipmap.brand_icon_blank);
		}else {
			selfImg.setImageResource(R.mipmap.brand_icon_no);
		}
		//自助品牌点击事件
		selfBrand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Self click toggles between "1" and no type. Choosing it from "" or "2" clears
				// the agent icon, so at most one kind shows as chosen.
				if(!"".equals(strSelfBrand)){
					Toast.makeText(BrandManagementActivity.this,"抱歉、一个店铺只能有自助品牌、",Toast.LENGTH_SHORT).show();
				}else {
					if("".equals(type) || "2".equals(type)){
						selfImg.setImageResource(R.mipmap.brand_icon_yes);
						type = "1";
						agentImg.setImageResource(R.mipmap.brand_icon_blank);
					}else if("1".equals(type)){
						selfImg.setImageResource(R.mipmap.brand_icon_blank);
						type = "";
					}
				}
			}
		});
		//代理品牌点击事件
		agentBrand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!"".equals(strSelfBrand)){
					selfImg.setImageResource(R.mipmap.brand_icon_no);
				}
				// Agent click mirrors the self click: from "" or "1" it sets "2", and from "2" it
				// clears the type. The self icon is reset to blank only when no self brand exists,
				// so an unavailable self option keeps its icon.
				if("".equals(type) || "1".equals(type)){
					agentImg.setImageResource(R.mipmap.brand_icon_yes);
					if("".equals(strSelfBrand)){
						selfImg.setImageResource(R.mipmap.brand_icon_blank);
					}
					type = "2";
				}else if("2".equals(type)){
					agentImg.setImageResource(R.mipmap.brand_icon_blank);
					type = "";
				}
			}
		});
		//提交
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same submit button adds in add mode and updates in edit mode, using the
				// brandId stored by the what 5 reply.
				if(tag==0){
					addBrand();
				}
				if(tag != 0){
					//修改品牌
					updateBrand(brandId);
				}
			}
		});
		if(tag!=0){
			//获取对应品牌
			getUpDateBrand(tag);
		}
		logoImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectPicturePop();
			}
		});
		// The popup fills the width at the bottom of the screen and resizes with the soft
		// keyboard, so the name field stays visible while typing.
		popupWindowBrand = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindowBrand.setAnimationStyle(R.style.popwindow_anim_style);
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().setAttributes(params);
		popupWindowBrand.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowBrand.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		popupWindowBrand.setBackgroundDrawable(new BitmapDrawable());
		popupWindowBrand.setOutsideTouchable(true);
		popupWindowBrand.showAtLocation(mLv, Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * @Description 编辑品牌
	 */
	private void getUpDateBrand(int tag){
		//根据品牌Id获取品牌信息
		String url = MyApplication.MALL_HOST+"/productBrand/getBrand";
		RequestParams params=new RequestParams(url);  //请求服务器的地址
		params.addQueryStringParameter("wd","xUtils");
		params.setMultipart(true);
		// Sends the tag as the brandId string, for example tag 12 becomes "12". The reply is
		// handled as what 5.
		params.addBodyParameter("brandId", ""+tag);
		PostEntity<AddBrand> entity = new PostEntity<AddBrand>(this, 5, AddBrand.class, params);
		HttpUtils.getInstance().postEntity(entity);
	}
	
	/**
	 * @Description 更改品牌
	 */
	private void updateBrand(String brandId){
		myBrandName = brandName.getText().toString();
		// Unlike adding, editing does not check the 20-character name limit. A failed reply leaves
		// the popup open and shows the server's stateInfo.
		if("".equals(myBrandName) || "".equals(type)){
			Toast.makeText(BrandManagementActivity.this,"品牌名称跟类型不能为空",Toast.LENGTH_SHORT).show();
		}else {
			//请求网络接口更改品牌
			String url = MyApplication.MALL_HOST + "/productBrand/changeBrand";
			RequestParams params = new RequestParams(url);
			params.addQueryStringParameter("wd", "xUtils");
			params.setMultipart(true); // 一定要有。
			params.addBodyParameter("uuid", UUID);
			params.addBodyParameter("brandName", myBrandName);
			params.addBodyParameter("type", type);
			params.addBodyParameter("brandId", brandId);
			PostEntity<MallBaseData> entity = new PostEntity<MallBaseData>(this, 6, MallBaseData.class, params);
			HttpUtils.getInstance().postEntity(entity);
		}
	}
	
	/**
	 * @param code 
	 * @Description 更新UI
	 */
	private void updateUI(final int code){
		// Builds a new adapter on the UI thread from whatever thread calls this. The adapter is
		// bound to the current mBrandList reference.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrandAdapter = new BrandAdapter(BrandManagementActivity.this,mBrandList,code);
				mLv.setAdapter(mBrandAdapter);
			}
		});
	}
	@Override
	public void onReceiveMsg(Object t, int what) {
		//获取品牌数据
		if(what==0&& t instanceof ProductBrand){
			ProductBrand brand = (ProductBrand) t;
			// On success the old list is cleared and the old adapter notified before the reference
			// is swapped. That way an empty new list, which builds no new adapter, still leaves
			// the view empty.
			if(brand.getState()==0 && "success".equals(brand.getStateInfo())){
				mBrandList.clear();
				if(mBrandAdapter != null){
					mBrandAdapter.notifyDataSetChanged();
				}
				// Switches to the server's list. A non-empty list gets a new adapter through
				// updateUI, while an empty one only hides the bottom delete bar.
				mBrandList = brand.getResInfo().getList();
				if(mBrandList.size() == 0){
					mBottom.setVisibility(View.GONE);
				}else {
					mBottom.setVisibility(View.VISIBLE);
					updateUI(1);
				}
				if(mBrandList!=null){
					// Recomputes strSelfBrand as the name of the last type 1 brand in the list, or
					// "" when there is none. The add popup uses this to lock the self option.
					strSelfBrand="";
					for(int i = 0 ;i<mBrandList.size();i++){
						if(mBrandList.get(i).getType()==1){
							this.strSelfBrand = mBrandList.get(i).getBrandName();
						}
					}
				
				}
				// Resets the chosen type after each reload, so the next popup starts with no kind
				// selected.
				type = "";
			}
			if(brand.getState()==-1){
				// A state of -1 is handed to ToastTools, and any other non-success state shows
				// nothing here.
				ToastTools.show(this);
			}
		}
		//uuid
		if(what == 1 && t instanceof SwitchUserEntity){
			SwitchUserEntity resCode = (SwitchUserEntity) t;
			if(resCode.getState()==0 && "success".equals(resCode.getStateInfo())){
				// Only a successful reply stores the uuid. Otherwise UUID keeps its earlier value
				// for the next add or upload.
				UUID = resCode.getResInfo();
			}
		}
		//图片上传
		if(what==2 && t instanceof UploadEntity){
			UploadEntity upload = (UploadEntity) t;
			if(upload.getState()==0 && "success".equals(upload.getStateInfo())){
				Toast.makeText(this,"图片上传成功",Toast.LENGTH_SHORT).show();
				// Records the upload result in imgUpload. Closing the add or edit popup after a
				// reply clears it again.
				imgUpload="success";
			}else {
				Toast.makeText(this,"图片上传失败",Toast.LENGTH_SHORT).show();
				imgUpload="";
			}
		}
		//添加品牌
		if(what == 3 && t instanceof AddBrand){
			AddBrand brand = (AddBrand) t;
			if(brand.getState()==0 && "success".equals(brand.getStateInfo())){
				Toast.makeText(this,"添加成功",Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this,brand.getStateInfo(),Toast.LENGTH_SHORT).show();
			}
			//获取品牌数据
			getBrandData();
			if(popupWindowBrand != null){
				popupWindowBrand.dismiss();
				imgUpload="";
			}
		}
		//删除品牌
		if(what == 4 && t instanceof MallBaseData){
			MallBaseData data = (MallBaseData) t;
			if (data.getState() == 0 && "success".equals(data.getStateInfo())){
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				// After a successful delete the selection is fully reset (icon, set and isAll)
				// before the list reloads, so no deleted id remains checked.
				mAllSelect.setImageResource(R.mipmap.red_selected_no);
				mBrandIdSet.clear();
				isAll = false;
				getBrandData();
				if (popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		}
		//根据brandId获取对应品牌信息
		if(what == 5 && t instanceof AddBrand){
			AddBrand brand = (AddBrand) t;
			if(brand.getState()==0 && "success".equals(brand.getStateInfo())){
				//品牌logo
				String logoUrl = brand.getResInfo().getBrandLogo();
				// Fills the edit popup from the server: the logo loads through xUtils image
				// binding, and brandId and UUID are stored for the following update or logo
				// upload.
				x.image().bind(logoImg, logoUrl);
				brandName.setText(brand.getResInfo().getBrandName());
				brandId = ""+brand.getResInfo().getId();
				UUID = ""+brand.getResInfo().getUuid();
				// Type 1 marks the self icon as chosen. Type 2 marks the agent icon, and the self
				// icon shows as unavailable if a self brand exists.
				if(brand.getResInfo().getType()==1){
					selfImg.setImageResource(R.mipmap.brand_icon_yes);
					type = "1";
				}
				if(brand.getResInfo().getType()==2){
					agentImg.setImageResource(R.mipmap.brand_icon_yes);
					type = "2";
					if(!"".equals(strSelfBrand)){
						selfImg.setImageResource(R.mipmap.brand_icon_no);
					}
				}
			}
		}
		//品牌更改
		if(what == 6 && t instanceof MallBaseData){
			MallBaseData data = (MallBaseData) t;
			// Only a successful update reloads the list and closes the edit popup.
			if(data.getState() == 0 && "success".equals(data.getStateInfo())){
				Toast.makeText(this,"修改成功",Toast.LENGTH_SHORT).show();
				//获取品牌数据
				getBrandData();
				if(popupWindowBrand != null){
					popupWindowBrand.dismiss();
					imgUpload="";
				}
			}else {
				Toast.makeText(this,data.getStateInfo(),Toast.LENGTH_SHORT).show();
			}
		}
	}
}
