/*
 * Fills a grid of static emotion images read from the app's assets under face/png/. getView builds
 * or reuses a vertical cell whose first child shows the decoded bitmap and whose hidden second
 * child holds the file name, so a click handler can read the name from the cell. The asset stream
 * is closed in every case, and a file that cannot be opened leaves the image empty.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 静态表情网格：每格是一个 LinearLayout，第 0 个子视图显示 assets/face/png 下的图片，
 * 第 1 个子视图是隐藏的 TextView，保存图片文件名供点击时读取
 */
public class FaceGVAdapter extends BaseAdapter {

	private static final String FACE_PATH = "face/png/";
	private List<String> list;
	private Context mContext;

	public FaceGVAdapter(List<String> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout;
		ImageView imageView;
		TextView textView;
		if (convertView == null) {
			layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			// Sizes are dp scaled by density, so at density 2 the image is 64 pixels square with
			// 12 pixels of padding on each side.
			int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
			int pad = (int) (6 * mContext.getResources().getDisplayMetrics().density);
			layout.setPadding(pad, pad, pad, pad);
			imageView = new ImageView(mContext);
			layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
			textView = new TextView(mContext);
			textView.setVisibility(View.GONE);
			layout.addView(textView);
		} else {
			layout = (LinearLayout) convertView;
			// Reused cells are read by child position, so the order of image first and text second
			// must stay as it is built above.
			imageView = (ImageView) layout.getChildAt(0);
			textView = (TextView) layout.getChildAt(1);
		}
		String png = list.get(position);
		textView.setText(png);
		InputStream in = null;
		try {
			in = mContext.getAssets().open(FACE_PATH + png);
			// The bitmap is decoded again on every bind, on the calling thread, with nothing
			// cached.
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			imageView.setImageDrawable(null);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return layout;
	}
}
