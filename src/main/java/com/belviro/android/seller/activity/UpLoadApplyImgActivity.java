/*
 * Lets a shop applicant fill a two-column grid of image slots, four for CLIENT and five for UNIT,
 * and upload one image per slot. Tapping a slot records its view, upload type and position, then
 * opens a popup to choose the gallery or the camera. The picked or captured file goes to
 * CropPictureActivity. The cropped file is shown as a downsampled preview and posted to the
 * server. A successful response writes the returned URL into the adapter slot and the returned
 * path into the shared AppSellerData, which Submit forwards to ApplyShopActivity once the adapter
 * reports every slot filled.
 */
package com.belviro.android.seller.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.seller.adapter.UploadImgAdapter;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;
import com.belviro.android.seller.entity.ApplyShop.StoreAptitude;
import com.belviro.android.seller.entity.ApplyShop.StoreAptitudeHistory;
import com.belviro.android.seller.entity.UploadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class UpLoadApplyImgActivity extends BaseActivity {
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * Request code for the crop screen; onActivityResult matches it and reads the cropped file
     * path from the "crop_image" extra.
     */
    private final int CROP_RESULT_CODE = 10;

    /**
     * REQUEST_GALLERY and REQUEST_CAMERA are given to SelectPicUtils and come back in
     * onRequestPermissionsResult, where a grant retries the same pick; the CODE_* values come back
     * in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 0;
    private static final int REQUEST_CAMERA = 1;
    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;

    private View popupWindow_view;
    private boolean isShow;
    public static UpLoadApplyImgActivity instance;
    private PopupWindow selectPopupWindow;
    private Button choose_fromcamera;
    private Button choose_fromphone;
    private Button choose_close;
    private LinearLayout mBack;
    private TextView mTop;
    private Button mSubmit;
    private Bitmap compressBitmap;
    private RecyclerView mRecyclerView;
    private ImageView targetImageView;
    /**
     * Upload kind of the slot being filled, set by the adapter listener; it is sent as
     * "randomCode" and later picks the StoreAptitude setter in onReceiveMsg.
     */
    private String imgType;
    private UploadImgAdapter mUploadImgAdapter;
    /**
     * Slot index that receives the image URL when the upload succeeds.
     */
    private int adapterPosition;
    private static final int UPLOAD_IMG = 11;
    private AppSellerData appSellerData;
    /**
     * Slot count handed to the adapter: 4 for CLIENT, 5 for UNIT, and 0 if the extra matches
     * neither.
     */
    private int fourORfive;
    private TextView mTv_refuse;
    public static final String CLIENT_OR_UNIT = "CLIENT_OR_UNIT";
    public static final String APPLY_OR_REFUSE = "APPLY_OR_REFUSE";
    private String mClientOrUnit;
    public static final String CLIENT = "CLIENT";
    public static final String UNIT = "UNIT";
    public static final String APPLY = "APPLY";
    public static final String REFUSE = "REFUSE";
    private String mApplyOrRefuse;


    /**
     * Taken from the "switchUserState" extra and forwarded unchanged to ApplyShopActivity as
     * "flag".
     */
    private String flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load_apply_img);
        // This holds the most recently created instance until it is destroyed.
        instance = this;

        // Order matters: getDataFromIntent sets appSellerData and the mode strings that initView
        // and initRecyclerView read, and initView finds mSubmit and the popup buttons before
        // isButtonEnable and initEvent use them.
        getDataFromIntent();
        initView();
        initRecyclerView();
        initEvent();
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();

        appSellerData = (AppSellerData) intent.getSerializableExtra("appSellerData");
        flag = intent.getStringExtra("switchUserState");

        mApplyOrRefuse = intent.getStringExtra(APPLY_OR_REFUSE);
        mClientOrUnit = intent.getStringExtra(CLIENT_OR_UNIT);
        switch (mClientOrUnit) {
            case CLIENT:
                fourORfive = 4;
                break;
            case UNIT:
                fourORfive = 5;
                break;
        }
    }


    private void initRecyclerView() {
        //初始化RecyclerView控件
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_uploadimg);

        //设置LayoutManager
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        //设置Adapter
        mUploadImgAdapter = new UploadImgAdapter(this);

        // In APPLY mode, existing images are preloaded only when a business image is already
        // present; in any other mode they are preloaded whenever a StoreAptitude exists.
        if (APPLY.equals(mApplyOrRefuse)) {
            if (appSellerData.getResInfo().getStoreAptitude() != null && !TextUtils.isEmpty(appSellerData.getResInfo().getStoreAptitude().getBusinessImage())) {
                mUploadImgAdapter.setExistImg(getExistImg());
            }
        } else {
            if (appSellerData.getResInfo().getStoreAptitude() != null) {
                mUploadImgAdapter.setExistImg(getExistImg());
            }
        }
        //设置图片数量（4或5）
        mUploadImgAdapter.setFourOrFive(fourORfive);
        mRecyclerView.setAdapter(mUploadImgAdapter);

        // Sets the Submit state from the preloaded images before any upload happens.
        isButtonEnable();

        //为Adapter Item中的选择照片设置点击事件
        mUploadImgAdapter.setOnSelectImgListener(new UploadImgAdapter.OnSelectImgListener() {
            @Override
            public void onSelectImg(ImageView imageView, String imgType, int adapterPosition) {
                // These fields carry the chosen slot across the picker, crop and upload steps
                // until onActivityResult and onReceiveMsg use them.
                UpLoadApplyImgActivity.this.targetImageView = imageView;
                UpLoadApplyImgActivity.this.imgType = imgType;
                UpLoadApplyImgActivity.this.adapterPosition = adapterPosition;
                SelectPicturePop(mRecyclerView);
            }
        });
    }

    /**
     * 获取已经上传过的图片地址
     */
    public List<String> getExistImg() {
        // Builds the display list in a fixed order of store, business, card front, card back and
        // card self, always five entries, with "" for a skipped slot. Each full URL goes into the
        // list, while the aptitude keeps only the part from "/aptitude" on. For example, UNIT with
        // APPLY gives ["", business, front, back, self], and CLIENT gives [store, "", front, back,
        // self].
        StoreAptitude storeAptitude = appSellerData.getResInfo().getStoreAptitude();

        List<String> list = new ArrayList<>();

        //UNIT 且为申请时，不添加门面照
        if (UNIT.equals(mClientOrUnit) && APPLY.equals(mApplyOrRefuse)) {
            list.add("");
        } else {
            // The short path is taken before the list gets the full value, and only then is the
            // aptitude field overwritten.
            String storeImage = splitForhalfPath(storeAptitude.getStoreImage());
            list.add(storeAptitude.getStoreImage());
            storeAptitude.setStoreImage(storeImage);
        }

        //CLIENT 不添加营业执照
        if (CLIENT.equals(mClientOrUnit)) {
            list.add("");
        } else {
            String business = splitForhalfPath(storeAptitude.getBusinessImage());
            list.add(storeAptitude.getBusinessImage());
            storeAptitude.setBusinessImage(business);
        }

        String cardfront = splitForhalfPath(storeAptitude.getCardFrontImage());
        list.add(storeAptitude.getCardFrontImage());
        storeAptitude.setCardFrontImage(cardfront);

        String cardback = splitForhalfPath(storeAptitude.getCardBackImage());
        list.add(storeAptitude.getCardBackImage());
        storeAptitude.setCardBackImage(cardback);

        String cardself = splitForhalfPath(storeAptitude.getCardSelfImage());
        list.add(storeAptitude.getCardSelfImage());
        storeAptitude.setCardSelfImage(cardself);
        return list;
    }

    /**
     * 截取已上传图片的半图片路径
     */
    public String splitForhalfPath(String fullPath) {
        // For example, "base/aptitude/2/a.jpg" splits into ["base", "/2/a.jpg"] and returns
        // "/aptitude/2/a.jpg". Without "/aptitude", split[1] throws, and the catch returns "".
        // fullPath must not be null, because split runs outside the try.
        String[] split = fullPath.split("/aptitude");
        String halfPath = "";
        try {
            halfPath = "/aptitude" + split[1];
        } catch (Exception e) {

        }
        return halfPath;
    }

    /**
     * Finishes this activity; other classes can reach it through the static instance.
     */
    public void killMyself() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so an older instance being
        // destroyed does not null out a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initEvent() {
        choose_fromphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first; its dismiss listener restores the window alpha.
                selectPopupWindow.dismiss();
                SelectPicUtils.selectPicLocal(UpLoadApplyImgActivity.this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
            }
        });

        choose_fromcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPopupWindow.dismiss();
                // TMP_PATH is the file name that onActivityResult later reads from external
                // storage.
                SelectPicUtils.openCamera(UpLoadApplyImgActivity.this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the updated appSellerData, whose aptitude holds the short paths, with flag
                // to ApplyShopActivity; this screen is not finished.
                Intent intent = new Intent(UpLoadApplyImgActivity.this, ApplyShopActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("appSellerData", appSellerData);
                startActivity(intent);
            }
        });

        choose_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }

            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        // The popup content is inflated once and reused by every PopupWindow that SelectPicturePop
        // creates, so the listeners in initEvent are attached only once.
        popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture, null, false);
        choose_fromphone = (Button) popupWindow_view.findViewById(R.id.choose_fromcellphone);
        choose_fromcamera = (Button) popupWindow_view.findViewById(R.id.choose_fromcecamera);
        choose_close = (Button) popupWindow_view.findViewById(R.id.choose_close);

        mSubmit = (Button) findViewById(R.id.id_button);
        mTop = (TextView) findViewById(R.id.top_tv);
        mTop.setText("申请开店");
        mBack = (LinearLayout) findViewById(R.id.ly_back);

        mTv_refuse = (TextView) findViewById(R.id.tv_refuse);

        // The refusal reason is shown only when a history with a non-null reason exists; otherwise
        // the text view keeps its layout visibility.
        StoreAptitudeHistory storeHistory = appSellerData.getResInfo().getStoreHistory();

        if (storeHistory != null && storeHistory.getReason() != null) {
            mTv_refuse.setText(" 拒审原因:" + storeHistory.getReason());
            mTv_refuse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传图片到服务器
     */
    private void imgLoad(String ImagePath) {
        // Sends a multipart post with imgType as randomCode and the cropped file. The reply
        // arrives asynchronously in onReceiveMsg under UPLOAD_IMG, which also hides the loading
        // popup shown here.
        String url = MyApplication.MALL_HOST + "/fileUpload/storeImageUpload";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("randomCode", imgType);
        File myFile = new File(ImagePath);
        requestParams.addBodyParameter("file", myFile);
        PostEntity postEntity = new PostEntity(UpLoadApplyImgActivity.this, UPLOAD_IMG, UploadEntity.class, requestParams);
        showLoadingPop("上传中");
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The capture is read from "/.hongmeng/" under
        // external storage, using the same TMP_PATH name that is passed to openCamera.
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            boolean storageState = SdcardTool.sdCardMounted();
            if (storageState) {
                String path = Environment.getExternalStorageDirectory() + "/.hongmeng/" + TMP_PATH;

                startCropImageActivity(path);
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
            } else {
                Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
            }
        }

        //相册
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            // The content URI from the gallery is turned into a file path before cropping.
            startCropImageActivity(getFilePath(data.getData()));
            if (selectPopupWindow != null) {
                selectPopupWindow.dismiss();
            }
        }

        if (requestCode == CROP_RESULT_CODE && resultCode == RESULT_OK) {
            String tempPath = data.getStringExtra("crop_image");

            // Only the preview is downsampled; imgLoad uploads the full cropped file at tempPath.
            compressBitmap = compressImageFromFile(tempPath);//按尺寸比例压缩图片
            targetImageView.setImageBitmap(compressBitmap);
            imgLoad(tempPath);
        }
    }

    /**
     * 6.0获取权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code maps to the action that asked for the permission, so a grant reruns
        // that pick; a denial does nothing.
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(UpLoadApplyImgActivity.this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(UpLoadApplyImgActivity.this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * 按比例压缩图片
     */
    private Bitmap compressImageFromFile(String srcPath) {
        // The first decode only reads the size into outWidth and outHeight; it does not load
        // pixels.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // The sample size is the whole-number ratio of the long side to its limit. Example:
        // 1920x1080 gives 1920/480 = 4, and 1080x1920 gives (int) 2.4 = 2. A square image is
        // scaled by the height rule.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // For example, a sample size of 4 decodes a 1920x1080 file as 480x270.
        newOpts.inSampleSize = be;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    private void startCropImageActivity(String path) {
        CropPictureActivity.startActivity(this, path, CROP_RESULT_CODE);
    }

    /**
     * 通过URI获取图片的绝对路径
     */
    @TargetApi(19)
    public String getFilePath(Uri mUri) {
        return SelectPicUtils.getFilePath(mUri, this);
    }

    private void SelectPicturePop(View view) {
        // The width is 260dp converted to pixels. With a background drawable set and focusable
        // true, an outside tap or the back key dismisses the popup.
        selectPopupWindow = new PopupWindow(popupWindow_view, UpLoadApplyImgActivity.dip2px(UpLoadApplyImgActivity.this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(true);
        // Dims the activity window while the popup shows; onDismiss puts the alpha back to 1.
        backgroundAlpha(0.6f);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 260dp at density 1.5 gives 390.5,
        // which becomes 390.
        return (int) (dpValue * scale + 0.5f);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onReceiveMsg(Object t, int mothedId) {
        super.onReceiveMsg(t, mothedId);

        // State 0 means success; any other state only hides the loading popup and leaves the slot
        // and aptitude unchanged.
        if (mothedId == UPLOAD_IMG) {
            hindLoadingPop();
            UploadEntity uploadEntity = (UploadEntity) t;

            if (uploadEntity.getState() == 0) {
                String imagePath = uploadEntity.getResInfo().getImagePath();
                String imageUrl = uploadEntity.getResInfo().getImageUrl();
                StoreAptitude storeAptitude = appSellerData.getResInfo().getStoreAptitude();

                //在adapter中数组指定位置添加上传图片的地址
                mUploadImgAdapter.setImgPath(adapterPosition, imageUrl);

                //改变存储在全局变量的StoreAptitude中地址
                switch (imgType) {
                    case "storeImage":
                        storeAptitude.setStoreImage(imagePath);
                        break;
                    case "businessImage":
                        storeAptitude.setBusinessImage(imagePath);
                        break;
                    case "cardFrontImage":
                        storeAptitude.setCardFrontImage(imagePath);
                        break;
                    case "cardBackImage":
                        storeAptitude.setCardBackImage(imagePath);
                        break;
                    case "cardSelfImage":
                        storeAptitude.setCardSelfImage(imagePath);
                        break;
                }
                isButtonEnable();
            }
        }

    }

    private void isButtonEnable() {
        // Submit is enabled only when the adapter reports every slot filled. This runs at startup
        // and again after each successful upload.
        if (mUploadImgAdapter.isUploadAllImg()) {
            mSubmit.setEnabled(true);
            mSubmit.setBackgroundResource(R.drawable.apply_shop_select_yes);
        } else {
            mSubmit.setEnabled(false);
            mSubmit.setBackgroundResource(R.drawable.apply_shop_select_no);
        }
    }

}
