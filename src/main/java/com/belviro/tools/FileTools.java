/*
 * Filesystem helpers that create missing directories and write a byte array to a file, creating
 * the file's parent directories first.
 */
package com.belviro.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileTools {

	/** 目录不存在时创建（含父目录） */
	public static void createFolder(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 把字节写入文件，父目录不存在时先创建；写入失败时抛出 IOException */
	public static void createFile(byte[] bytes, String path) throws IOException {
		// A null array returns at once and creates neither the file nor its directories.
		if (bytes == null) {
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// try-with-resources closes the stream even when write throws. FileOutputStream truncates
		// an existing file, so its old content is replaced.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
			out.flush();
		}
	}
}
