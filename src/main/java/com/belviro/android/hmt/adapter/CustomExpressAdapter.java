/*
 * Feeds a grid of custom stickers, showing each entry in a 64dp square ImageView and reusing the
 * convert view when one is given. Each cell shows the first of these that applies: a local file if
 * its path exists on disk, a network path on the app host with the user id and key appended, the
 * favourites icon for an option entry, or nothing. The entry's select flag becomes the view's
 * selected state. setList only swaps the reference.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.bumptech.glide.Glide;
import com.example.com.belviro.R;

import java.io.File;
import java.util.List;

/**
 * 自定义表情网格：优先显示本地文件，没有时显示网络地址
 */
public class CustomExpressAdapter extends BaseAdapter {

	private Context mContext;
	private List<LocalCustomExpressions> list;

	public CustomExpressAdapter(Context mContext, List<LocalCustomExpressions> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public List<LocalCustomExpressions> getList() {
		return list;
	}

	public void setList(List<LocalCustomExpressions> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reads as an empty grid. getItem and getView index the list directly, relying
		// on being asked only for positions below this count.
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
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// The 64dp size is scaled by screen density, for example 64 × 3.0 = 192 pixels on a
			// density-3 screen.
			int size = (int) (64 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			imageView = (ImageView) convertView;
		}
		LocalCustomExpressions expressions = list.get(position);
		imageView.setSelected(expressions.isSelect());
		// The exists check sends a local path whose file is gone on to the network branch.
		if (!TextUtils.isEmpty(expressions.getLocaUrl()) && new File(expressions.getLocaUrl()).exists()) {
			Glide.with(mContext).load(new File(expressions.getLocaUrl())).into(imageView);
		} else if (!TextUtils.isEmpty(expressions.getNetUrl())) {
			// The server path with the host, the user id and the ticket, as the favourites screen loads it.
			Glide.with(mContext).load(MyApplication.HMT_HOST + expressions.getNetUrl()
					+ "?mark=" + MyApplication.instance.hmtUser.getUserid()
					+ "&ticketKey=" + MyApplication.instance.getTicketKey())
					.placeholder(R.mipmap.image_bg).error(R.mipmap.image_bg).into(imageView);
		} else if (expressions.isOption()) {
			// the link to the favourites screen
			imageView.setImageResource(R.mipmap.collection);
		} else {
			// Clearing the image matters for reused cells, which would otherwise keep the previous
			// entry's picture.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
