/*
 * Lets a seller pick a brand from a list loaded from the mall server and hand its name and id back
 * to the calling screen, or add a new brand through a bottom popup. Every request is a PostEntity
 * sent through HttpUtils with an integer tag (0 list, 1 unique code, 2 logo upload, 3 add brand),
 * and the reply comes back to onReceiveMsg with that tag as its status. Adding a brand first
 * fetches a unique code into UUID, which both the logo upload and the add request send. For the
 * logo, the popup's image opens a second popup to choose gallery or camera; the result goes
 * through a crop screen, and the cropped file is previewed downsampled and then uploaded. UUID,
 * type, pictureFileName0, logoImg and the two popups are fields shared across these callbacks.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.seller.adapter.BrandAdapter;
import com.belviro.android.seller.entity.ProductBrandManagement.AddBrand;
import com.belviro.android.seller.entity.ProductBrandManagement.BrandInfo;
import com.belviro.android.seller.entity.ProductBrandManagement.ProductBrand;
import com.belviro.android.seller.entity.SwitchUserEntity;

import java.io.File;
import java.util.List;

import org.xutils.http.RequestParams;

public class BrandChoiceActivity extends BaseActivity {
    /**
     * Activity request code for the camera launch, matched in onActivityResult to recognise a
     * captured photo.
     */
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_GALLERY_REQUEST = 160;
    private Bitmap compressBitmap;
    /**
     * Request code for CropPictureActivity; its result carries the cropped file path under the
     * "crop_image" extra.
     */
    private final int CROP_RESULT_CODE = 10;
    /**
     * Path of the last cropped logo, set from the crop result and read by updateFaceImg.
     */
    private String pictureFileName0;
    /**
     * Permission request codes passed to SelectPicUtils and matched in onRequestPermissionsResult;
     * they are separate from the activity request codes 160 and 161.
     */
    private static final int REQUEST_GALLERY = 0;
    private static final int REQUEST_CAMERA = 1;

    /**
     * Toggle state of the self-brand row; the two rows do not clear each other, so type holds
     * whatever the most recent click on either row set.
     */
    private boolean selfBrandChecked;

    private boolean agentBrandChecked;
    private Button choose_fromcamera;
    private Button choose_fromphone;

    /**
     * File name of the camera output; onActivityResult expects it in the .hongmeng folder of
     * external storage.
     */
    public static final String TMP_PATH = "clip_temp.jpg";

    private Button choose_close;
    private TextView mTopText;
    private LinearLayout mBack;
    private ListView mLv;
    /**
     * Picture-source view inflated once in initView and reused by every picture popup, so its
     * button listeners are attached only once.
     */
    private View popupWindow_view;
    private BrandAdapter mBrandAdapter;
    private List<BrandInfo> mBrandList;
    private RelativeLayout mAddBrand;
    private PopupWindow popupWindow;
    /**
     * "1" after checking the self row, "2" after checking the agent row, "" after unchecking
     * either, null until a row is clicked; addBrand rejects both null and empty.
     */
    private String type;
    /**
     * Unique code from /product/uniqueCode, stored on a successful status-1 reply and sent with
     * the logo upload and the add request.
     */
    private String UUID;
    private LinearLayout selfBrand;
    private LinearLayout agentBrand;
    private EditText brandName;
    private String myBrandName;
    private ImageView logoImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_choice);
        // initEvent attaches listeners to the views found here, so the two calls must stay in this
        // order; getBrandData then loads the list asynchronously.
        initView();
        initEvent();
        getBrandData();
    }

    private void initView() {
        mTopText = (TextView) findViewById(R.id.top_tv);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        mLv = (ListView) findViewById(R.id.id_lv);
        mAddBrand = (RelativeLayout) findViewById(R.id.id_add_brand);


        // Inflated with no parent because it becomes the content of selectPopupWindow in
        // SelectPicturePop.
        popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture, null, false);
        choose_fromphone = (Button) popupWindow_view.findViewById(R.id.choose_fromcellphone);
        choose_fromcamera = (Button) popupWindow_view.findViewById(R.id.choose_fromcecamera);
        choose_close = (Button) popupWindow_view.findViewById(R.id.choose_close);


    }

    private void initEvent() {
        mTopText.setText("选择品牌");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAddBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrandPopu(0);
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are the BrandInfo list from the last successful list reply;
                // the tapped brand's name and id go back to the caller with RESULT_OK.
                BrandInfo info = (BrandInfo) parent.getAdapter().getItem(position);
                String brandName = info.getBrandName();
                Integer brandId = info.getId();
                Intent intent = new Intent();
                intent.putExtra("brandName", brandName);
                intent.putExtra("brandId", brandId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        choose_fromphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPicUtils.selectPicLocal(BrandChoiceActivity.this,REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                // selectPopupWindow stays null until SelectPicturePop first runs, hence the check
                // before dismissing.
                if (selectPopupWindow!=null){
                    selectPopupWindow.dismiss();
                }
            }
        });
        choose_fromcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPicUtils.openCamera(BrandChoiceActivity.this,REQUEST_CAMERA, CODE_CAMERA_REQUEST,TMP_PATH);
                if (selectPopupWindow!=null){
                    selectPopupWindow.dismiss();
                }

            }
        });
        // Closes only the picture popup.
        choose_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPopupWindow!=null){
                    selectPopupWindow.dismiss();
                }
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Retries the same launch once the permission is granted; a denial or an empty result
        // array does nothing.
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    SelectPicUtils.selectPicLocal(BrandChoiceActivity.this,REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(BrandChoiceActivity.this,REQUEST_CAMERA, CODE_CAMERA_REQUEST,TMP_PATH);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void getBrandData() {
        String mUrl;
        mUrl = MyApplication.MALL_HOST + "/productBrand/getPageBrands";
        Class<ProductBrand> clazz = ProductBrand.class;
        RequestParams requestParams = new RequestParams(mUrl);
        // The "wd" query value is the same on every request here; the reply arrives in
        // onReceiveMsg with status 0.
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.setMultipart(true);
        PostEntity postEntity = new PostEntity(this,0, clazz, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Tag 0 is add mode: it requests a fresh unique code and shows the add title; any other tag
     * only changes the title. The popup's views are kept in fields so later callbacks, such as the
     * crop result, act on the most recently built popup.
     */
    public void addBrandPopu(int tag) {
        View view = LayoutInflater.from(this).inflate(R.layout.add_brand_pop_layout,null);
        logoImg = (ImageView) view.findViewById(R.id.logo_img);
        selfBrand = (LinearLayout) view.findViewById(R.id.self_brand);
        agentBrand = (LinearLayout) view.findViewById(R.id.agent_brand);
        brandName = (EditText) view.findViewById(R.id.id_brand_edit);
        Button submit = (Button) view.findViewById(R.id.id_commit);
        // Title view is looked up through the ucrop library's R class rather than the app's own.
        TextView tvTop = (TextView) view.findViewById(com.yalantis.ucrop.R.id.top);
        ImageView selfImg = (ImageView) view.findViewById(R.id.self_brand_icon);
        ImageView agentImg = (ImageView) view.findViewById(R.id.agent_brand_icon);
        selfBrandChecked = false;
        agentBrandChecked = false;
        type = null;
        if(tag == 0) {
            getUUID();
            tvTop.setText("添加品牌");
        }else {
            tvTop.setText("编辑品牌");
        }
        selfBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selfBrandChecked){
                    selfImg.setImageResource(R.mipmap.brand_icon_yes);
                    type = "1";
                }else{
                    selfImg.setImageResource(R.mipmap.brand_icon_blank);
                    type="";
                }
                // The checked flags are fields; they are reset each time the popup is built.
                selfBrandChecked = !selfBrandChecked;
            }
        });
        agentBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (!agentBrandChecked){
                   agentImg.setImageResource(R.mipmap.brand_icon_yes);
                   type = "2";
               }else{
                   agentImg.setImageResource(R.mipmap.brand_icon_blank);
                   type = "";
               }
                agentBrandChecked = !agentBrandChecked;
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only add mode sends anything on submit; in edit mode the button does nothing.
                if (tag == 0) {
                    addBrand();
                }

            }
        });
        logoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPicturePop();
            }
        });

        //显示窗口
        popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,true); //设置为自适应高度
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style); //设置动画
        //背景变暗
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //窗口关闭时，将背景恢复，透明度1.0表示不透明
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // With a background drawable set and outside touch enabled, tapping outside dismisses the
        // popup, which also runs the alpha restore.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(mLv, Gravity.BOTTOM, 0, 0);
    }

    private void addBrand() {
        // getText().toString() yields a non-null string, so an empty field is caught by isEmpty; a
        // name made only of spaces still passes.
        myBrandName = brandName.getText().toString();
        // A missing name or no checked type shows a toast and sends nothing.
        if (myBrandName == null||myBrandName.isEmpty() ||type==null||type.isEmpty()) {
            Toast.makeText(this, "品牌名称跟类型不能为空", Toast.LENGTH_SHORT).show();
        }else{
            String mUrl;
            mUrl = MyApplication.MALL_HOST + "/productBrand/addBrand";
            Class<AddBrand> clazz = AddBrand.class;
            RequestParams requestParams = new RequestParams(mUrl);
            requestParams.addQueryStringParameter("wd", "xUtils");
            requestParams.setMultipart(true);
            requestParams.addBodyParameter("uuid", UUID);
            requestParams.addBodyParameter("brandName", myBrandName);
            requestParams.addBodyParameter("type", type);
            // Tag 3; the reply reloads the list and closes the add popup.
            PostEntity postEntity = new PostEntity(this, 3, clazz, requestParams);
            HttpUtils.getInstance().postEntity(postEntity);
        }
    }

    private void updateFaceImg() {
        String mUrl;
        mUrl = MyApplication.MALL_HOST + "/fileUpload/proBrandUpload";
        Class<UploadEntity> clazz = UploadEntity.class;
        RequestParams requestParams = new RequestParams(mUrl);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.setMultipart(true);
        // Sends the same uuid as the later add request, with the cropped file as the multipart
        // "file" part; the reply (tag 2) only shows a toast.
        requestParams.addBodyParameter("uuid", UUID);
        File myFile = new File(pictureFileName0);
        requestParams.addBodyParameter("file",myFile);
        PostEntity postEntity = new PostEntity(this, 2, clazz, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);

    }

    private void getUUID() {
        String mUrl;
        mUrl = MyApplication.MALL_HOST + "/product/uniqueCode";
        Class<SwitchUserEntity> clazz = SwitchUserEntity.class;
        RequestParams requestParams = new RequestParams(mUrl);
        // Tag 1, with no body parameters; the reply fills UUID.
        PostEntity postEntity = new PostEntity(this, 1, clazz, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    private PopupWindow selectPopupWindow;

    private void SelectPicturePop() {
        // Each call builds a new 260dp-wide centered popup around the shared view; the field keeps
        // the latest one so the buttons and onActivityResult can dismiss it.
        selectPopupWindow = new PopupWindow(popupWindow_view, dip2px(this, 260),
                WindowManager.LayoutParams.WRAP_CONTENT, true);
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
     * Adds 0.5 before truncating to round to the nearest pixel: at density 2.625, 260dp gives
     * 682.5 + 0.5 = 683.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window, dimming everything behind a popup; 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);

    }

    /**
     * CROP_RESULT_CODE lets onActivityResult tell the crop result apart from the camera and
     * gallery results.
     */
    private void startCropImageActivity(String path) {
        CropPictureActivity.startActivity(this, path, CROP_RESULT_CODE);
    }

    private void choseHeadImageFromCameraCapture(int imgType) {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (SdcardTool.sdCardMounted()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/.hongmeng/", TMP_PATH)));
        }
        if (intentFromCapture.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
        }
    }

    private void choseHeadImageFromGallery(int imgType) {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");//设置文件类型
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getFilePath(Uri mUri) {
        // Resolves the gallery content URI to a file path so the crop screen can read the image.
        return SelectPicUtils.getFilePath(mUri, this);
    }

    /**
     * First pass decodes only the bounds. The sample size then scales the longer side toward 480
     * wide or 800 high. For example, 1920x1080 gives 1920/480 = 4, and 1080x1920 gives
     * (int)(1920/800) = 2. Square images are scaled by the height rule.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        // Second pass decodes pixels, now downsampled.
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;//设置高度为800
        float ww = 480f;//设置宽度为480
        int be = 1;//be=1表示不缩放
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        // The decoder uses a power of two at or below this value, so a computed 3 decodes like 2.
        newOpts.inSampleSize = be;//设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        newOpts.inPurgeable = true;// 同时设置才会有效

        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //拍照返回
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (SdcardTool.sdCardMounted()) {
                String path = Environment.getExternalStorageDirectory() + "/.hongmeng/"+ TMP_PATH;
                startCropImageActivity(path);
                if (selectPopupWindow!=null){
                    selectPopupWindow.dismiss();
                }
            } else {
                Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG)
                        .show();
            }
        }
        //相册返回
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            Log.e("相册", String.valueOf(getFilePath(data.getData())));
            getFilePath(data.getData());
            startCropImageActivity(getFilePath(data.getData()));
            if (selectPopupWindow!=null){
                selectPopupWindow.dismiss();
            }
        }
        //截图返回
        if (requestCode == CROP_RESULT_CODE && resultCode == RESULT_OK) {
            // Crop result: stores the path, shows a downsampled preview in the current add popup's
            // logo view, then uploads the file.
            pictureFileName0 = data.getStringExtra("crop_image");
            compressBitmap = compressImageFromFile(pictureFileName0);
            logoImg.setImageBitmap(compressBitmap);
            updateFaceImg();
        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // status is the integer tag given to the PostEntity that produced this reply.
        if (status == 0) {
            if (t instanceof ProductBrand) {
                ProductBrand brand = (ProductBrand) t;
                // Only state 0 with stateInfo "success" replaces the list; an empty list leaves
                // any earlier adapter in place, and state -1 shows the server's message.
                if (brand.getState() == 0 && "success".equals(brand.getStateInfo())) {
                    mBrandList = brand.getResInfo().getList();
                    if (mBrandList.size() != 0) {
                        mBrandAdapter = new BrandAdapter(this,mBrandList,2);
                        mLv.setAdapter(mBrandAdapter);
                    }
                } else if (brand.getState() == -1) {
                    Toast.makeText(this, brand.getStateInfo(), Toast.LENGTH_SHORT).show();
                } else if (brand.getState() == 1) {
                }
            }
        } else if (status == 1) {
            if (t instanceof SwitchUserEntity) {
                SwitchUserEntity resCode = (SwitchUserEntity) t;
                if (resCode.getState() == 0 && "success".equals(resCode.getStateInfo())) {
                    // UUID changes only on success; otherwise it keeps its previous value.
                    UUID = resCode.getResInfo();
                }
            }
        }else if (status == 2) {
            if (t instanceof UploadEntity) {
                UploadEntity upload = (UploadEntity) t;
                if (upload.getState() == 0 && "success".equals(upload.getStateInfo())) {
                    Toast.makeText(this,"图片上传成功",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,"图片上传失败",Toast.LENGTH_SHORT).show();
                }
            }
        } else if (status == 3) {
            if (t instanceof AddBrand) {
                // The list is reloaded and the add popup closed whether or not the add succeeded.
                getBrandData();
                AddBrand brand = (AddBrand) t;
                if (brand.getState() == 0 && "success".equals(brand.getStateInfo())) {
                    Toast.makeText(this,"添加成功",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,brand.getStateInfo(),Toast.LENGTH_SHORT).show();
                }
                if (popupWindow!= null) {
                    popupWindow.dismiss();
                }
            }
        }
    }

    /**
     * Reply type for the logo upload; state and stateInfo read in onReceiveMsg come from
     * MallBaseData, and resInfo holds the returned string.
     */
    class UploadEntity extends MallBaseData {

        private String resInfo;

        public String getResInfo() {
            return resInfo;
        }

        public void setResInfo(String resInfo) {
            this.resInfo = resInfo;
        }

    }
}
