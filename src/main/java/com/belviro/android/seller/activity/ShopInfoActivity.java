/*
 * Shows a shop's basic details and lets the seller edit them and replace the shop picture.
 * onCreate wires the views, then requests the store info; every server reply comes back through
 * onReceiveMsg, which picks a branch by the integer passed to PostEntity (0 load, 1 save, 2
 * picture upload) and by the reply's class. Saving goes through a confirm popup that checks the
 * three text fields before posting them. A picture is taken from the camera or gallery, cropped in
 * CropPictureActivity, decoded at a reduced size into mShopFace, then uploaded from the cropped
 * file's path kept in pictureFileName0.
 */
package com.belviro.android.seller.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.seller.entity.ShopInfo.ShopInfoData;
import com.belviro.android.seller.entity.UploadEntity;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 店铺基本信息
 */
public class ShopInfoActivity extends BaseActivity {

	/**
	 * CODE_* are activity request codes matched in onActivityResult; REQUEST_* are the codes
	 * handed to SelectPicUtils and matched in onRequestPermissionsResult.
	 */
	private static final int CODE_CAMERA_REQUEST = 161;
	private static final int CODE_GALLERY_REQUEST = 160;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 0;
	/**
	 * File name of the camera output, read back in onActivityResult from the ".hongmeng" folder on
	 * external storage.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";

	/**
	 * The four mImg views only display images bound from the store info reply; nothing here
	 * changes them.
	 */
	private ImageView mImg1, mImg2, mImg3, mImg4, mShopFace;
	private LinearLayout mBack;
	private PopupWindow popupWindow;
	/**
	 * Path of the latest cropped picture, set from the crop result before updateFaceImg builds its
	 * upload file from it.
	 */
	private String pictureFileName0;
	private Bitmap compressBitmap;
	private Button mSubmit, mFaceSubmit;
	private TextView mTopText;
	private EditText mShopName, mShopper, mEmail;
	/**
	 * UUID is filled from the store info reply.
	 */
	private String url, UUID;

