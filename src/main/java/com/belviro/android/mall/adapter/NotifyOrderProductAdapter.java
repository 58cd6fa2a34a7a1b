/*
 * Shows the snapshot images of a notified order's items as image-only cells on GalleryAdapter.
 * Each element of the raw list is cast to NotifyOrderItemEntivity when bound, and its snapshot
 * image is shown center-cropped.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.Orders.NotifyOrderItemEntivity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NotifyOrderProductAdapter extends GalleryAdapter {

    public NotifyOrderProductAdapter(Context context, List list) {
        super(context, list);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same mall_gallery_item3 layout as the order product cells; only imageView is
        // looked up, and textView stays unset.
        View view = View.inflate(context, R.layout.mall_gallery_item3, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.img_product);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        NotifyOrderItemEntivity notifyOrderItemEntivity = (NotifyOrderItemEntivity) list.get(position);
        // A null entry skips the image call, so a recycled cell keeps its previous picture.
        if (notifyOrderItemEntivity == null) {
            return;
        }
        // These options set only CENTER_CROP, with no fade-in animation, and are rebuilt on every
        // bind.
        ImageOptions imageOptions = new ImageOptions.Builder()
                //设置ImageView的ScaleType属性
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//填充ImageView
                .build();
        x.image().bind(holder.imageView, notifyOrderItemEntivity.getSnapshotImg(), imageOptions);
    }
}
