/*
 * Shows one ImageView page per banner entry in a ViewPager, loading each entry's image through
 * xUtils with the same drawable while loading and on failure. setBannerList replaces the list and
 * notifies the pager. instantiateItem adds the ImageView it creates, and that view is also the
 * page key checked by isViewFromObject and removed by destroyItem.
 */
package com.belviro.android.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.news.entity.InfoCarouselEntity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CenterVpAdapter extends PagerAdapter{

      private List<InfoCarouselEntity.ImgEntity> bannerList;
    private Context mContext;

    public CenterVpAdapter(Context mContext) {
        this.mContext = mContext;
    }


    public List<InfoCarouselEntity.ImgEntity> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<InfoCarouselEntity.ImgEntity> bannerList) {
        this.bannerList = bannerList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be attached before setBannerList is
        // called.
        return bannerList!=null?bannerList.size():0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the ImageView returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new ImageView is created on every call; no page view is reused.
        ImageView iview = new ImageView(mContext);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.little_background)
                .setFailureDrawableId(R.mipmap.little_background)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        // Position must be below bannerList.size().
        x.image().bind(iview,bannerList.get(position).getImage(),imageOptions);
        container.addView(iview);
        return iview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added.
        container.removeView((View) object);
    }

}
