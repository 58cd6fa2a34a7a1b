/*
 * Starts the system image picker or the camera for a result, after checking permissions through
 * RequestPermissionUtils. If a permission is missing, that call starts the request and nothing
 * else happens. The caller must call again once the permission result arrives.
 */
package com.belviro.android.common.tool;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.belviro.android.news.tool.SdcardTool;

import java.io.File;

public class SelectPicUtils {

    /**
     * 从本地选择图片
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void selectPicLocal(Activity context,int permissonCode,int requstCode) {
        boolean hasPermission = RequestPermissionUtils.hasPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE,permissonCode);
        if(hasPermission) {
            //选择图片
            Intent intent ;
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                // 4.4以上使用相册选择
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            //调用系统相册 requestCode 图库选择码
            context.startActivityForResult(intent, requstCode);
        }
    }

    /**
     * 打开相机
     */
    public static void openCamera(Activity activity, int permissonCode, int requestCode, String picName){
        // The camera and write permissions share permissonCode. The write check runs only after
        // the camera permission is granted, so each call starts at most one request.
        boolean hasPermission = RequestPermissionUtils.hasPermission(activity,Manifest.permission.CAMERA,permissonCode);
        if(hasPermission){
            //判断是否有权限存储文件
           boolean writeHasPermission =  RequestPermissionUtils.hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE,permissonCode);
            if(writeHasPermission) {
                // The photo is written to picName inside the .hongmeng folder of external storage.
                // SdcardTool checks that folder first.
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //检查照片存放目录
                SdcardTool.checkCacheDirectory(Environment.getExternalStorageDirectory() + "/" + ".hongmeng");
                // 指定照片保存路径
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory()
                                +"/"+".hongmeng/", picName)));
                // 判断是否有相机
                if (intentFromCapture.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intentFromCapture, requestCode);
                }
            }
        }
    }
}
