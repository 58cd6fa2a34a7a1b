/*
 * Pages through product images, creating one ImageView per page and loading its URL with xUtils,
 * with a placeholder while loading or on failure. Tapping a page hands the whole image set, as
 * PhotoEntity objects, plus the tapped view to the fragment's showPv.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.mall.fragment.GoodsFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GoodsPagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> imgList;
	private List<ImageView> mImageViewList;
	private GoodsFragment goodsFragment;

	public GoodsPagerAdapter(Context context, GoodsFragment goodsFragment, List<String> imgList,
							 List<ImageView> mImageViewList) {
		this.context = context;
		this.imgList = imgList;
		this.mImageViewList = mImageViewList;
		this.goodsFragment = goodsFragment;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView iview = new ImageView(context);
		ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.little_background)
				.setFailureDrawableId(R.mipmap.little_background).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		x.image().bind(iview, imgList.get(position), imageOptions);
		iview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh list of every image, not just the tapped one, is built on each tap, each
				// entry carrying its URL and the value YES for setIsReal.
				List<PhotoEntity> lists = new ArrayList<PhotoEntity>();
				for (int i = 0; i < imgList.size(); i++) {
					PhotoEntity photoEntity = new PhotoEntity();
					photoEntity.setIsReal("YES");
					photoEntity.setNetUrl(imgList.get(i));
					lists.add(photoEntity);
				}
				goodsFragment.showPv(lists, iview);

			}
		});
		// Every page view created is appended to the caller's list. destroyItem removes it
		// from the list and the container.
		mImageViewList.add(iview);
		container.addView(iview);
		return iview;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// remove(Object) drops the first equal element, and View keeps identity equality, so
		// exactly this page's view leaves the list.
		mImageViewList.remove(object);
		container.removeView((View) object);
	}
}
