/*
 * Hosts an HTML rich-text editor for composing news, mall descriptions or topics, and hands the
 * finished HTML back to the calling activity. onCreate reads intent extras that preload HTML and,
 * through requestType, choose the mall or circle look; toolbar clicks go through one onClick
 * switch, either to the editor's formatting calls or to popups for links, font size and image
 * source. Inserting an image runs through a chain of callbacks: gallery or camera (retried from
 * onRequestPermissionsResult after a grant), then onActivityResult, a crop activity started with
 * request code 1, an upload whose endpoint depends on requestType, and finally onReceiveMsg, which
 * inserts the returned URL. The submit button calls getNewHtml, and the HTML leaves through
 * onShouldUnAbleListener as the "tree" result extra. The link, size and color popups share the
 * popupWindow field, and the chosen font size is kept in the shared MyApplication.mFontSize.
 */
package com.belviro.android.news.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.news.tool.SdcardTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

import org.xutils.http.RequestParams;

public class RichEditText extends BaseActivity implements View.OnClickListener, JsonInterface, RichEditor.OnShouldUnAbleStateListener {
    /**
     * Set to the activity in onCreate before initView runs, so the popups and colorAdapter can
     * inflate layouts with it.
     */
    private Context mContext;
    private RichEditor mRichEditor;
    /**
     * Shared by the link, font-size and color popups; each builds a new window and overwrites this
     * field, and their buttons dismiss whatever window the field holds at click time.
     */
    private PopupWindow popupWindow;
    private RelativeLayout mBack;
    private TextView mTopText;
    private TextView mTextSize;
    private Button mButton;
    private ImageView mdrop;
    private ImageView mHead1, mHead2, mLink, mBold, mItalic, mCenter, mLeft, mRight, mTextColor, mTextBgColor, mInsertImage;
    private int head1 = 0, head2 = 0, bold = 0, italic = 0, center = 0, left = 0, right = 0;
    /**
     * url holds the text last typed in the link popup; textHtml is captured on the first submit
     * click and replaced by the editor callback; str, strMall, strMallhtml and strCircleHtml are
     * read from intent extras in onCreate.
     */
    private String url, textHtml, str, strMall, strMallhtml, strCircle, strCircleHtml;
    private LinearLayout mList2;
    /**
     * Image-source chooser, rebuilt on each insert-image click and dismissed after a camera or
     * gallery result or by its close button.
     */
    private PopupWindow selectPopupWindow;
    /**
     * Inflated once in initView; every selectPopupWindow wraps this same view, so its three
     * buttons keep the listeners set in initEvent.
     */
    private View popupWindow_view;
    private Button choose_fromphone, choose_fromcamera, choose_close;
    /**
     * Path of the cropped image, read from the crop activity's "crop_image" extra and then
     * uploaded.
     */
    private String pictureFileName;
    private Bitmap compressBitmap;
    private String imgUrl;
    private RelativeLayout edit_top;
    private Map<String, Object> cellItem;
    /**
     * Permission request codes handed to SelectPicUtils and matched again in
     * onRequestPermissionsResult; REQUEST_CAMERA shares the value 1 with the crop request, but the
     * two arrive through different callbacks.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 0;
    /**
     * File name of the camera output; the camera intents and onActivityResult must build the same
     * path from it.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    private TextView bgColor;
    /**
     * Fixed palette filled in initView; grid positions in colorPopupWindow and colorAdapter index
     * straight into it.
     */
    private int[] colorCell;
    /**
     * True means the next drop-button click shows the second toolbar row; each click flips it.
     */
    private Boolean mDown = true;
    /**
     * Comes from the "uniqCode" extra and is sent as the "code" field of every mall image upload.
     */
    private String UUID;

