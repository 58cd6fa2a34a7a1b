/*
 * Shrinks an image file off the main thread and reports the outcome back on the main thread.
 * compressBitmap first decodes only the bounds and picks a power-of-two sample size so that
 * neither side exceeds MAX_SIDE. It then decodes the image and writes a JPEG at quality 80 into a
 * ".compress" folder beside the source. Each outcome goes through post, which turns it into
 * exactly one listener callback.
 */
package com.belviro.android.hmt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发送图片前的压缩：在后台线程按尺寸与质量压缩后回调 CompressPicListener（主线程）
 */
public class SendPictureUtils {

	public interface CompressPicListener {
		void compressSuccess(String path);

		void compressFail();

		void compressError();
	}

	private static final int MAX_SIDE = 1280;

	public static void compressBitmap(final String path, final CompressPicListener listener) {
		// Bound to the main looper, so callbacks land on the main thread whichever thread calls
		// this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				File source = new File(path);
				if (!source.exists()) {
					post(handler, listener, null, false);
					return;
				}
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					int sample = 1;
					// Doubles until both sides fit: 4000x3000 goes 1, then 2 (2000 is still too
					// wide), then 4 (1000x750), so the sample is 4.
					while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
						sample *= 2;
					}
					options.inJustDecodeBounds = false;
					options.inSampleSize = sample;
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					if (bitmap == null) {
						post(handler, listener, null, false);
						return;
					}
					File dir = new File(source.getParentFile(), ".compress");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File out = new File(dir, System.currentTimeMillis() + ".jpg");
					FileOutputStream fos = new FileOutputStream(out);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
					fos.close();
					bitmap.recycle();
					post(handler, listener, out.getAbsolutePath(), true);
				} catch (IOException e) {
					e.printStackTrace();
					post(handler, listener, null, true);
				}
			}
		}).start();
	}

	/**
	 * A non-null path calls compressSuccess. A null path with decoded true, which comes from the
	 * IOException branch, calls compressError. A null path with decoded false, from a missing file
	 * or an undecodable image, calls compressFail.
	 */
	private static void post(Handler handler, final CompressPicListener listener, final String path, final boolean decoded) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (path != null) {
					listener.compressSuccess(path);
				} else if (decoded) {
					listener.compressError();
				} else {
					listener.compressFail();
				}
			}
		});
	}
}
