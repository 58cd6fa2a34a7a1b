/*
 * Static helpers for bitmaps and files. They save bitmaps as JPEG into folders, read and copy raw
 * bytes, decode files and byte arrays, round corners, render views to bitmaps and ask the media
 * scanner to index saved files. Writers create missing folders, log any IOException and close
 * streams through closeQuietly. Failure shows as a null path or a false return, except in
 * savaByteBitmap, which only logs. The gallery-notifying methods broadcast only after a successful
 * write.
 */
package com.belviro.android.hmt.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 图片的保存、读取与转换
 */
public class BitmapUtils {

	/** 以 JPEG 保存到 dir 目录（随机文件名），返回文件路径 */
	public static String saveBitmap(Bitmap bitmap, String dir) {
		// Delegates with compress set, so the file is written at JPEG quality 80.
		return saveBitmap(bitmap, dir, true);
	}

	/**
	 * 保存到 dir 目录（随机文件名），返回文件路径；compress 为 true 时按 80 质量压缩
	 */
	public static String saveBitmap(Bitmap bitmap, String dir, boolean compress) {
		if (bitmap == null) {
			return null;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// A random UUID name keeps repeated saves from overwriting each other. The file always
		// gets a .jpg name and JPEG content.
		File file = new File(folder, UUID.randomUUID().toString() + ".jpg");
		// Quality is 80 when compressing and 100 otherwise. A failed write returns null instead of
		// a path.
		if (writeBitmap(bitmap, file, compress ? 80 : 100)) {
			return file.getAbsolutePath();
		}
		return null;
	}

	/** 保存为 dir/name 并通知图库 */
	public static void saveBitmap(Bitmap bitmap, String dir, String name, Context context) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// An existing file with this name is replaced.
		File file = new File(folder, name);
		if (writeBitmap(bitmap, file, 100)) {
			sendPictursBroadcast(context, file.getAbsolutePath());
		}
	}

	/** 收到图片消息时保存缩略图，返回路径 */
	public static String saveThumPicwhenReceieve(Bitmap bitmap, String extDir) {
		// Thumbnails are saved at quality 100 under extDir/.hongmeng/thumb, with a random name.
		return saveBitmap(bitmap, extDir + "/.hongmeng/thumb", false);
	}

	/** 不压缩保存到 dir 目录并通知图库 */
	public static void saveBitmapNoCompress(Bitmap bitmap, String dir, Context context) {
		String path = saveBitmap(bitmap, dir, false);
		if (path != null) {
			sendPictursBroadcast(context, path);
		}
	}

	/**
	 * The bitmap is always encoded as JPEG, so any transparency is lost. The stream is closed
	 * whether the write succeeds or fails.
	 */
	private static boolean writeBitmap(Bitmap bitmap, File file, int quality) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/** 把字节保存为 dir/fileName */
	public static void savaByteBitmap(String dir, String fileName, byte[] bytes) {
		// Null bytes write nothing. An existing file is overwritten, and IO errors are only
		// logged.
		if (bytes == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	/** 读取文件的全部字节，失败时返回 null */
	public static byte[] getBytes(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 8 KB chunks until read returns -1. The whole file is held in memory before
			// it is returned.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	public static Bitmap Bytes2Bimap(byte[] bytes) {
		// Null or empty input returns null without calling BitmapFactory. Bytes that cannot be
		// decoded also give null.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** 读取本地图片，文件不存在时返回 null */
	public static Bitmap getDiskBitmap(String path) {
		// A missing file returns null early. An existing file that is not an image also yields
		// null from decodeFile.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Same result as getDiskBitmap.
	 */
	public static Bitmap createBitmap(String path) {
		return getDiskBitmap(path);
	}

	/** 圆角图片 */
	public static Bitmap getCircularBitmap(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 gives the output an alpha channel, so the cut corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, which masks the
		// image to that shape. radius is in pixels, and half the side of a square gives a circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 把视图绘制成位图 */
	public static Bitmap loadBitmapFromView(View view, Context context) {
		int w = view.getWidth();
		int h = view.getHeight();
		// A view that has not been laid out reports zero size. It is measured without limits and
		// laid out at its natural size before drawing.
		if (w <= 0 || h <= 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			w = view.getMeasuredWidth();
			h = view.getMeasuredHeight();
			view.layout(0, 0, w, h);
		}
		// Each side is at least 1 px, since createBitmap rejects zero. The white fill gives
		// transparent views an opaque background.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	/** 复制文件；复制失败时返回 false */
	public static boolean copyFile(String fromPath, String toPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File to = new File(toPath);
			// Missing parent folders of the target are created first. An existing target file is
			// overwritten.
			if (to.getParentFile() != null && !to.getParentFile().exists()) {
				to.getParentFile().mkdirs();
			}
			in = new FileInputStream(fromPath);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed whether the copy succeeds or fails.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/** 把文件复制到 toDir 下（同名）并通知图库 */
	public static void copyFileAsSameName(String fromPath, String toDir, Context context) {
		File from = new File(fromPath);
		File to = new File(toDir, from.getName());
		if (copyFile(fromPath, to.getAbsolutePath())) {
			sendPictursBroadcast(context, to.getAbsolutePath());
		}
	}

	/** 通知系统图库有新图片 */
	public static void sendPictursBroadcast(Context context, String path) {
		if (context == null || path == null) {
			return;
		}
		// ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index this one file so that it
		// appears in gallery apps.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	/**
	 * Null is accepted. A close failure is logged rather than thrown, so it cannot replace the
	 * caller's result.
	 */
	public static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
