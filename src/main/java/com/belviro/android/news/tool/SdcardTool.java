/*
 * Static helpers for external-storage state, cache directory choice, creating a directory and
 * deleting a single file. Null paths return false instead of throwing.
 */
package com.belviro.android.news.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SD卡工具
 */
public class SdcardTool {

	/**
	 * SD卡是否已挂载
	 */
	public static boolean sdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 检查缓存目录,不存在则创建
	 *
	 * @return 目录是否存在
	 */
	public static boolean checkCacheDirectory(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			// Returns false when the directories cannot be created, so the caller sees failure
			// rather than a missing directory.
			return dir.mkdirs();
		}
		// An existing plain file at the path counts as failure.
		return dir.isDirectory();
	}

	/**
	 * 缓存根目录: SD卡挂载时为外部缓存目录,否则为内部缓存目录
	 */
	public static String getDiskCacheDir(Context context) {
		File cacheDir = null;
		// External cache is also tried when storage is not removable, even if it is not mounted; a
		// null result falls back to internal cache below.
		if (sdCardMounted() || !Environment.isExternalStorageRemovable()) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return cacheDir.getAbsolutePath();
	}

	/**
	 * 删除文件
	 *
	 * @return 是否删除
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// Only regular files are deleted; a directory or a missing path returns false.
		return file.isFile() && file.delete();
	}
}