	/**
	 * initView must run before initEvent, because initEvent attaches listeners to views and popup
	 * buttons that initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		initView();
		initEvent();
        getShopData();
	}
    /**
     *请求店铺基本信息
     */
    private void getShopData(){
        // The 0 passed to PostEntity selects the ShopInfoData branch of onReceiveMsg when the
        // reply arrives.
        String url = MyApplication.MALL_HOST+"/storeAptitude/getStoreInfo";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        PostEntity postEntity = new PostEntity(ShopInfoActivity.this, 0, ShopInfoData.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

	private void initEvent() {

		mTopText.setText("店铺信息");
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 提交基础信息
		mSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				subPop();
			}
		});
		// 更换店铺头像
		mFaceSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectPicturePop(mShopFace);
			}
		});

        // These buttons live in popupWindow_view, which is inflated once, so the listeners set
        // here serve every popup that SelectPicturePop builds around it.
        choose_fromphone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPicUtils.selectPicLocal(ShopInfoActivity.this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
            }
        });
        choose_fromcamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPicUtils.openCamera(ShopInfoActivity.this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
            }
        });
        choose_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectPopupWindow stays null until the face button has opened the picker at
                // least once.
                if (null != selectPopupWindow) {
                    selectPopupWindow.dismiss();
                }
            }
        });
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When permission was requested, the user's answer arrives here and the same action is
        // retried; grantResults[0] of 0 is PackageManager.PERMISSION_GRANTED, and an empty array
        // (a cancelled request) does nothing.
        switch (requestCode) {
            case REQUEST_GALLERY: {
                if (grantResults.length > 0 && 0 == grantResults[0]) {
                    SelectPicUtils.selectPicLocal(ShopInfoActivity.this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                }
                break;
            }
            case REQUEST_CAMERA: {
                if (grantResults.length > 0 && 0 == grantResults[0]) {
                    SelectPicUtils.openCamera(ShopInfoActivity.this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 截图返回
     */
    private final int CROP_RESULT_CODE = 10;
	/**
	 * CROP_RESULT_CODE is the request code given to CropPictureActivity, so the cropped image
	 * returns in the third branch below; the other two results only lead on to cropping.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 直接拍照
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (SdcardTool.sdCardMounted()) {// 判断是否插入SD卡
                // This must match the folder and TMP_PATH name the camera was told to write to, or
                // the cropper gets a missing file.
                String   path = Environment.getExternalStorageDirectory() + "/.hongmeng/" + TMP_PATH;
                startCropImageActivity(path);
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
            } else {
                Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
            }
        }
        // 相册
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            // The gallery returns a content Uri, which SelectPicUtils turns into a file path for
            // the cropper.
            Log.e("相册",getFilePath(data.getData()));
            getFilePath(data.getData());
            startCropImageActivity(getFilePath(data.getData()));
            if (selectPopupWindow != null) {
                selectPopupWindow.dismiss();// 关闭选择头像的pop
            }
        }
        // 店铺头像的上传
        if (requestCode == CROP_RESULT_CODE && resultCode == RESULT_OK) {
             // The "crop_image" extra is a file path; it is stored before updateFaceImg, which
             // reads the field rather than taking a parameter.
             pictureFileName0 = data.getStringExtra("crop_image");
             // The preview uses a downscaled bitmap, while the upload sends the full cropped file.
             compressBitmap = compressImageFromFile(pictureFileName0);
            mShopFace.setImageBitmap(compressBitmap);
            updateFaceImg();// 更换图片上传接口
        }
    }
    /**   图片转换路径
     * @param mUri
     * Description:4.4以后返回的Uri类型后需要转换后才是绝对路径
     */
    @TargetApi(19)
    public String getFilePath(Uri mUri){
        return SelectPicUtils.getFilePath(mUri, this);
    }

    /** 按比例缩放压缩图片
     * @param srcPath
     * @return
     */
    private Bitmap compressImageFromFile(String srcPath) {
        // Two decodes: the first, with inJustDecodeBounds, allocates no pixels and returns null
        // but fills outWidth and outHeight, which pick the sample size for the second, real
        // decode.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        // Must be cleared, or the second decode would also return null.
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        // Worked example for a 1920x1080 photo: width is larger and above 480, so be = (int)(1920
        // / 480) = 4 and the result is 480x270. A 1080x1920 photo gives be = (int)(1920 / 800) =
        // 2, so 540x960. A square image is scaled by the height rule.
        float ww = 480f;
        // The longer side is compared with its own limit: landscape width against 480, portrait or
        // square height against 800.
        int be = 1;//be=1表示原比例
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        // BitmapFactory may round a sample size that is not a power of two down, so be = 3 can
        // decode at half size rather than a third.
        newOpts.inSampleSize = be;//设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    /**
	 * 拉起截取图片页面
	 */
	private void startCropImageActivity(String path) {
		// The cropper is started for a result under CROP_RESULT_CODE and returns its output file
		// path in the "crop_image" extra.
		CropPictureActivity.startActivity(ShopInfoActivity.this, path, CROP_RESULT_CODE);
	}

	/**
	 * Description:拍照获取图片
	 */
	private void choseHeadImageFromCameraCapture(int mType) {
		// The mType argument is not read; the result comes back under CODE_CAMERA_REQUEST.
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (SdcardTool.sdCardMounted()) {
			// With no SD card mounted, EXTRA_OUTPUT is left out and the camera app picks where the
			// photo goes.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
							Environment.getExternalStorageDirectory() + "/.hongmeng/",
							TMP_PATH)));
		}
		// Skips the launch when no app can handle image capture, which would otherwise throw
		// ActivityNotFoundException.
		if (intentFromCapture.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
		}
	}

	/**
	 * Description: 从相册中获取图片
	 */
	private void choseHeadImageFromGallery(int mType) {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);

	}

    //照片选择
    private PopupWindow selectPopupWindow;
    /**
     * Inflated once in initView and reused as the content of each new selectPopupWindow.
     */
    private View popupWindow_view;
    private Button choose_fromcamera;
    private Button choose_fromphone;
    private Button choose_close;
	/**
	 * 弹出选择拍照
	 * @param view
	 */
	private void SelectPicturePop(View view) {
		// Each call builds a new popup, 260dp wide (520px at density 2.0) and focusable, so back
		// and outside taps go to it.
		selectPopupWindow = new PopupWindow(popupWindow_view,  dip2px(this,260), LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so outside touches can dismiss the popup, which then runs
		// the dismiss listener.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		selectPopupWindow.setFocusable(true);
		selectPopupWindow.setOutsideTouchable(true);
		//设置背景色
        backgroundAlpha(0.6f);
		// Dimming is undone only here, so each way of closing the popup (close button, outside
		// tap, back key, photo chosen) restores the window alpha.
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
    /**
     * dp的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 260dp at density 1.5 gives
        // 390.5, which becomes 390.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	public void backgroundAlpha(float bgAlpha){
		// The alpha covers the whole activity window behind the popup: 0.6 dims it and 1 restores
		// full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	/**
	 * 图片上传
	 */
    private void updateFaceImg(){

        // Reply code 2 is handled by the UploadEntity branch of onReceiveMsg.
        String url = MyApplication.MALL_HOST+"/fileUpload/aptitudeImageUpload";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        // 如果是上传大文件，必须加上这一句
        requestParams.setMultipart(true);
        // 传输业务标识
        requestParams.addBodyParameter("randomCode","storeImage");
        // pictureFileName0 must already hold the cropped path; onActivityResult sets it just
        // before this call.
        File myFile = new File(pictureFileName0);
        requestParams.addBodyParameter("file", myFile);
        PostEntity postEntity = new PostEntity(ShopInfoActivity.this, 2, UploadEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);

    }
	// 提交基本信息的确认弹出框
	private void subPop() {
		// The layout is inflated afresh on every submit tap, and the new popup replaces the field
		// that onReceiveMsg dismisses after a save.
		View content = View.inflate(this, R.layout.shop_info_pop_layout, null);
		Button cancel = (Button) content.findViewById(me.lxz.photopicker.R.id.cancel);
		Button submit = (Button) content.findViewById(R.id.submit);
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(content);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// The same params object is captured by the dismiss listener below, which resets its alpha
		// to 1.
		final LayoutParams params = getWindow().getAttributes();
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
				String shopName = mShopName.getText().toString();
				String shopper = mShopper.getText().toString();
				String email = mEmail.getText().toString();
				// All three fields must be non-empty; otherwise only a toast is shown and the
				// popup stays open for correction.
				if (!shopName.isEmpty() && !shopper.isEmpty() && !email.isEmpty()) {
					updateShopInfo(shopName, shopper, email);
				} else {
					Toast.makeText(ShopInfoActivity.this, "以上信息均不能为空!", Toast.LENGTH_SHORT).show();
				}

			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		popupWindow.showAtLocation(mSubmit, Gravity.CENTER, 0, 0);
	}
	/**
	 * 基本信息修改
	 */
	private void updateShopInfo(String shopName, String shopper, String email) {
		    // A 21-character name is rejected here with a toast and no request is sent; 20 or
		    // fewer passes through.
		    if (shopName.length() > 20) {
				Toast.makeText(ShopInfoActivity.this,"店铺名称过长，不得超过20个字符",Toast.LENGTH_SHORT).show();
			}else{

                String url = MyApplication.MALL_HOST+"/storeAptitude/changeStoreInfo";
                RequestParams requestParams = new RequestParams(url);
                requestParams.addQueryStringParameter("wd", "xUtils");
                requestParams.addBodyParameter("storeName",shopName);
                requestParams.addBodyParameter("connected",shopper);
                requestParams.addBodyParameter("email",email);
                // The body keys storeName, connected and email carry the shop name, contact and
                // email; the reply comes back as MallBaseData under code 1.
                PostEntity postEntity = new PostEntity(ShopInfoActivity.this, 1, MallBaseData.class, requestParams);
                HttpUtils.getInstance().postEntity(postEntity);
			}
	}
	/**
	 * 初始化
	 */
	private void initView() {

		mTopText = (TextView) findViewById(R.id.top_tv);
		mBack = (LinearLayout) findViewById(R.id.ly_back);
		mShopName = (EditText) findViewById(R.id.id_info_shop_name);
		mShopper = (EditText) findViewById(R.id.id_info_shopper);
		mEmail = (EditText) findViewById(R.id.id_info_email_edit);
		mShopFace = (ImageView) findViewById(R.id.shop_face_img);
		mImg1 = (ImageView) findViewById(R.id.shop_apply_img1);
		mImg2 = (ImageView) findViewById(R.id.shop_apply_img2);
		mImg3 = (ImageView) findViewById(R.id.shop_apply_img3);
		mImg4 = (ImageView) findViewById(R.id.shop_apply_img4);
		mSubmit = (Button) findViewById(R.id.bt_submit);
		mFaceSubmit = (Button) findViewById(R.id.bt_face_submit);
		// Inflated without a parent because it becomes the content of the popups built in
		// SelectPicturePop.
		popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture, null, false);
		choose_fromphone = (Button)popupWindow_view.findViewById(R.id.choose_fromcellphone);
		choose_fromcamera = (Button)popupWindow_view.findViewById(R.id.choose_fromcecamera);
		choose_close = (Button)popupWindow_view.findViewById(R.id.choose_close);
	}

    @Override
    public void onReceiveMsg(Object o, int requestCode) {
        // Each branch checks both the code and the reply's class, so a reply of another type under
        // the same code is ignored.
        super.onReceiveMsg(o, requestCode);
        if (requestCode == 0 && o instanceof ShopInfoData) {
            ShopInfoData data = (ShopInfoData) o;
            mShopName.setText(data.getResInfo().getStoreName());
            mShopper.setText(data.getResInfo().getConnected());
            mEmail.setText(data.getResInfo().getEmail());
            // All fields come from getResInfo(); the shop picture and the four document images
            // load asynchronously through xUtils' image binder.
            UUID = data.getResInfo().getUuid();
            // 店铺头像
            String faceImgUrl = data.getResInfo().getStoreImage();
            x.image().bind(mShopFace, faceImgUrl);
            //4张图片
            String img1 = data.getResInfo().getBusinessImage();// 营业执照
            String img2 = data.getResInfo().getCardSelfImage();// 手持身份证照
            String img3 = data.getResInfo().getCardFrontImage(); // 身份证正面照
            String img4 = data.getResInfo().getCardBackImage(); // 身份证背面照
            x.image().bind(mImg1, img1);
            x.image().bind(mImg2, img2);
            x.image().bind(mImg3, img3);
            x.image().bind(mImg4, img4);
        }
        if(requestCode == 1 && o instanceof MallBaseData){
            MallBaseData data = (MallBaseData) o;
            // Success needs both state 0 and the exact text "success"; only then is the
            // confirmation popup closed.
            if (data.getState() == 0 && "success".equals(data.getStateInfo())) {
                    Toast.makeText(ShopInfoActivity.this, "保存成功",Toast.LENGTH_SHORT).show();
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
            }
            // State 1 shows the server's own message, -1 a fixed busy notice; any other state
            // shows nothing.
            if (data.getState()== 1){
                    Toast.makeText(ShopInfoActivity.this, data.getStateInfo(),Toast.LENGTH_SHORT).show();
                }
                if (data.getState() == -1) {
                    Toast.makeText(ShopInfoActivity.this, "服务器繁忙",Toast.LENGTH_SHORT).show();
                }
        }
        if(requestCode == 2 && o instanceof UploadEntity){
            UploadEntity data = (UploadEntity) o ;
            if (data.getState() == 0 && "success".equals(data.getStateInfo())) {
                Toast.makeText(ShopInfoActivity.this, "更换成功",Toast.LENGTH_SHORT).show();
                // Success here closes the submit confirmation popup if one has been created, not
                // the picture picker, which onActivityResult already closed.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (data.getState() == 1) {
                Toast.makeText(ShopInfoActivity.this, data.getStateInfo(),Toast.LENGTH_SHORT).show();
            } else if (data.getState() == -1) {
                Toast.makeText(ShopInfoActivity.this, "服务器繁忙",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
