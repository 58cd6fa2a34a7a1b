/*
 * Opens image pickers and the camera after checking runtime permissions, and maps a picked image's
 * Uri back to a file path. Each entry point asks RequestPermissionUtils for its permissions one
 * after another and stops at the first one missing, which starts that permission's request. The
 * action itself happens only on a call made when all are already granted. Gallery picks and camera
 * shots are started with startActivityForResult under the caller's request codes, and getFilePath
 * can turn a returned Uri into a path.
 */
package com.belviro.android.common.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import me.lxz.photopicker.camera.PhotoPickManger;

public class SelectPicUtils {

	/**
	 * Select a local image
	 * @param mContext context
	 * @param requestPermissionCode
	 * @param galleryCode
	 * @param pickManger
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void selectPicLocal(Activity mContext,int requestPermissionCode,int galleryCode,PhotoPickManger pickManger,int maxPicCount,boolean isCamera) {
		// Order matters: storage read, then camera, then storage write. All three requests share
		// requestPermissionCode, so the caller's result handler cannot tell them apart by code.
		boolean flag= RequestPermissionUtils.hasPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE, requestPermissionCode);
		if(flag){
			flag = RequestPermissionUtils.hasPermission(mContext, Manifest.permission.CAMERA, requestPermissionCode);
			if(flag){
				flag = RequestPermissionUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermissionCode);
				if(flag){
					pickManger.setShowCamera(isCamera);
					pickManger.setReturnFileCount(maxPicCount);
					pickManger.setShowCamera(isCamera);//可选，是否显示拍照图标
					// maxPicCount caps how many images the picker returns.
					pickManger.start(PhotoPickManger.Mode.AS_WEIXIN_IMGCAPTRUE);
				}
			}
		}
	}
	
	/**
	 * Select a local image
	 * @param mContext
	 * @param requestPermissionCode
	 * @param galleryCode
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void selectPicLocal(Activity mContext,int requestPermissionCode,int galleryCode) {
		boolean flag= RequestPermissionUtils.hasPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE, requestPermissionCode);
		if(flag){
			flag = RequestPermissionUtils.hasPermission(mContext, Manifest.permission.CAMERA, requestPermissionCode);
			if(flag){
				flag = RequestPermissionUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermissionCode);
				if(flag){
					Intent intent;
			        // Before API 19 a generic content chooser filtered to images is used; from 19
			        // on, the picker reads the external images table directly.
			        if (Build.VERSION.SDK_INT < 19) {
			            intent = new Intent(Intent.ACTION_GET_CONTENT);
			            intent.setType("image/*");
			        } else {
			            intent = new Intent(Intent.ACTION_PICK,
			                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			        }
					mContext.startActivityForResult(intent, galleryCode);
				}
			}
		}
	}

	/**
	 * 相机拍照
	 * @param mContext
	 * @param requestPermissionCode
	 * @param cameraCode
	 */
	public static void openCamera(Activity mContext,int requestPermissionCode,int cameraCode,String photoName,
								  PhotoPickManger pickManger) {
		boolean flag= RequestPermissionUtils.hasPermission(mContext, Manifest.permission.CAMERA, requestPermissionCode);
		if(flag){
			flag = RequestPermissionUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermissionCode);
			if(flag){
				pickManger.clearCache();
				pickManger.start(PhotoPickManger.Mode.SYSTEM_CAMERA);
			}
		}
	}
	
	public static void openCamera(Activity mContext,int requestPermissionCode,int cameraCode,String photoName) {
		boolean flag= RequestPermissionUtils.hasPermission(mContext, Manifest.permission.CAMERA, requestPermissionCode);
		if(flag){
			flag = RequestPermissionUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermissionCode);
			if(flag){
				//指定开启系统相机的Action
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full-size photo to this Uri instead of returning a
				// thumbnail, so the caller reads the picture from photoName in the folder getUri
				// uses.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						getUri(mContext,photoName));
				
				// Without an app that handles image capture, the request is skipped silently.
				if (intentFromCapture.resolveActivity(mContext.getPackageManager()) != null) {
					mContext.startActivityForResult(intentFromCapture, cameraCode);
				}
			}
		}
	}
	
	private static Uri getUri(Context mContext,String photoName){
        // A hidden folder at the external storage root; mkdirs also creates any missing parents.
        File fileDir = new File(Environment.getExternalStorageDirectory()+"/.hongmeng");
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        File outputImage = new File(fileDir,photoName);

        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(mContext, "com.example.com.belviro.fileprovider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        return imageUri;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getFilePath(Uri mUri,Context mContext) {
		Context mActivity = mContext;
        String mPath = "";
        boolean isKitKatO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // Document Uris carry an id such as "image:35". The part after the colon, 35, is looked up
        // as an _ID row of the external images table.
        if (isKitKatO && DocumentsContract.isDocumentUri(mContext, mUri)) {
            String wholeID = DocumentsContract.getDocumentId(mUri);
            // Only media image ids ("image:<row>") name a row of the images table; other ids match none
            String id = wholeID.startsWith("image:") ? wholeID.substring(wholeID.indexOf(':') + 1) : "";
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            // No matching row leaves mPath as "", which is also the result for any non-image
            // document.
            if (cursor.moveToFirst()) {
                mPath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Other Uris, such as those returned by ACTION_PICK, are queried directly for their
            // DATA column; a null cursor returns "".
            Cursor cursor = mActivity.getContentResolver().query(mUri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst()) {
                        mPath = cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return mPath;
    }
}
