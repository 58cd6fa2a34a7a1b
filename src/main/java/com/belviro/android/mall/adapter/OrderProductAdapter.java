/*
 * Lists an order's products as image-only cells on GalleryAdapter. Each raw list element is cast
 * to ShowsProductItem, and its snapshot image is shown center-cropped with a fade-in.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OrderProductAdapter extends GalleryAdapter {

    public OrderProductAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the item root's XML layout params are not applied, and the layout
        // manager supplies default ones when the view is attached.
        View view = View.inflate(context, R.layout.mall_gallery_item3, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.img_product);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ShowsProductItem showsProductItem = (ShowsProductItem) list.get(position);
        // A null entry returns before the image call, leaving a recycled cell's old picture in
        // place.
        if (showsProductItem == null) {
            return;
        }
        //配置ImageOption 动画的显示方式
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        // The animation and options are created anew for each bind; the fade runs from 10% to full
        // opacity in 300 ms.
        animation.setDuration(300);
        ImageOptions imageOptions = new ImageOptions.Builder()
                //设置ImageView的ScaleType属性
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//填充ImageView
                        //变换动画效果
                .setAnimation(animation)
                .setConfig(null)
                .build();
        x.image().bind(holder.imageView, showsProductItem.getSnapshotImg(), imageOptions);
    }
}
