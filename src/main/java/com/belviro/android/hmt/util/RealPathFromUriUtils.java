/*
 * Hands the whole Uri-to-path lookup to GetPathFromUri4kitkat.getPath and returns its result
 * unchanged.
 */
package com.belviro.android.hmt.util;

import android.content.Context;
import android.net.Uri;

/**
 * 从相册返回的 Uri 取得图片真实路径
 */
public class RealPathFromUriUtils {

	public static String getRealPathFromUri(Context context, Uri uri) {
		return GetPathFromUri4kitkat.getPath(context, uri);
	}
}