    private float density;
    private int densityDpi;
    private int width;
    private int height;
    /**
     * Activity-result codes for the camera and gallery; they must stay distinct from each other
     * and from the crop code 1, or onActivityResult would run the wrong branch.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * isChanged and isTextChanged remember which of two colors the background and text buttons
     * apply next.
     */
    private boolean isChanged, isTextChanged, isHead1, isHead2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_edit_text);
        mContext = this;
        initView();
        initEvent();
        // The HTML extras are read here, after initView, so the editor already exists when setHtml
        // is called below.
        Intent intent = getIntent();
        str = intent.getStringExtra("html");
        strMall = intent.getStringExtra("requestType");
        strMallhtml = intent.getStringExtra("descirbe");
        strCircleHtml = intent.getStringExtra("circle");
        UUID = intent.getStringExtra("uniqCode");
        // Only "mall" and "circle" change colors and title; any other non-empty requestType keeps
        // the default look but still routes uploads to the mall endpoint in onActivityResult.
        if (strMall != null && !"".equals(strMall)) {
            if ("mall".equals(strMall)) {
                edit_top.setBackgroundResource(R.color.mall_bg);
                mTopText.setText("商品描述");
                mButton.setBackgroundResource(R.color.mall_bg);
                if (strMallhtml != null) {
                    mRichEditor.setHtml(strMallhtml);
                }
            }
            if ("circle".equals(strMall)) {
                edit_top.setBackgroundResource(R.color.business_bg);
                mTopText.setText("话题");
                mButton.setBackgroundResource(R.color.business_bg);
                if (strCircleHtml != null) {
                    mRichEditor.setHtml(strCircleHtml);
                }
            }
        }
        // Runs after the mode branch, so a non-empty "html" extra replaces the mode's preloaded
        // HTML and its title. For example requestType "mall" with both "descirbe" and "html" set
        // shows mall colors but the "html" content and the edit title.
        if (str != null && !"".equals(str)) {
            mRichEditor.setHtml(str);
            mTopText.setText("编辑资讯");
        }
    }

    private void initView() {
        mButton = (Button) findViewById(R.id.submit);
        mRichEditor = (RichEditor) findViewById(R.id.editor);
        mRichEditor.setOnShouldUnAbleStateListener(this);
        mRichEditor.getSettings().setSupportZoom(true);
        mHead1 = (ImageView) findViewById(R.id.action_heading1);
        mHead2 = (ImageView) findViewById(R.id.action_heading2);
        mLink = (ImageView) findViewById(R.id.action_insert_link);
        mBold = (ImageView) findViewById(R.id.id_Bold);
        mItalic = (ImageView) findViewById(R.id.id_Italic);
        mCenter = (ImageView) findViewById(R.id.action_align_center);
        mLeft = (ImageView) findViewById(R.id.action_align_left);
        mRight = (ImageView) findViewById(R.id.action_align_right);
        mTextColor = (ImageView) findViewById(R.id.action_text_color);
        mTextBgColor = (ImageView) findViewById(R.id.action_textbg_color);
        mTextSize = (TextView) findViewById(R.id.action_text_size);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mdrop = (ImageView) findViewById(R.id.action_drop);
        mList2 = (LinearLayout) findViewById(R.id.list2);
        mInsertImage = (ImageView) findViewById(R.id.id_insert_img);
        // Inflated with no parent so the same view can later become the content of each
        // PopupWindow built in SelectPicturePop.
        popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture, null, false);
        choose_fromphone = (Button) popupWindow_view.findViewById(R.id.choose_fromcellphone);
        choose_fromcamera = (Button) popupWindow_view.findViewById(R.id.choose_fromcecamera);
        choose_close = (Button) popupWindow_view.findViewById(R.id.choose_close);
        edit_top = (RelativeLayout) findViewById(R.id.edit_top);
        mTopText = (TextView) findViewById(R.id.id_top_tx);

        // The starting size comes from the app-wide MyApplication.mFontSize, which
        // TextSizePopupWindow writes, so a size chosen in one session carries into the next editor
        // opened.
        mRichEditor.setEditorFontSize(MyApplication.mFontSize);
        mRichEditor.setTextColor(getResources().getColor(R.color.release_text_color));
        mRichEditor.setPadding(10, 10, 10, 10);
        mRichEditor.setPlaceholder("点击编辑新闻...                                                                                                                                                                                                                                                               ");
        // The same extra is set again in onCreate when non-empty; both calls load identical HTML.
        String html = getIntent().getStringExtra("html");
        if (html != null) {
            mRichEditor.setHtml(html);
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // textHtml keeps the HTML from the first submit click only; later clicks leave it
                // until onShouldUnAbleListener overwrites it.
                String tree = mRichEditor.getHtml();
                if (textHtml == null) {
                    textHtml = tree;
                }
                // Asks the editor for its HTML; the result comes back through
                // onShouldUnAbleListener, which closes the activity.
                mRichEditor.getNewHtml();

            }
        });

        // Twelve entries; their order fixes which color each grid cell applies, so reordering
        // changes every position-based lookup.
        colorCell = new int[]{Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.TRANSPARENT};
        for (int i = 0; i < colorCell.length; i++) {
            cellItem = new HashMap<String, Object>();
            cellItem.put("color", colorCell[i]);
        }
    }


    private void initEvent() {
        mHead1.setOnClickListener(this);
        mHead2.setOnClickListener(this);
        mLink.setOnClickListener(this);
        mBold.setOnClickListener(this);
        mItalic.setOnClickListener(this);
        mCenter.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mTextColor.setOnClickListener(this);
        mTextBgColor.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTextSize.setOnClickListener(this);
        mdrop.setOnClickListener(this);
        mInsertImage.setOnClickListener(this);
        mRichEditor.requestFocus();
        choose_fromphone.setOnClickListener(this);
        choose_fromcamera.setOnClickListener(this);
        choose_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Toolbar buttons and the image chooser's buttons all reach this switch, because initEvent
        // registers this activity as the listener for each of them.
        switch (v.getId()) {
            case R.id.id_Bold:
                mRichEditor.setBold();
                break;
            case R.id.id_Italic:
                mRichEditor.setItalic();
                break;
            case R.id.choose_fromcellphone:
                // onRequestPermissionsResult repeats this call after a grant, and onActivityResult
                // matches the picked image against CODE_GALLERY_REQUEST.
                SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                break;
            case R.id.choose_fromcecamera:
                // TMP_PATH must be the file name that onActivityResult reads back under
                // /.hongmeng/.
                SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                break;
            case R.id.choose_close:
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
                break;
            case R.id.id_insert_img: {
                SelectPicturePop(mRichEditor);
                break;
            }
            case R.id.action_align_center:
                mRichEditor.setAlignCenter();
                break;
            case R.id.action_align_left:
                mRichEditor.setAlignLeft();
                break;
            case R.id.action_align_right:
                mRichEditor.setAlignRight();
                break;
            // Alternates on each press: the first press applies yellow and sets isChanged, the
            // second applies white and clears it.
            case R.id.action_textbg_color:
                mRichEditor.setTextBackgroundColor(isChanged ? Color.WHITE : Color.YELLOW);
                isChanged = !isChanged;
                break;
            case R.id.action_text_color:
                // Same toggle for text color: the first press gives red, the second black.
                if (isTextChanged) {
                    mRichEditor.setTextColor(Color.BLACK);
                } else {
                    mRichEditor.setTextColor(Color.RED);
                }
                isTextChanged = !isTextChanged;
                break;
            case R.id.action_insert_link:
                linkPopupWindow();
                Toast.makeText(this, "url不为空", Toast.LENGTH_SHORT);
                break;
            case R.id.action_heading1:
                mRichEditor.setHeading(1);
                break;
            case R.id.action_heading2:
                mRichEditor.setHeading(2);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.action_text_size:
                TextSizePopupWindow();
                break;
            // With mDown true the row is shown, then hidden on the next click, and so on.
            case R.id.action_drop:
                mList2.setVisibility(mDown ? View.VISIBLE : View.GONE);
                mDown = !mDown;
                break;

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Denial, or an empty grantResults as returned for a cancelled request, falls through to
        // break, so the user must tap the chooser button again.
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result carries no path, so the image is read from the fixed temporary file
        // under external storage; without a mounted card a toast is shown and the chooser stays
        // open.
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (SdcardTool.sdCardMounted()) {
                String tempPath = Environment.getExternalStorageDirectory() + "/.hongmeng/" + TMP_PATH;
                startCropImageActivity(tempPath);
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
            } else {
                Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
            }
        }
        // The gallery returns a content URI, which SelectPicUtils resolves to a file path before
        // cropping; with RESULT_OK the data intent must be non-null here.
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            Log.e("相册", String.valueOf(getFilePath(data.getData())));
            getFilePath(data.getData());
            startCropImageActivity(getFilePath(data.getData()));
            if (selectPopupWindow != null) {
                selectPopupWindow.dismiss();
            }

        }
        // 裁剪完成
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 is the one startCropImageActivity passes to the crop activity, which
            // reports the cropped file path under "crop_image".
            pictureFileName = data.getStringExtra("crop_image");
            // The downsampled bitmap is kept in compressBitmap, while the upload below sends the
            // file at pictureFileName.
            compressBitmap = compressImageFromFile(pictureFileName);
            // A non-empty requestType sends the image to the mall upload (status 7). Every other
            // case goes to the general upload (status 6). Both insert the image into the editor.
            if (strMall != null && !strMall.isEmpty()) {
                uploadMallImg(pictureFileName);
            } else {
                uploadImg(pictureFileName);
            }
        }
    }


    /**
     * The only place this class sets a result: the HTML goes back under "tree" with RESULT_OK;
     * leaving through the back button finishes with no result.
     */
    @Override
    public void onShouldUnAbleListener(String html) {
        textHtml = html;
        Intent intent = new Intent();
        intent.putExtra("tree", html);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Multipart POST of the file as "imgFile" to the news host; status 6 and ImgEntity tell
     * onReceiveMsg how to read the reply.
     */
    private void uploadImg(String imagPath) {
        RequestParams params = new RequestParams(MyApplication.NEW_RELEA_HOST + "/phone/fileUpload.vhtm");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        File file = new File(imagPath);
        params.addBodyParameter("imgFile", file);
        PostEntity postEntity = new PostEntity(this, 6, ImgEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 上传商城的图片
     */
    private void uploadMallImg(String path) {
        // Same upload shape as uploadImg, plus the "code" field from the uniqCode extra; status 7
        // and ImgMallEntity mark the reply.
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/fileUpload/editorImageUpload.vhtm");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        File file = new File(path);
        params.addBodyParameter("imgFile", file);
        params.addBodyParameter("code", UUID);
        PostEntity postEntity = new PostEntity(this, 7, ImgMallEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Replies are told apart by the status number passed to PostEntity and by the parsed type, so
     * each upload reaches only its own branch.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        //6   普通
        if (status == 6 && t instanceof ImgEntity) {
            if (t instanceof ImgEntity) {
                ImgEntity img = (ImgEntity) t;
                // The general endpoint signals success with the string "0"; any other value shows
                // the server message instead.
                if ("0".equals(img.getSuccess())) {
                    imgUrl = img.getUrl();
                    // The image is inserted at the caret with fixed 200 by 200 size attributes and
                    // a fixed alt text.
                    mRichEditor.insertImage(imgUrl, "添加图片", "200", "200");
                } else {
                    Toast.makeText(this, "" + img.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        //7    商城的图片
        if (status == 7 && t instanceof ImgMallEntity) {
            ImgMallEntity imgMallEntity = (ImgMallEntity) t;
            // The mall endpoint needs both state 0 and stateInfo "success"; any other reply
            // inserts nothing and shows no message.
            if (imgMallEntity.getState() == 0 && "success".equals(imgMallEntity.getStateInfo())) {
                imgUrl = imgMallEntity.getResInfo();
                mRichEditor.insertImage(imgUrl, "添加图片", "200", "200");
            }
        }
    }

    /**
     * Reply model for the general upload; PostEntity is given this class as the type the status-6
     * response is read into.
     */
    class ImgEntity {
        private String url;
        private String success;
        private String msg;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

    }

    /**
     * Reply model for the mall upload, read from the status-7 response; resInfo carries the image
     * URL.
     */
    class ImgMallEntity {
        private String resInfo;
        private Integer state;
        private String stateInfo;

        public String getResInfo() {
            return resInfo;
        }

        public void setResInfo(String resInfo) {
            this.resInfo = resInfo;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public String getStateInfo() {
            return stateInfo;
        }

        public void setStateInfo(String stateInfo) {
            this.stateInfo = stateInfo;
        }
    }

    /**
     * 按比例缩小后解码图片
     *
     * @param srcPath 图片路径
     * @return 缩小后的图片
     */
    private Bitmap compressImageFromFile(String srcPath) {
        // First pass with inJustDecodeBounds only fills outWidth and outHeight and allocates no
        // pixels, so the first returned bitmap is not used.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        // Must be reset before the second decode, or it would again return only bounds.
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // Only a landscape image wider than 480 or a portrait image taller than 800 is scaled
        // down; a square image counts as portrait. For 3000x2000, be = 3000/480 = 6, and
        // the decoder rounds the sample size down to a power of two, which is 4. That gives
        // 750x500.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;

        // Four bytes per pixel, so the 750x500 result from the example above needs about 1.5 MB.
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    /**
     * Delegates to SelectPicUtils, which turns a gallery content URI into a file path for the crop
     * activity.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getFilePath(Uri mUri) {
        return SelectPicUtils.getFilePath(mUri, this);
    }


    /**
     * Code 1 is the request code onActivityResult checks for the crop result.
     */
    private void startCropImageActivity(String path) {
        CropPictureActivity.startActivity(this, path, 1);
    }


    /**
     * Writes the photo to the same temporary file onActivityResult reads; without a mounted card
     * no output location is set, and the intent is started only if some app can handle it.
     */
    private void choseHeadImageFromCameraCapture(int imgType) {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (SdcardTool.sdCardMounted()) {
            String tempPathNoName = Environment.getExternalStorageDirectory() + "/.hongmeng/";
            SdcardTool.checkCacheDirectory(tempPathNoName);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPathNoName, TMP_PATH)));
        }
        if (intentFromCapture.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intentFromCapture,
                    CODE_CAMERA_REQUEST);
        }
    }

    /**
     * Opens any image picker via GET_CONTENT; the result returns under CODE_GALLERY_REQUEST and is
     * handled like the SelectPicUtils gallery path.
     */
    private void choseHeadImageFromGallery(int imgType) {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);

    }

    /**
     * Builds a fresh 260dp-wide window around the shared chooser view on each call; the background
     * drawable lets outside touches dismiss it, and the screen dims to 0.6 until the dismiss
     * listener restores full opacity.
     */
    private void SelectPicturePop(View parent) {
        selectPopupWindow = new PopupWindow(popupWindow_view, dip2px(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        /*showAtLocation是把popupWindow相对于父窗口的位置*/
        selectPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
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
     * Changes the alpha of the whole activity window, not only the view behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Rounds to the nearest pixel: on a density of 3.0, 260dp gives 260 * 3 + 0.5 = 780.5, cast
     * down to 780.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void linkPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.richedit_link_input, null);
        final EditText mEditText = (EditText) contentView.findViewById(R.id.link_editor);
        Button mGetUrlButton = (Button) contentView.findViewById(R.id.link_button);
        Button mCancelButton = (Button) contentView.findViewById(R.id.cancel_button);
        final TextView http = (TextView) contentView.findViewById(R.id.id_http);
        final TextView https = (TextView) contentView.findViewById(R.id.id_https);
        http.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (https.getVisibility() == View.GONE) {
                    https.setVisibility(View.VISIBLE);
                } else {
                    https.setVisibility(View.GONE);
                }
                http.setText("http://");
            }
        });
        https.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                https.setVisibility(View.GONE);
                http.setText("https://");
            }
        });
        mGetUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String myHttp = http.getText().toString();
                url = mEditText.getText().toString();
                if (url == null || "".equals(url)) {
                    Toast.makeText(RichEditText.this, "输入的链接不能为空、", Toast.LENGTH_SHORT).show();
                } else {
                    mRichEditor.insertLink(myHttp + url, "hongmeng");
                    popupWindow.dismiss();
                }
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Assigned to the shared field before the button listeners can run, so their dismiss calls
        // close this window.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        // Dims the activity window while the popup is open; the dismiss listener restores alpha 1
        // through the same params object.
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
        popupWindow.showAtLocation(mLink, Gravity.CENTER, 0, 0);
    }

    /**
     * Four sizes map to buttons: 22 small, 28 standard, 34 mid, 38 big. The current
     * MyApplication.mFontSize picks which icon shows as pressed.
     */
    private void TextSizePopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.rich_font_size, null);
        final ImageView mStandard = (ImageView) contentView.findViewById(R.id.img_stand);
        final ImageView mSmall = (ImageView) contentView.findViewById(R.id.img_small);
        final ImageView mMid = (ImageView) contentView.findViewById(R.id.img_mid);
        final ImageView mBig = (ImageView) contentView.findViewById(R.id.img_big);
        final TextView showTextSize = (TextView) contentView.findViewById(R.id.show_text);
        // Default icons first; a stored size outside the four values keeps them and leaves the
        // editor size as initView set it.
        mStandard.setImageDrawable(getResources().getDrawable(R.mipmap.stand));
        mSmall.setImageDrawable(getResources().getDrawable(R.mipmap.small));
        mMid.setImageDrawable(getResources().getDrawable(R.mipmap.mid));
        mBig.setImageDrawable(getResources().getDrawable(R.mipmap.big));
        if (MyApplication.mFontSize == 28) {
            mStandard.setImageDrawable(getResources().getDrawable(R.mipmap.stand));
            mSmall.setImageDrawable(getResources().getDrawable(R.mipmap.small));
            mMid.setImageDrawable(getResources().getDrawable(R.mipmap.mid));
            mBig.setImageDrawable(getResources().getDrawable(R.mipmap.big));
            mRichEditor.setEditorFontSize(28);
            showTextSize.setTextSize(28f);
        }
        if (MyApplication.mFontSize == 22) {
            mSmall.setImageDrawable(getResources().getDrawable(R.mipmap.small_press));
            mStandard.setImageDrawable(getResources().getDrawable(R.mipmap.unstand));
            mMid.setImageDrawable(getResources().getDrawable(R.mipmap.mid));
            mBig.setImageDrawable(getResources().getDrawable(R.mipmap.big));
            mRichEditor.setEditorFontSize(22);
            showTextSize.setTextSize(22f);
        }
        // For example a stored size of 34 shows the pressed mid icon, the unpressed standard icon,
        // and applies 34 to both the editor and the preview text.
        if (MyApplication.mFontSize == 34) {
            mMid.setImageDrawable(getResources().getDrawable(R.mipmap.mid_press));
            mStandard.setImageDrawable(getResources().getDrawable(R.mipmap.unstand));
            mSmall.setImageDrawable(getResources().getDrawable(R.mipmap.small));
            mBig.setImageDrawable(getResources().getDrawable(R.mipmap.big));
            mRichEditor.setEditorFontSize(34);
            showTextSize.setTextSize(34f);
        }


        if (MyApplication.mFontSize == 38) {
            mBig.setImageDrawable(getResources().getDrawable(R.mipmap.big_press));
            mStandard.setImageDrawable(getResources().getDrawable(R.mipmap.unstand));
            mSmall.setImageDrawable(getResources().getDrawable(R.mipmap.small));
            mMid.setImageDrawable(getResources().getDrawable(R.mipmap.mid));
            mRichEditor.setEditorFontSize(38);
            showTextSize.setTextSize(38f);


        }
        // Each size click updates the icons, the editor, the preview and the app-wide
        // MyApplication.mFontSize, so later editors open at that size.
        mStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStandard.setImageDrawable(getResources().getDrawable(R.mipmap.stand));
                mSmall.setImageDrawable(getResources().getDrawable(R.mipmap.small));
                mMid.setImageDrawable(getResources().getDrawable(R.mipmap.mid));
                mBig.setImageDrawable(getResources().getDrawable(R.mipmap.big));
                mRichEditor.setEditorFontSize(28);
                showTextSize.setTextSize(28f);
                MyApplication.mFontSize = 28;
            }
        });
        mSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmall.setImageDrawable(getResources().getDrawable(R.mipmap.small_press));
                mStandard.setImageDrawable(getResources().getDrawable(R.mipmap.unstand));
                mMid.setImageDrawable(getResources().getDrawable(R.mipmap.mid));
                mBig.setImageDrawable(getResources().getDrawable(R.mipmap.big));
                mRichEditor.setEditorFontSize(22);
                showTextSize.setTextSize(22f);
                MyApplication.mFontSize = 22;
            }
        });
        mMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMid.setImageDrawable(getResources().getDrawable(R.mipmap.mid_press));
                mStandard.setImageDrawable(getResources().getDrawable(R.mipmap.unstand));
                mSmall.setImageDrawable(getResources().getDrawable(R.mipmap.small));
                mBig.setImageDrawable(getResources().getDrawable(R.mipmap.big));
                mRichEditor.setEditorFontSize(34);
                showTextSize.setTextSize(34f);
                MyApplication.mFontSize = 34;
            }
        });
        mBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBig.setImageDrawable(getResources().getDrawable(R.mipmap.big_press));
                mStandard.setImageDrawable(getResources().getDrawable(R.mipmap.unstand));
                mSmall.setImageDrawable(getResources().getDrawable(R.mipmap.small));
                mMid.setImageDrawable(getResources().getDrawable(R.mipmap.mid));
                mRichEditor.setEditorFontSize(38);
                showTextSize.setTextSize(38f);
                MyApplication.mFontSize = 38;
            }
        });
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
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
        popupWindow.showAtLocation(mTextSize, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the palette in a grid above the right-align button; picking position n dismisses the
     * popup and applies colorCell[n] as text background, so position 5 gives Color.RED.
     */
    private void colorPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.color_popu, null);
        GridView mGridView = (GridView) contentView.findViewById(R.id.popu_gridview);
        mGridView.setAdapter(new colorAdapter(mContext));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
        // Dims the window only through alpha; the dismiss listener sets it back to 1.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                mRichEditor.setTextBackgroundColor(colorCell[position]);

            }
        });
        popupWindow.showAtLocation(mRight, Gravity.TOP, 0, 0);
    }

    /**
     * Adapter over the activity's palette; the count is its twelve entries and each item is the
     * boxed color at that position.
     */
    private class colorAdapter extends BaseAdapter {
        private Context mContext;

        public colorAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return colorCell.length;
        }

        @Override
        public Object getItem(int position) {
            return colorCell[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView mTextView;
            // A recycled row is reused and only its cell is looked up again, so rows are inflated
            // only while the grid fills.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.color_item, null);
                mTextView = (TextView) convertView.findViewById(R.id.color_cell);
            } else {
                mTextView = (TextView) convertView.findViewById(R.id.color_cell);
            }
            mTextView.setBackgroundResource(colorCell[position]);

            return convertView;
        }
    }

    /**
     * Holder-pattern adapter; its own colorCell field shadows the activity palette, so inside this
     * class colorCell is the two-dimensional array given to the constructor and the count is its
     * outer length.
     */
    class popuAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private int[][] colorCell;

        public popuAdapter(Context context, int[][] color) {
            mContext = context;
            this.colorCell = color;
            mInflater = LayoutInflater.from(mContext);

        }

        @Override
        public int getCount() {
            return colorCell.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The first inflation stores a ViewHolder in the row's tag; recycled rows fetch it
            // back instead of calling findViewById again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.color_popu, null);
                viewHolder = new ViewHolder();

                viewHolder.text = (TextView) convertView.findViewById(R.id.tv_title_dialog);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            return convertView;
        }
    }

    /**
     * Holds the title TextView of one popuAdapter row, kept in the row's tag.
     */
    class ViewHolder {
        // 对话标题
        public TextView text;
    }
}
