/*
 * Lists the emoticon PNGs in the assets folder, and turns one file name into tag text drawn as its
 * image. getAssestList supplies the names, and getFace builds a SpannableString whose text is the
 * tag and whose ImageSpan shows the decoded picture.
 */
package com.belviro.android.hmt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * assets/face/png 下的静态表情：列出文件名，把文件名转成消息里的 "#[名称]#" 文本并配上图片
 */
public class AssestEmotionUtils {

	private static final String FACE_DIR = "face/png";

	/** 表情文件名列表（不含删除按钮） */
	public static List<String> getAssestList(Context context) {
		List<String> list = new ArrayList<>();
		try {
			// If the folder cannot be listed, the error is logged and an empty list is returned.
			String[] files = context.getAssets().list(FACE_DIR);
			if (files != null) {
				// Sorting gives a fixed order, since AssetManager.list does not promise one.
				Arrays.sort(files);
				for (String file : files) {
					if (file.endsWith(".png") && !file.contains("emotion_del_normal")) {
						list.add(file);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 如 "ex05.png" 转为显示表情图片的 "#[ex05]#" */
	public static CharSequence getFace(String png, Context context) {
		// The .png suffix is optional, so "ex05" and "ex05.png" both produce the tag "#[ex05]#".
		String name = png.endsWith(".png") ? png.substring(0, png.length() - 4) : png;
		String tag = "#[" + name + "]#";
		SpannableString spannable = new SpannableString(tag);
		InputStream in = null;
		try {
			in = context.getAssets().open(FACE_DIR + "/" + name + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null) {
				// Every image is scaled to a 22dp square, which is 44 px at density 2.0, whatever
				// its own size.
				int size = (int) (22 * context.getResources().getDisplayMetrics().density);
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
				// The span covers the whole tag, so the text stays "#[name]#" while the image is
				// what is displayed. If the asset is missing or cannot be decoded, the plain tag
				// is returned.
				spannable.setSpan(new ImageSpan(context, scaled), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return spannable;
	}
}
