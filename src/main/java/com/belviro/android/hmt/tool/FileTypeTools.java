/*
 * Opens a file in another app. It guesses the MIME type from the file extension and launches a
 * chooser over the view Intent that ApkUtils builds.
 */
package com.belviro.android.hmt.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.belviro.android.common.util.ApkUtils;

import java.io.File;
import java.util.Locale;

/**
 * 按扩展名选择应用打开文件
 */
public class FileTypeTools {

	public static String getMimeType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "*/*";
		}
		String ext = name.substring(dot + 1).toLowerCase(Locale.getDefault());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}

	public static void openFile(Context context, File file) {
		if (file == null || !file.exists()) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// 7.0 起经 FileProvider 以 content:// 地址交给其他应用, 并授予读权限
		Intent intent = ApkUtils.viewIntent(context, file, getMimeType(file));
		try {
			// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. If no app can
			// handle the intent, the exception is caught and a toast is shown.
			context.startActivity(Intent.createChooser(intent, "选择打开方式").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
