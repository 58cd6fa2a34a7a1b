/*
 * Screen for composing and publishing a post made of a title, a rich-text body and one cover
 * image. The title is typed here. The body is edited on a separate rich-text screen and comes back
 * through onActivityResult. The image is picked from the gallery or camera via a popup, cropped,
 * shown downsampled, and uploaded at once so the server's address lands in imgUrl. Publishing
 * posts title, body and that address. HttpUtils replies return to onReceiveMsg tagged 6 (image
 * upload) or 100 (publish), and isShow, pictureFileName and imgUrl together record whether an
 * image is attached.
 */
package com.belviro.android.hmt.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.activity.PreviewPictureActivity;
import com.belviro.android.news.activity.RichEditActivity2;
import com.belviro.android.news.entity.RichEditEntity;
import com.belviro.android.news.entity.UploadNews;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.oa.entity.MyCloudEntity;
import com.belviro.android.oa.entity.UpLoadImgEntity;

import java.io.File;

import jp.wasabeef.richeditor.RichEditor;

import org.xutils.http.RequestParams;

public class PublishActivity extends BaseActivity implements View.OnClickListener {

    //声明控件
    private RelativeLayout mBack;
    private Button mReleaDo;
    private RelativeLayout mRlReleaFrameAdd;
    private EditText mReleaTitle;
    private PopupWindow selectPopupWindow;
    private View popupWindow_view;
    private Button choose_fromphone, choose_close, choose_fromcamera;
    private android.support.v4.widget.NestedScrollView mScroll;
    /**
     * True once a cropped image is on screen; decides whether tapping the image area opens the
     * picker popup or the preview.
     */
    private boolean isShow;
    private ImageView mReleaImg, mDelImg;
    /**
     * Local path of the cropped image; null until the first crop and set to "" when the image is
     * removed.
     */
    private String pictureFileName;
    /**
     * Server address of the uploaded image, filled by the status-6 reply in onReceiveMsg; upLoad
     * refuses to publish while it is null or empty.
     */
    private String imgUrl;
    private RichEditor mReleaRichEditorText;
    private RelativeLayout rlRichEditortext;
    private String content;
    /**
     * Activity request codes; RICH_EDIT shares the value 1 with REQUEST_CAMERA, but one is matched
     * in onActivityResult and the other in onRequestPermissionsResult, so they never meet.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int RICH_EDIT = 1;
    private Bitmap compressBitmap;
    /**
     * Permission request codes handed to SelectPicUtils and matched in onRequestPermissionsResult
     * to repeat the same pick after a grant.
     */
    private static final int REQUEST_GALLERY = 0;
    private static final int REQUEST_CAMERA = 1;
    private UploadNews mUploadNews;
    /**
     * Used as the request code for the crop screen, so its result is matched in onActivityResult
     * by this value.
     */
    private final int CROP_RESULT_CODE = 10;
    private static final int CODE_PREVIEW_REQUEST = 15;
    /**
     * Name of the camera output file; the camera branch of onActivityResult rebuilds its full path
     * as external storage + "/.hongmeng/" + this name.
     */
    public static final String TMP_PATH = "clip_temp.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        // initView must run first, because initInfo attaches listeners to the views that initView
        // looks up.
        initView();
        initInfo();
    }

    private void initInfo() {

        mReleaRichEditorText.setOnClickListener(this);
        // The body is never typed inline: gaining focus hands the editor's current HTML to
        // RichEditActivity2, and the edited text returns under RICH_EDIT.
        mReleaRichEditorText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    String url = MyApplication.MY_CLOUD + "/phone/uploadFile.vhtm";
                    RichEditEntity richEditEntity = new RichEditEntity(mReleaRichEditorText.getHtml(), "", "编辑发布", R.color.mycloudTB, RICH_EDIT, url, url, url, "");
                    RichEditActivity2.startForResult(PublishActivity.this, richEditEntity);
                }
            }
        });
        // While a finger is down or moving, the scroll view is told not to steal the gesture so
        // the editor gets it; ACTION_UP gives control back. Returning false lets the editor's own
        // touch and click handling still run.
        mReleaRichEditorText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScroll.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScroll.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Tapping the container around the editor opens the same rich-text screen with the same
        // arguments as the focus listener.
        rlRichEditortext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = MyApplication.MY_CLOUD + "/phone/uploadFile.vhtm";
                RichEditEntity richEditEntity = new RichEditEntity(mReleaRichEditorText.getHtml(), "", "编辑发布", R.color.mycloudTB, RICH_EDIT, url, url, url, "");
                RichEditActivity2.startForResult(PublishActivity.this, richEditEntity);
            }
        });
        // Any scroll calls hideSoftInputView, so the keyboard closes as the form moves.
        mScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                hideSoftInputView();
            }
        });

    }

    private void initView() {
        // Created before anything else because it collects the title and body that upLoad later
        // reads.
        mUploadNews = new UploadNews();
        //获取布局ID
        mBack = (RelativeLayout) findViewById(R.id.back);
        mReleaDo = (Button) findViewById(R.id.relea_do);
        mReleaTitle = (EditText) findViewById(R.id.relea_title);
        mReleaRichEditorText = (RichEditor) findViewById(R.id.relea_RichEditor_text);
        rlRichEditortext = (RelativeLayout) findViewById(R.id.rl_RichEditor_text);
        mReleaImg = (ImageView) findViewById(R.id.relea_img);
        mDelImg = (ImageView) findViewById(R.id.del_img);
        mRlReleaFrameAdd = (RelativeLayout) findViewById(R.id.rl_relea_frame_add);
        mScroll = (NestedScrollView) findViewById(me.iwf.photopicker.R.id.scroll);
        //emoji过滤
        InputFilter[] emojiFilters = {EmojiFilters.getFilters(this)};
        mReleaTitle.setFilters(emojiFilters);

        //设置监听
        mBack.setOnClickListener(this);
        mReleaDo.setOnClickListener(this);
        mRlReleaFrameAdd.setOnClickListener(this);
        mReleaImg.setOnClickListener(this);
        mDelImg.setOnClickListener(this);
        //设置弹出框
        popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture, null, false);
        choose_fromphone = (Button) popupWindow_view.findViewById(R.id.choose_fromcellphone);
        choose_fromcamera = (Button) popupWindow_view.findViewById(R.id.choose_fromcecamera);
        choose_close = (Button) popupWindow_view.findViewById(R.id.choose_close);

        choose_fromphone.setOnClickListener(this);
        choose_fromcamera.setOnClickListener(this);
        choose_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            //从相册
            case R.id.choose_fromcellphone:
                // The picked image arrives in onActivityResult under CODE_GALLERY_REQUEST.
                SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                break;
            //取消
            case R.id.choose_close:
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
                break;
            //从相机
            case R.id.choose_fromcecamera:
                SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                break;
            //点击图片
            case R.id.relea_img:
            case R.id.rl_relea_frame_add:
                // With no image attached the picker popup opens; otherwise the local file is
                // previewed, and a RESULT_OK from the preview is treated as removing the image.
                if (!isShow) {
                    SelectPicturePop();
                } else {
                    if (pictureFileName != null) {
                        Intent preViewIntent = new Intent(this, PreviewPictureActivity.class);
                        preViewIntent.putExtra("PREVIEW", pictureFileName);
                        startActivityForResult(preViewIntent, CODE_PREVIEW_REQUEST);
                    }
                }
                break;
            //删除图片
            case R.id.del_img:
                // Resets the same state as the preview-removal branch of onActivityResult; both
                // must clear isShow, pictureFileName and imgUrl together.
                isShow = false;
                mReleaImg.setVisibility(View.GONE);
                mRlReleaFrameAdd.setVisibility(View.VISIBLE);
                mDelImg.setVisibility(View.GONE);
                pictureFileName = "";
                imgUrl = "";
                break;
            //发布
            case R.id.relea_do:

                // The title is read at tap time, while the body was stored on mUploadNews when the
                // rich-text screen returned.
                String title = mReleaTitle.getText().toString();
                mUploadNews.setTitle(title);
                upLoad();

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GALLERY:
                // Only the first grant result is checked; a denial or an empty result does
                // nothing.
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

    //发布请求
    private void upLoad() {
        // Title, body and uploaded image address are all required. While an upload is still
        // pending or has failed, imgUrl is empty, so publishing is refused.
        if (TextUtils.isEmpty(mUploadNews.getTitle()) || TextUtils.isEmpty(mUploadNews.getContend())||TextUtils.isEmpty(imgUrl)) {
            ToastTools.show("以上信息均不能为空");
            return;
        }
        // Counts characters: "ab" is rejected and "abc" passes.
        if (mUploadNews.getTitle().length() < 3) {
            ToastTools.show("标题长度不能少于3个");
            return;
        } else {
            // Disabled to stop duplicate posts; it is re-enabled by the status-100 reply in
            // onReceiveMsg or by connectFailed.
            mReleaDo.setClickable(false);
            String url = MyApplication.MY_CLOUD + "/phone/saveProduct.vhtm";
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("wd", "xUtils");
            requestParams.addBodyParameter("title", mUploadNews.getTitle());
            requestParams.addBodyParameter("summary", "");
            requestParams.addBodyParameter("picSrc", imgUrl);
            requestParams.addBodyParameter("contend", mUploadNews.getContend());
            // 100 is the tag that brings the reply back to case 100 of onReceiveMsg, parsed as
            // MyCloudEntity.
            PostEntity postEntity = new PostEntity(this, 100, MyCloudEntity.class, requestParams);
            HttpUtils.getInstance().postEntity(postEntity);
        }
    }

    //弹出选择图片方式
    private void SelectPicturePop() {
        // The width is 260 dp converted to pixels; the last argument makes the popup focusable.
        selectPopupWindow = new PopupWindow(popupWindow_view, DiPUtils.Dp2Px(this, 260), RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());//如果不设置背景，back键和其他地方不会消失。
        selectPopupWindow.showAtLocation(mReleaRichEditorText, Gravity.CENTER, 0, 0);
        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(true);
        // Dims the activity window to 60% opacity; the dismiss listener restores 1.0 whichever way
        // the popup closes.
        this.backgroundAlpha(0.6f);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window through its layout attributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //富文本编辑返回正文
        if (requestCode == RICH_EDIT && resultCode == RESULT_OK) {
            // The "tree" extra holds the edited HTML, which is both shown in the editor and stored
            // as the post body.
            String strDate = data.getStringExtra("tree");
            mReleaRichEditorText.setHtml(strDate);
            content = data.getStringExtra("tree");
            mUploadNews.setContend(content);
        }
        //裁剪图片后返回
        if (requestCode == CROP_RESULT_CODE && resultCode == RESULT_OK) {
            pictureFileName = data.getStringExtra("crop_image");
            // Only the on-screen thumbnail is downsampled; the upload below sends the full cropped
            // file.
            compressBitmap = compressImageFromFile(pictureFileName);
            mReleaImg.setImageBitmap(compressBitmap);
            mDelImg.setVisibility(View.VISIBLE);
            mReleaImg.setVisibility(View.VISIBLE);
            mRlReleaFrameAdd.setVisibility(View.GONE);
            isShow = true;
            // The upload starts at once, and imgUrl is filled only when its reply arrives.
            uploadImg(pictureFileName);
        }
        //图片预览返回
        if (requestCode == CODE_PREVIEW_REQUEST && resultCode == RESULT_OK) {
            // A preview returning RESULT_OK means the user removed the image, so the form goes
            // back to the empty add frame.
            isShow = false;
            mDelImg.setVisibility(View.GONE);
            mReleaImg.setVisibility(View.GONE);
            mRlReleaFrameAdd.setVisibility(View.VISIBLE);
            pictureFileName = "";
            imgUrl = "";
        }
        //相册返回
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            // getFilePath resolves the returned Uri to a file path, which is "" when the media
            // lookup finds nothing, and that path is handed to the crop screen.
            Log.e("相册",getFilePath(data.getData()));
            getFilePath(data.getData());
            startCropImageActivity(getFilePath(data.getData()));
            if (selectPopupWindow != null) {
                selectPopupWindow.dismiss();
            }
        }
        //相机返回
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The camera result carries no path; the photo is read from the fixed file named by
            // TMP_PATH.
            if (SdcardTool.sdCardMounted()) {
                String path = Environment.getExternalStorageDirectory() + "/.hongmeng/" + TMP_PATH;
                startCropImageActivity(path);
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
            } else {
                // Without mounted external storage, no crop is started and the popup stays open.
                Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
            }
        }
    }

    //上传图片
    private void uploadImg(String fileName) {
        // Multipart because a file is sent; tag 6 routes the reply to case 6 of onReceiveMsg.
        RequestParams params = new RequestParams(MyApplication.MY_CLOUD + "/phone/uploadFile.vhtm");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        File file = new File(fileName);
        params.addBodyParameter("fileImg", file);
        // The local path is sent alongside the file.
        params.addBodyParameter("localUrl", fileName);
        PostEntity postEntity = new PostEntity(this, 6, UpLoadImgEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    //图片压缩
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // This first decode reads only the dimensions into newOpts and returns no bitmap.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // Only the longer side is scaled, against 480 for landscape and 800 for portrait. Example:
        // 3000x2000 gives 3000/480 = 6.25, truncated to 6. 1200x1600 gives 1600/800 = 2. A square
        // image is scaled by the height rule.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // The decoder rounds inSampleSize down to a power of two, so a factor of 6 decodes at 1/4
        // of each side.
        newOpts.inSampleSize = be;

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;

        // Returns null if the file cannot be decoded, and setImageBitmap(null) then leaves the
        // image view empty.
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    /**
     * 调用裁切图片页面
     */
    private void startCropImageActivity(String path) {
        // The crop screen returns the cropped file's path in the "crop_image" extra under
        // CROP_RESULT_CODE.
        CropPictureActivity.startActivity(this, path, CROP_RESULT_CODE);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        switch (status) {
            //上传图片
            case 6:
                if (t instanceof UpLoadImgEntity && t instanceof UpLoadImgEntity) {
                    UpLoadImgEntity img = (UpLoadImgEntity) t;
                    // Success is recognised only by this exact state text; the address is taken
                    // from the first file result.
                    if (img.getState().equals("上传成功")) {
                        imgUrl = img.getListRes().get(0).getFileResult();
                        mRlReleaFrameAdd.setVisibility(View.GONE);
                    } else {
                        // On failure imgUrl is cleared so publishing is refused, while the
                        // thumbnail and isShow stay as they were.
                        imgUrl = "";
                        ToastTools.show(this, img.getState());
                    }
                }
                break;
            //发布
            case 100:
                if (t instanceof MyCloudEntity) {
                    MyCloudEntity mce = (MyCloudEntity) t;
                    // State 1 means the post was saved: the screen reports RESULT_OK to its caller
                    // and closes. The server's message is shown and the button re-enabled in both
                    // cases.
                    if (mce.getState() == 1) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    ToastTools.show(this, mce.getStateInfo());
                    mReleaDo.setClickable(true);
                }
            default:
                break;
        }

    }

    @Override
    public void connectFailed() {
        // A failed request re-enables publishing; imgUrl is left as it was.
        mReleaDo.setClickable(true);
    }

    /**
     * 将选取图片返回的Uri转换为本地文件路径。
     * Android 4.4 及以上的文档Uri（如 content://com.android.providers.media.documents/document/image:17）
     * 取 ":" 后面的id到媒体库中查询路径。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getFilePath(Uri mUri) {
        String mPath = "";
        boolean isKitKatO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // Document Uris are resolved by their media id; any other Uri is queried directly for its
        // DATA column.
        if (isKitKatO && DocumentsContract.isDocumentUri(this, mUri)) {
            String wholeID = DocumentsContract.getDocumentId(mUri);
            // Example: "image:17" gives "17", which is then looked up by _ID in external images. An
            // id without ":" (a download's own number) is no media id, so nothing is found.
            String id = wholeID.indexOf(':') < 0 ? "" : wholeID.substring(wholeID.indexOf(':') + 1);

            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";

            // Looks up the id in external images; no matching row leaves the path as "".
            Cursor cursor = this.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                    new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                mPath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            // A Uri without a DATA column gives index -1, and the path stays "".
            Cursor cursor = this.getContentResolver().query(mUri, projection, null, null, null);
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && column_index >= 0) {
                mPath = cursor.getString(column_index);
            }
            cursor.close();
        }

        return mPath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the editor, crop and preview screens: it
        // refocuses the title and, if the input method is active, toggles the soft keyboard with
        // HIDE_NOT_ALWAYS.
        mReleaTitle.requestFocus();//获取焦点
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
