/*
 * Shows product categories on GalleryAdapter, one cell per CategoryList.CategoryInfo, using its
 * text as the title and its image center-cropped with a fade-in. Holders are created as the
 * ClassfyHolder subclass but are used only through the base ViewHolder fields textView and
 * imageView.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.CategoryList;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ProductClassfyAdapter extends GalleryAdapter {

    public ProductClassfyAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * Adds no fields or behaviour to ViewHolder; it only gives category cells their own holder
     * type.
     */
    public class ClassfyHolder extends ViewHolder {
        public ClassfyHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.mall_gallery_item1, null);
        ClassfyHolder viewHolder = new ClassfyHolder(view);
        // The views are stored in base-type fields, so onBindViewHolder reads them without casting
        // to ClassfyHolder.
        viewHolder.textView = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_classfy);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The raw list must hold CategoryInfo objects; any other type throws ClassCastException
        // here.
        CategoryList.CategoryInfo categoryInfo = (CategoryList.CategoryInfo) list.get(position);
        // A null entry returns early, so a recycled cell keeps its previous title and image.
        if (categoryInfo == null) {
            return;
        }
        holder.textView.setText(categoryInfo.getText());
        //配置ImageOption 动画的显示方式
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        // Same 300 ms fade from 10% opacity as the store and order cells, rebuilt on every bind.
        animation.setDuration(300);
        ImageOptions imageOptions = new ImageOptions.Builder()
                //设置ImageView的ScaleType属性
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//填充ImageView
                        //变换动画效果
                .setAnimation(animation)
                .setConfig(null)
                .build();
        x.image().bind(holder.imageView, categoryInfo.getImage(), imageOptions);

    }
}
