/*
 * Offers a bottom popup for getting a photo from the camera or the gallery, crops it with UCrop
 * and passes the cropped file path to a listener. changeHeadPicPop starts the camera or gallery
 * through SelectPicUtils with fixed request codes. The host activity must forward onActivityResult
 * and onRequestPermissionsResult here: camera and gallery results go to the static cropPicture,
 * and the crop result goes through handleCropResult to onResultLisener. The popup sits in a static
 * field shared by all instances, the activity is held through a SoftReference, and the image
 * directory is created when the class loads.
 */
package com.belviro.android.chci.terminal.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.news.tool.SdcardTool;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoPopUtils {
    /**
     * Activity request codes for the camera and gallery, matched again in onActivityResult.
     */
    public final static int CODE_GALLERY_REQUEST = 2568;
    public final static int CODE_CAMERA_REQUEST = 2569;

    /**
     * Permission request codes, also passed to SelectPicUtils and matched in
     * onRequestPermissionsResult.
     */
    public final static int REQUEST_GALLERY = 0;
    public final static int REQUEST_CAMERA = 1;
    /**
     * Static, so each call to changeHeadPicPop replaces the popup that every instance dismisses.
     */
    private static PopupWindow popupWindow;


    //图片存储目录为.hongmeng
    public static String imgDirecPath = Environment.getExternalStorageDirectory()+"/.hongmeng";
    /**
     * Every use calls get() and expects the activity to still be alive.
     */
    private SoftReference<Activity> activity;
    private onResultLisener mOnResultLisener;

    /**
     * Name prefix of cropped outputs; deleteDirectory can use it as its keyWord to remove them.
     */
    public final static String afterCropSuffix="after_crop_img_";
    /**
     * File name under imgDirecPath that onActivityResult reads the camera shot from.
     */
    public final static String TERMINAL_TMP_PATH = "ucrop_clip_temp.jpg";

    static {
        // Runs once when the class loads; the result of mkdirs is not checked.
        File file = new File(imgDirecPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public PhotoPopUtils(Activity activity) {
        this.activity = new SoftReference<Activity>(activity);
    }

    /*
        * 更换头像显示PopupWindow
        **/
    public void changeHeadPicPop(View parent) {
        // The layout is inflated again on each call; the cancel id comes from the photopicker
        // library's resources.
        View view = LayoutInflater.from(activity.get()).inflate(R.layout.headpic_pop_layout, null);
        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView localGallery = (TextView) view.findViewById(R.id.localGallery);
        TextView cancel = view.findViewById(me.lxz.photopicker.R.id.cancel);

        camera.setOnClickListener(new View.OnClickListener() {
            /*
                * 点击相机按钮
                **/
            @Override
            public void onClick(View view) {
                SelectPicUtils.openCamera(activity.get(), REQUEST_CAMERA, CODE_CAMERA_REQUEST,TERMINAL_TMP_PATH);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        localGallery.setOnClickListener(new View.OnClickListener() {
            /*
                * 点击相册按钮
                **/
            @Override
            public void onClick(View view) {
                SelectPicUtils.selectPicLocal(activity.get(), REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            /*
                * 点击取消按钮
                **/
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // The popup is made focusable before it is shown so it can take touches and keys.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //添加pop窗口关闭事件    变化背景
        WindowManager.LayoutParams params = activity.get().getWindow().getAttributes();
        // Dims the activity to 0.6 with the dim flag; the dismiss listener sets it back to 1.
        backgroundAlpha(0.6f);
        activity.get().getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                activity.get().getWindow().setAttributes(params);
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    //变化背景
    public void backgroundAlpha(float bgAlpha) {
        // Alpha 1 clears FLAG_DIM_BEHIND and any other value adds it, so the dim flag always
        // follows the alpha.
        WindowManager.LayoutParams lp = activity.get().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            activity.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.get().getWindow().setAttributes(lp);
    }


    /**
     * Once permission is granted, the gallery or camera action that was waiting for it starts
     * again; a denied or empty result does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GALLERY: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(activity.get(), REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                }
                break;
            }
            case REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(activity.get(), REQUEST_CAMERA, CODE_CAMERA_REQUEST,TERMINAL_TMP_PATH);
                }
                break;
            }
            default:
                break;
        }
    }

    public void setOnResultLisener(onResultLisener lisener) {
        mOnResultLisener = lisener;
    }

    /**
     * Free-style cropping with a 1:1 aspect for a head picture and 20:13 otherwise. The output
     * name carries a timestamp to the second, so crops in different seconds do not overwrite each
     * other.
     */
    private void cropPicture(String pathMarked, boolean isHeadPic) {
        //图片名称带时间，防止重复图片被覆盖
        Date date = new Date(System.currentTimeMillis());
        //创建日期格式化
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        UCrop.of(Uri.fromFile(new File(pathMarked)),
                Uri.fromFile(new File(imgDirecPath, afterCropSuffix + fmt.format(date) + ".jpg")))
                .withAspectRatio(isHeadPic ? 1 : 20, isHeadPic ? 1 : 13)
                .start(activity.get());
    }

    /**
     * Fixed aspect x:y, with the result limited to x by y pixels, PNG at quality 100 and black
     * bars. Two crops within the same second share an output name.
     */
    public static void cropPicture(Activity activity, String path, Integer x, Integer y) {
        Date date = new Date(System.currentTimeMillis());
        //创建日期格式化
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(false);
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.black));
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.black));
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        // 500 * 1024 * 1024 = 524,288,000.
        options.setMaxBitmapSize(500*1024*1024);

        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(imgDirecPath, afterCropSuffix + fmt.format(date) + ".jpg")))
                .withMaxResultSize(x, y)
                .withAspectRatio(x, y).withOptions(options).start(activity);
    }


    /*
   * 处理拍照、相册和裁剪的返回结果
   * 裁剪后的宽高为outputX、outputY
   * */
    public void onActivityResult(int requestCode, int resultCode, Intent data, int outputX, int outputY, boolean isHeadPic) {
        /*
         *裁剪照片  requestCode裁剪RESULT_OK完整照片
         */
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // The camera shot is read from the fixed temporary file, which needs external storage
            // to be mounted.
            if (SdcardTool.sdCardMounted()) {
                //相机拍照后directory目录下生成的图片
                String pathMarked = PhotoPopUtils.imgDirecPath + "/" + PhotoPopUtils.TERMINAL_TMP_PATH;
                cropPicture(activity.get(), pathMarked, outputX, outputY);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else {
                Toast.makeText(activity.get(), "没有SDCard!", Toast.LENGTH_LONG).show();
            }
        }

        /*
         * 获取相册照片  requestCode裁剪RESULT_OK打开相册
         */
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            // Turns the content Uri into a file path; when none is found, a toast is shown and the
            // method returns before any crop check.
            String pathMarked = FileUtils.getPath(activity.get(), data.getData());
            if (pathMarked == null) {
                Toast.makeText(activity.get(), "未知错误", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("相册", pathMarked);
            cropPicture(activity.get(), pathMarked, outputX, outputY);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        // The checks below run on their own, so this call can also handle a crop result after any
        // of the branches above.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Log.e("test", UCrop.getOutput(data).getPath());
            handleCropResult(data);
        }

        // RESULT_ERROR is handled whatever the request code is.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * A null output Uri is ignored and the listener is not called.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri imageUri = UCrop.getOutput(result);
        if (imageUri != null) {
            if (mOnResultLisener != null) mOnResultLisener.onCameraResult(imageUri.getPath());
        }
    }

    /**
     * Shows the crop error's message when there is one, otherwise a generic error toast.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("test", "handleCropError: ", cropError);
            Toast.makeText(activity.get(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity.get(), "未知错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes regular files directly under filePath whose names start with keyWord and stops at
     * the first failed delete; subdirectories are left alone. A missing path or one that is not a
     * directory does nothing.
     */
    public static void deleteDirectory(String filePath, String keyWord) {
        File dirFile = new File(filePath);
        //如果filePath不存在或者 filePath代表的不是一个目录
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (int i = 0;i < files.length; i++) {
                //删除子文件
                if (files[i].exists() && files[i].isFile()) {
                    if (files[i].getName().startsWith(keyWord)) {
                        flag = files[i].delete();
                    }
                    //如果删除一个文件失败,则退出循环
                    if (!flag) {
                        break;
                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Deprecated
    public String getFilePath(Uri mUri) {
        String mPath = "";
        boolean isKitKatO = Build.VERSION.SDK_INT >= 19 ? true : false;
        if (isKitKatO && DocumentsContract.isDocumentUri(activity.get(), mUri)) {
            String wholeID = DocumentsContract.getDocumentId(mUri);

            String[] ids = wholeID.split(":");
            if (ids.length < 2) {
                return mPath;
            }

            String id = ids[1];

            String[] column = {MediaStore.Images.Media.DATA};

            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = activity.get().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                    new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                mPath = cursor.getString(columnIndex);
            }

            cursor.close();
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.get().getContentResolver().query(mUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            mPath = cursor.getString(column_index);
            cursor.close();
        }
        return mPath;
    }

    /**
     * Receives the file path of the cropped image.
     */
    public interface onResultLisener {
        void onCameraResult(String path);
    }
}
