/*
 * Extracts a zip archive entry by entry into an output folder, creating it and any parent folders
 * as needed, then calls the listener. Any exception propagates, and the listener is then not
 * called.
 */
package com.belviro.android.hmt.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压表情包等 zip 文件
 */
public class ZipUtils {

	public interface unZipFinishListener {
		void onDecompressComplite(String outPath);
	}

	/**
	 * 把 zipFileString 解压到 outPathString，完成后回调
	 */
	public static void UnZipFolder(String zipFileString, String outPathString, unZipFinishListener listener) throws Exception {
		File outDir = new File(outPathString);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		String canonicalOut = outDir.getCanonicalPath();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				String targetPath = target.getCanonicalPath();
				// Comparing against canonicalOut plus a separator keeps a sibling such as
				// "/a/out2" from passing as inside "/a/out". An entry "../x" that resolves to
				// "/a/x" is likewise skipped.
				if (!targetPath.equals(canonicalOut) && !targetPath.startsWith(canonicalOut + File.separator)) {
					// 跳过指向目标目录之外的条目
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				if (target.getParentFile() != null && !target.getParentFile().exists()) {
					target.getParentFile().mkdirs();
				}
				FileOutputStream out = new FileOutputStream(target);
				try {
					int len;
					// read returns -1 at the end of the current entry, so this copies only that
					// entry's bytes.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();
				} finally {
					out.close();
				}
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.onDecompressComplite(outPathString);
		}
	}
}
